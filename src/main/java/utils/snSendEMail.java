/*
 * Sends an email by whichever delivery route the shared mail configuration enables, taking sender,
 * recipients and server settings from that configuration when callers leave them out. Every
 * overload without attachments funnels into the seven-string method. That method tries the web
 * service or the database route, then falls back to snSendMail.sendMail when that attempt reports
 * failure or neither route is enabled. The attachment overloads follow a parallel path whose only
 * option before the direct fallback is the database.
 */
package utils;

import connect.snSendMail;
import connect.snSendMailViaDB;

import webservices.sendWS_Email;

public class snSendEMail{
	/**
	 * Loaded once for the class, so every instance and call shares the same host, credentials and
	 * routing flags.
	 */
	private static snMailCfg sG = null;
	static {
		sG = new snMailCfg();
	}

	public snSendEMail() {
	}

	/**
	 * Uses the configured from and to addresses and no reply-to.
	 */
	public boolean snSendEMail(String mail_cc, 
								String mail_bcc, 
								String mail_subject, 
								String mail_text) {
		return snSendEMail(sG.getMAILfrom(),
							null,
							sG.getMAILto(),
							mail_cc, 
							mail_bcc,
							mail_subject, 
							mail_text);
	}

	/**
	 * The caller chooses the recipient, the sender comes from configuration, and reply-to stays
	 * null.
	 */
	public boolean snSendEMail(String mail_to,
								String mail_cc, 
								String mail_bcc, 
								String mail_subject, 
								String mail_text) {
		return snSendEMail(sG.getMAILfrom(),
							null,
							mail_to,
							mail_cc, 
							mail_bcc,
							mail_subject, 
							mail_text);
	}
	
	/**
	 * The reply-to address is passed on only when replyTo is true; otherwise it is replaced by
	 * null.
	 */
	public boolean snSendEMail(boolean replyTo,
								String mail_ReplyTo,
								String mail_to,
								String mail_cc, 
								String mail_bcc, 
								String mail_subject, 
								String mail_text) {
		return snSendEMail(	sG.getMAILfrom(),
							(replyTo) ? 
							mail_ReplyTo : null ,
							mail_to,
							mail_cc, 
							mail_bcc,
							mail_subject, 
							mail_text);
	}

	public boolean snSendEMail(String mail_from,
								String mail_to,
								String mail_cc, 
								String mail_bcc, 
								String mail_subject, 
								String mail_text) {
		return snSendEMail(mail_from, null, mail_to, mail_cc, mail_bcc, mail_subject, mail_text);
	}

	/**
	 * A false from the web service or a non-positive database result both lead to a direct send.
	 * The method therefore returns false only when the direct send fails too.
	 */
	public boolean snSendEMail(String mail_from,
								String mail_replyTo,
								String mail_to,
								String mail_cc, 
								String mail_bcc, 
								String mail_subject, 
								String mail_text) {
		boolean retVal = false;
		String mail_host = sG.getMAILhost();	
		String mailer = sG.getMAILER();
		String user = sG.getMAILuser();
		String passwd = sG.getMAILpswd();
		boolean debug = sG.getMAILdebug();
		boolean verbose = sG.getMAILverbose();
		boolean auth = sG.getMAILsmtpAuth();
		boolean ssl = sG.getMAILssl();

		// A null or whitespace-only sender is replaced by the configured one; for example "  "
		// becomes getMAILfrom().
		mail_from = (mail_from != null && mail_from.trim().length() > 0) ? mail_from : sG.getMAILfrom();

		// The web service takes precedence over the database route when both flags are set.
		if (sG.getMAILviaWebService()) {
			sendWS_Email sendWS = new sendWS_Email();
			retVal = sendWS.sendWS_Email(mail_host, 
							mailer,
							user,
							passwd,
							debug,
							verbose,
							auth,
							ssl,
							mail_from,
							mail_replyTo, 
							mail_to, 
							mail_cc,
							mail_bcc,
							mail_subject, 
							mail_text);
		} else if (sG.getMAILviaDatabase()) {
			snSendMailViaDB snDB = new snSendMailViaDB();
			Object [] sQLMailThis = 
					snDB.createColumnObject(mail_host, 
							mailer,
							user,
							passwd,
							debug,
							verbose,
							auth,
							ssl,
							mail_from,
							mail_replyTo, 
							mail_to, 
							mail_cc,
							mail_bcc,
							mail_subject, 
							mail_text);
			snDB.setEMailData(sQLMailThis);
			// Only a result above zero counts as success; zero or below triggers the fallback.
			retVal = snDB.snSendMailViaDatabase() > 0;
		}

		// fall back to direct sending
		if (retVal == false) {
			retVal = snSendMail.sendMail(mail_host, 
							mailer,
							user,
							passwd,
							debug,
							verbose,
							auth,
							ssl,
							mail_from,
							mail_replyTo, 
							mail_to, 
							mail_cc,
							mail_bcc,
							mail_subject, 
							mail_text);
		}

		return retVal;
	}

