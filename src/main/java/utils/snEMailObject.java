package utils;

public interface snEMailObject
{
	Object[] createColumnObject( String from , String to , String cc , String bcc ,
	boolean	verbose	, boolean	smtpAuth, boolean debug, boolean ssl ,
	String hostName, String smtpPort , String mkUN, String mkPW ,
	String subject, String message );

	Object[] createColumnObject( String from , String to , String cc , String bcc ,
	boolean	verbose	, boolean	smtpAuth, boolean debug, boolean ssl ,
	String hostName, String smtpPort , String mkUN, String mkPW ,
	String subject, String message , String replyTo );

	Object[] createColumnObject( String from , String to , String cc , String bcc ,
	boolean	verbose	, boolean	smtpAuth, boolean debug, boolean ssl ,
	String hostName, String smtpPort , String mkUN, String mkPW ,
	String subject, String message , String replyTo , snAttachmentObject  attachment );

}
