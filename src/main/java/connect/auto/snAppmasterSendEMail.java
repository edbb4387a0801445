/*
 * Sends e-mail using settings from one shared snAppmasterMailCfg, with short overloads that fill
 * in the configured sender, recipient or reply-to and pass everything on to two full methods, one
 * without and one with attachments. Each full method first tries a relay if one is switched on:
 * the web service or the database mailbox without attachments, or only the database mailbox with
 * attachments. Whenever no relay is on, or the relay reports failure, it sends directly through
 * snSendMail.
 */
package connect.auto;

import connect.snSendMail;
import connect.snSendMailViaDB;

import utils.snAttachmentObject;

import webservices.sendWS_Email;

public class snAppmasterSendEMail
{
	/**
	 * Static, so every instance reads the same configuration object, and the host, login, flags
	 * and default addresses are read from it again on each send.
	 */
	private static snAppmasterMailCfg sG = new snAppmasterMailCfg();
	
	public snAppmasterSendEMail(){/* Initializer */}
	
	public boolean snSendEMail(String mail_cc, String mail_bcc, String mail_subject, String mail_text)
	{ return snSendEMail(sG.getMAILfrom(), null, sG.getMAILto(), mail_cc, mail_bcc, mail_subject, mail_text); }

	public boolean snSendEMail(String mail_to, String mail_cc, String mail_bcc, String mail_subject, String mail_text)
	{ return snSendEMail(sG.getMAILfrom(), null, mail_to, mail_cc, mail_bcc, mail_subject, mail_text); }

	/**
	 * The reply-to address is passed on only when replyTo is true, so passing false sends with a
	 * null reply-to whatever mail_ReplyTo holds.
	 */
	public boolean snSendEMail(boolean replyTo, String mail_ReplyTo, String mail_to, String mail_cc, String mail_bcc, String mail_subject, String mail_text)
	{ return snSendEMail(sG.getMAILfrom(), (replyTo ? mail_ReplyTo : null), mail_to, mail_cc, mail_bcc, mail_subject, mail_text); }

	public boolean snSendEMail(String mail_from, String mail_to, String mail_cc, String mail_bcc, String mail_subject, String mail_text)
	{ return snSendEMail(mail_from, null, mail_to, mail_cc, mail_bcc, mail_subject, mail_text); }
	
	public boolean snSendEMail(String mail_from, String mail_replyTo, String mail_to, String mail_cc, String mail_bcc, String mail_subject, String mail_text)
	{
		boolean retVal = false;
		String mail_host = sG.getMAILhost();
		String mailer = sG.getMAILER();
		String user = sG.getMAILuser();
		String passwd = sG.getMAILpswd();
		boolean debug = sG.getMAILdebug();
		boolean verbose = sG.getMAILverbose();
		boolean auth = sG.getMAILsmtpAuth();
		boolean ssl = sG.getMAILssl();
		// A null, empty or whitespace-only sender such as "  " falls back to the configured
		// sender, so callers may pass a blank.
		if (mail_from == null || mail_from.trim().length() <= 0)
			mail_from = sG.getMAILfrom();
		// The web service is checked first, so when both it and the database route are enabled,
		// the database route is never used for this message.
		if (sG.getMAILviaWebService())
		{ // via Web service call...
			retVal = sendWS_Email.sendWS_Email(mail_host, mailer, user, passwd, debug, verbose, auth, ssl, 
							  mail_from, mail_replyTo, mail_to, mail_cc, mail_bcc, mail_subject, mail_text);
		}
		else if (sG.getMAILviaDatabase())
		{ // via the database mailbox
			snSendMailViaDB snDB = new snSendMailViaDB();
	  		snDB.setEMailData(snDB.createColumnObject(mail_host, mailer, user, passwd, debug, verbose, auth, ssl, 
	  							  mail_from, mail_replyTo, mail_to, mail_cc, mail_bcc, mail_subject, mail_text));
			// Only a result above zero counts as sent; zero or a negative value leaves retVal
			// false and leads to the direct send below, just as a false result from the web
			// service does.
			retVal = (0 < snDB.snSendMailViaDatabase());
		}
		// email was not sent via database or via webservice
		// so, just attempt to send the email as is
		if (!retVal)
			retVal = snSendMail.sendMail(mail_host, mailer, user, passwd, debug, verbose, auth, ssl, 
									mail_from, mail_replyTo, mail_to, mail_cc, mail_bcc, mail_subject, mail_text);
		return retVal;	
	}

	public boolean snSendEMail(String mail_cc, String mail_bcc, String mail_subject, String mail_text, String[] attachments, String[] errorMsg)
	{ return snSendEMail(sG.getMAILfrom(), sG.getMAILreplyTo(), sG.getMAILto(), mail_cc, mail_bcc, mail_subject, mail_text, attachments, errorMsg); }

	public boolean snSendEMail(String mail_from, String mail_replyTo, String mail_to, String mail_cc, String mail_bcc, String mail_subject, String mail_text, String[] attachments, String[] errorMsg)
	{
		boolean retVal = false;
		String mail_host = sG.getMAILhost();
		String mailer = sG.getMAILER();
		String user = sG.getMAILuser();
		String passwd = sG.getMAILpswd();
		boolean debug = sG.getMAILdebug();
		boolean verbose = sG.getMAILverbose();
		boolean auth = sG.getMAILsmtpAuth();
		boolean ssl = sG.getMAILssl();
		if (mail_from == null || mail_from.trim().length() <= 0)
			mail_from = sG.getMAILfrom();
		// The attachment path has no web-service route; only the database mailbox with attachments
		// is tried, and only when that setting is on, while errorMsg is handed only to the direct
		// send.
		if (sG.getMAILviaDatabaseWithAttachments())
		{ // via the database mailbox
	      System.out.println("Attempt email via DB :"+mail_from+"-to->"+mail_to);
			snSendMailViaDB snDB = new snSendMailViaDB(sG.getMAILviaDatabaseWithAttachments()); // with attachments
	  		snDB.setEMailData(snDB.createColumnObject(mail_host, mailer, user, passwd, debug, verbose, auth, ssl, 
	  							  mail_from, mail_replyTo, mail_to, mail_cc, mail_bcc, mail_subject, mail_text, new snAttachmentObject(attachments)));
			retVal = (0 < snDB.snSendMailViaDatabase());
		}
		// email was not sent via database
		// so, just attempt to send the email as is
		if (!retVal)
		{	System.out.println("Attempt email :"+mail_from+"-to->"+mail_to);
			retVal = snSendMail.sendMail(mail_host, mailer, user, passwd, debug, verbose, auth, ssl, 
										mail_from, mail_replyTo, mail_to, mail_cc, mail_bcc, mail_subject, mail_text, attachments, errorMsg);
		}
		return retVal;	
	}

}
