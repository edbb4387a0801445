/*
 * Delivers one SMS either through a web service or by inserting a row with caller-supplied SQL,
 * depending on the SMS configuration. Callers set the insert SQL, the message text and the ordered
 * data values before calling either sendSMS overload. Those same values also feed the web-service
 * request, where configured positions pick entries out of the data array. The two overloads differ
 * only in whether they open and close a connection by id or use the caller's connection.
 */
package utils;

import connect.snConnectionBean;
import connect.snSendSMSFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.xml.ws.WebServiceException;

import org.netbeans.j2ee.wsdl.iocwebservice.smsservice.SMSAsService;
import org.netbeans.j2ee.wsdl.iocwebservice.smsservice.SMSServicePortType;
import org.netbeans.j2ee.wsdl.iocwebservice.smsservice.SendSMSRequest;
import org.netbeans.j2ee.wsdl.iocwebservice.smsservice.SendSMSResponse;

public class snSendSMS implements snSendSMSFactory{
	private String insert_into_SMS_DB_SQL = "";
	private String SMS_Text = "";
	/**
	 * Values are bound to the insert's placeholders in array order, element i to placeholder i+1,
	 * and are read by position for the web-service request.
	 */
	private Object []smsDataObject = null;

	public void setInsertSQL(String sql) {
		insert_into_SMS_DB_SQL = sql;
	}

	public void setSMSText(String smsText) {
		SMS_Text = smsText;
	}

	public void setSMSData(Object [] smsData) {
		smsDataObject = smsData;
	}

	/**
	 * Returns 2 when the web service answers with a non-blank string, and the insert's update
	 * count on the database route. Returns 0 when the statement fails, the SQL is unset or the
	 * reply is blank.
	 */
	public int sendSMS(String multiConnectionXML_Id) {
		int retVal = 0;
		snSMSCfg snCfg = new snSMSCfg();
		if (snCfg.getSMSviaWebService()) {
			SendSMSRequest smsReq = setSendSMSRequest(snCfg);
			SendSMSResponse smsResp = sendSMS(smsReq);
			String retStr = smsResp.getReturn();
			if (retStr != null && retStr.trim().length() > 0) {
				retVal = 2;
			}
		} else if (insert_into_SMS_DB_SQL.trim().length() > 0) {
			snConnectionBean snB = new snConnectionBean();
			Connection con = null;
			PreparedStatement pS = null;
			try {
				con = snB.setDbMultiConnection(multiConnectionXML_Id);
				pS = con.prepareStatement(insert_into_SMS_DB_SQL);
				// A null smsDataObject throws here; the exception is caught below and the result
				// stays 0.
				for (int i = 0; i < smsDataObject.length; i++) {
					pS.setObject(i+1, smsDataObject[i]);
				}
				retVal = pS.executeUpdate();
				con.commit();
			} catch (Exception e) {
				System.out.println("Error in Execution/Connecting to SMS Database Server "+e);
			} finally {
				// Closes the statement, then the named multi-connection, then the connection, so
				// all three are released even when preparing failed and pS is still null.
				try {pS.close();} catch (Exception e1){};
				snB.setCloseMultiConnection(multiConnectionXML_Id);
				snB.setCloseConnection(con);
			}
		} else {
			System.out.println("SQL for Inserting into SMS_DB not set : use setInsertSQL()");
		}
		return retVal;
	}

	/**
	 * The caller owns the connection: it is committed here but not closed.
	 */
	public int sendSMS(Connection con) {
		int retVal = 0;
		PreparedStatement pS = null;
		snSMSCfg snCfg = new snSMSCfg();
		if (snCfg.getSMSviaWebService()) {
			SendSMSRequest smsReq = setSendSMSRequest(snCfg);
			SendSMSResponse smsResp = sendSMS(smsReq);
			String retStr = smsResp.getReturn();
			if (retStr != null && retStr.trim().length()>0) {
				retVal = 2;
			}
		} else if (insert_into_SMS_DB_SQL.trim().length()>0) {
			try {
				pS = con.prepareStatement(insert_into_SMS_DB_SQL);
				for (int i = 0; i < smsDataObject.length; i++) {
					pS.setObject(i+1, smsDataObject[i]);
				}
				retVal = pS.executeUpdate();
				con.commit();
			} catch (Exception e) {
				System.out.println("Error in Execution/Connecting to SMS Database Server "+e);
			} finally {
				try {pS.close();} catch (Exception e1){};
			}
		} else {
			System.out.println("SQL for Inserting into SMS_DB not set : use setInsertSQL()");
		}
		return retVal;
	}

