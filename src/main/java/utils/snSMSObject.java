/*
 * Splits raw SMS input into a three-element row of mobile number, message text and a numeric
 * creator id. Any slicing or parsing failure is turned into MobileNoException.
 */
package utils;

import connect.snSMSObjectFactory;

import exceptions.MobileNoException;

public abstract class snSMSObject extends snSMSObjectFactory{

	@Override
	public Object[] getColumnObjectValues(String mobileNo, String SMSMessageStr, String createdBy) 
			throws MobileNoException {
		mobileNo = mobileNo.trim();
		int mobileNoLen = new snSMSCfg().getSMSMobileNoLen();
		int createByLen = 5;
		// With createdBy "AB12345", the start is 2, giving 12345L.
		int createByStart = createdBy.length() - createByLen;
		Object []obj = {"",""	,new Long(0L)};
		try{
			Object []obj1 = {	new String(mobileNo.substring(0, mobileNoLen)) ,
								new String(SMSMessageStr) ,
								new Long(createdBy.substring(createByStart, createdBy.length()))};		
			obj = obj1;
		}catch(Exception e){
			throw new MobileNoException();
		}
		return obj;
	}
}
