package connect;

/**
 * Implementations receive email data through setEMailData and send through the database.
 */
public interface snSendEMailFactory{
	//send the email via the database
	public int snSendMailViaDatabase();

	//set any replacable values if necessary to make the email precise
	// with the ApplicationName, ExceptionName etc..
	public void setEMailData(Object[] emailData);
}