	// each field comes from the SMS data at its configured ordinal, or from the configuration
	private SendSMSRequest setSendSMSRequest(snSMSCfg snCfg) {
		SendSMSRequest smsRequest = new SendSMSRequest();
		// With null data, dLen is 0, so every field falls back to its configured or default value.
		int kk = 0, dLen = (smsDataObject == null) ? 0 : smsDataObject.length;
		kk = snCfg.getSMSdeptIdPos();smsRequest.setDeptId(
				(kk>=0 && kk < dLen && smsDataObject != null) 
					? (String)smsDataObject[kk] : snCfg.getSMSdeptId());
		// With mobile-number position 0 and data {"9876543210", "Hi"}, the request gets
		// "9876543210"; a position of -1 or 2 sends "0".
		kk = snCfg.getSMSmobileNoPos();smsRequest.setMobileNo(
				(kk>=0 && kk < dLen && smsDataObject != null) 
					? (String)smsDataObject[kk] : "0");
		// The flash default is rendered as "1" or "0" from the boolean setting.
		kk = snCfg.getSMSMsgFlashPos();smsRequest.setMsgFlash(
				(kk>=0 && kk < dLen && smsDataObject != null) 
					? (String)smsDataObject[kk] : "" + ((snCfg.getSMSMsgFlash())?1:0));
		kk = snCfg.getSMSmessageTextPos();smsRequest.setMsgText(
				(kk>=0 && kk < dLen && smsDataObject != null) 
					? (String)smsDataObject[kk] : SMS_Text);
		kk = snCfg.getSMSMsgTypePos();smsRequest.setMsgType(
				(kk>=0 && kk < dLen && smsDataObject != null) 
					? (String)smsDataObject[kk] : snCfg.getSMSMsgType());
		kk = snCfg.getSMSMsgValidityPos();smsRequest.setMsgValidity(
				(kk>=0 && kk < dLen && smsDataObject != null) 
					? (String)smsDataObject[kk] : "" + snCfg.getSMSMsgValidity());
		kk = snCfg.getSMSpasswdPos();smsRequest.setPass(
				(kk>=0 && kk < dLen && smsDataObject != null) 
					? (String)smsDataObject[kk] : snCfg.getSMSpasswd());
		kk = snCfg.getSMSsenderPos();smsRequest.setSender(
				(kk>=0 && kk < dLen && smsDataObject != null) 
					? (String)smsDataObject[kk] : snCfg.getSMSsender());
		kk = snCfg.getSMSuserIdPos();smsRequest.setUid(
				(kk>=0 && kk < dLen && smsDataObject != null) 
					? (String)smsDataObject[kk] : snCfg.getSMSuserId());
		return smsRequest;
	}

	private static SendSMSResponse sendSMS(SendSMSRequest sendSMSRequest) {
		// A zero-length WSDL setting uses the service's default location; otherwise the configured
		// URL is used. A malformed URL is rethrown unchecked as WebServiceException.
		String wsdl = new snSMSCfg().getSMSwebServiceWSDL();
		SMSAsService service = null;
		try {
			service = (wsdl.length() > 0) ? new SMSAsService(new URL(wsdl)) : new SMSAsService();
		} catch (MalformedURLException e) {
			throw new WebServiceException(e);
		}
		SMSServicePortType port = service.getSMSServicePort();
		return port.sendSMS(sendSMSRequest);
	}
}
