package connect;

import exceptions.MobileNoException;

/** Base for factories that supply the insert SQL and the column values of SMS records.
 */
public abstract class snSMSObjectFactory{
	/**
	 * These defaults hold until the setters are called. Being private with no getters, they cannot
	 * be read by subclasses.
	 */
	private int ApplicationID_forSMS	=	-1;
	private int SenderUserID 			=	99999;
	protected String insSQL				=	"";

	public void setApplicationID(int	id)	{ApplicationID_forSMS	=	id;}
	public void setSenderUserID(int	id)		{SenderUserID	=	id;}
	public void setInsertSQL(String	sqlStr)	{insSQL	=	sqlStr;}
	public String getInsertSQL(){ return insSQL;}

	/**
	 * Implementations reject an unusable mobile number by throwing MobileNoException.
	 */
	abstract public Object[] getColumnObjectValues(String mobileNo,String SMSMessageStr,String createdBy)throws MobileNoException;

	public abstract String getInsertSQL(int SenderUserID);
	public abstract String getInsertSQL(int SenderUserID,int	ApplicationID_forSMS);
}
