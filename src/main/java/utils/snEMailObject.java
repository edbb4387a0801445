/*
 * Declares three overloads that build an Object[] from mail-server settings, credentials, flags,
 * addresses, subject and body text; the second adds a reply-to address and the third also takes an
 * snAttachmentObject.
 */
package utils;

public interface snEMailObject
{
	Object[] createColumnObject( String mail_host , String mailer , String user , String passwd ,
	boolean	debug	, boolean	verbose, boolean auth, boolean ssl ,
	String mail_from, String mail_to , String mail_cc, String mail_bcc ,
	String mail_subject, String mail_text );

	Object[] createColumnObject( String mail_host , String mailer , String user , String passwd ,
	boolean	debug	, boolean	verbose, boolean auth, boolean ssl ,
	String mail_from, String mail_replyTo , String mail_to , String mail_cc, String mail_bcc ,
	String mail_subject, String mail_text );

	/**
	 * attachObj carries the parallel arrays of readable file paths and their bare file names.
	 */
	Object[] createColumnObject( String mail_host , String mailer , String user , String passwd ,
	boolean	debug	, boolean	verbose, boolean auth, boolean ssl ,
	String mail_from, String mail_replyTo , String mail_to , String mail_cc, String mail_bcc ,
	String mail_subject, String mail_text , snAttachmentObject  attachObj );

}