	/**
	 * Unlike the plain four-string overload, this one passes the configured reply-to address.
	 */
	public boolean snSendEMail(String mail_cc, 
								String mail_bcc, 
								String mail_subject, 
								String mail_text, 
								String[] attachments, 
								String[] errorMsg) {
		return snSendEMail(sG.getMAILfrom(),
				sG.getMAILreplyTo(),
				sG.getMAILto(),
				mail_cc, 
				mail_bcc,
				mail_subject, 
				mail_text,
				attachments, 
				errorMsg);
	}

	/**
	 * errorMsg is forwarded only to the direct send, so the database path never receives it.
	 */
	public boolean snSendEMail(String mail_from,
			String mail_replyTo,
			String mail_to,
			String mail_cc, 
			String mail_bcc, 
			String mail_subject, 
			String mail_text, 
			String[] attachments, 
			String[] errorMsg) {
		boolean retVal = false;
		String mail_host = sG.getMAILhost();	
		String mailer = sG.getMAILER();
		String user = sG.getMAILuser();
		String passwd = sG.getMAILpswd();
		boolean debug = sG.getMAILdebug();
		boolean verbose = sG.getMAILverbose();
		boolean auth = sG.getMAILsmtpAuth();
		boolean ssl = sG.getMAILssl();

		mail_from = (mail_from != null && mail_from.trim().length()>0)?mail_from:sG.getMAILfrom();

		// Attachments are queued only through the attachment-capable database route; there is no
		// web service option here.
		if (sG.getMAILviaDatabaseWithAttachments()) {
			System.out.println("Attempt email via DB :"+mail_from+"-to->"+mail_to);
			snSendMailViaDB snDB = new snSendMailViaDB(sG.getMAILviaDatabaseWithAttachments());
			Object [] sQLMailThis = 
					snDB.createColumnObject(mail_host, 
							mailer,
							user,
							passwd,
							debug,
							verbose,
							auth,
							ssl,
							mail_from, 
							mail_replyTo, 
							mail_to, 
							mail_cc, 
							mail_bcc, 
							mail_subject, 
							mail_text,
							new snAttachmentObject(attachments));
			snDB.setEMailData(sQLMailThis);
			retVal = snDB.snSendMailViaDatabase() > 0;
		}
		
		if (retVal == false) {
			System.out.println("Attempt email :"+mail_from+"-to->"+mail_to);
			retVal = snSendMail.sendMail(mail_host, 
						mailer,
						user,
						passwd,
						debug,
						verbose,
						auth,
						ssl,
						mail_from, 
						mail_replyTo, 
						mail_to, 
						mail_cc,
						mail_bcc,
						mail_subject, 
						mail_text,
						attachments, 
						errorMsg);
		}
		return retVal;
	}
}
