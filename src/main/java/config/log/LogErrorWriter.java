package config.log;

import java.util.Date;

import org.apache.log4j.Logger;

public class LogErrorWriter{
	/** logs the first 5 rows of the error stack trace*/
	public LogErrorWriter(Logger log,StackTraceElement [] errorArray){
		// Math.min stops short arrays from overrunning; an empty array logs nothing.
		for(int i=0;i<Math.min(5,errorArray.length);i++)	log.error(errorArray[i].toString());
	}

	public LogErrorWriter(){
	}

	/** log the first 5 rows of the error stack trace*/
	public void writeError(Logger log,StackTraceElement [] errorArray){
		writeError( log, errorArray,5);
	}

	/** log the first no_of_rows rows of the error stack trace*/
	public void writeError(Logger log,StackTraceElement [] errorArray,int no_of_rows){
		// A zero or negative row count logs nothing.
		for(int i=0;i<Math.min(no_of_rows,errorArray.length);i++)	log.error(errorArray[i].toString());
	}

	/**
	 * Writes one multi-line info entry and returns the given flag unchanged, so callers can log
	 * and return in one step. The last label reads "Text" for email and "FO Code" for SMS.
	 */
	private boolean writeEmailSMSInfo(boolean isEmail,Logger logger, String email, String emailSubj, String emailStr, boolean success){
		String	emailSMSHdr	=	"--->>>"+
			(isEmail?
					(success?"SUCCESSFULLY Emailed To :-[":"FAILED Emailing To :-["):
					(success?"SUCCESSFULLY Sent for SMS To :-[":"FAILED Sending SMS To :-[")
				)
		;
		logger.info(	"\n"+
						emailSMSHdr+email+"] \n"+
						" Subj:["+emailSubj+"] \n"+
						(isEmail? " Text: [": " FO Code: [")+emailStr+"]"
		);
		return success;
	}

	/** logs the email result and returns the given success flag*/
	public boolean writeEmailInfo(boolean success, Logger logger, String email, String emailSubj, String emailStr){
		return writeEmailSMSInfo(true, logger, email, emailSubj, emailStr, success);
	}

	/** logs the SMS result and returns the given success flag*/
	public boolean writeSMSInfo(boolean success, Logger logger, String email, String emailSubj, String emailStr){
		return writeEmailSMSInfo(false,logger, email, emailSubj, emailStr, success);
	}

	public void writeInfo(Logger log,String strMsg){
		// The date text is joined straight onto the message with no separator.
		String tstrMsg	=	new java.util.Date()+strMsg;
		log.info(tstrMsg);
	}

	public void writeInfo(Logger log,String u_id, String strMsg){
		String tstrMsg	=	new java.util.Date().toString()+"["+u_id+"]"+strMsg;
		log.info(tstrMsg);
	}
}
