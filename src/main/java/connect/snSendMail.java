/*
 * Sends plain-text or multipart email through JavaMail and reports success as a boolean that
 * becomes true only after a send call has returned. The working overloads build SMTP properties
 * from the host and flags, create a Session, fill a MimeMessage with sender, recipients, subject
 * and body, and hand it to a Transport. The overloads without a reply-to argument pass null into
 * the reply-to variants, and the attachment variants also report failure text through the caller's
 * errorMsg array. Most errors are caught and printed to standard output rather than thrown,
 * leaving the result false.
 */
package connect;

import com.sun.mail.smtp.SMTPTransport;

import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class snSendMail { 
    /**
     * Holds one fixed account and password and gives them to the Session when JavaMail asks for
     * credentials, which happens when mail.smtp.auth is set.
     */
    private static class SMTPAuthenticator extends javax.mail.Authenticator {
        String _account = "";
        String _passwd = "";

        public SMTPAuthenticator(String account, String passwd){
            super();
            // new String(null) throws NullPointerException, so a null account or password aborts
            // the port variant before any message is built; its outer catch then yields false.
            _account = new String(account);
            _passwd = new String(passwd);
        }

        public PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(_account, _passwd);
        }
    }

    /**
     * Port-aware variant: credentials reach the Session as an authenticator and Transport.send
     * opens the connection itself, so no explicit connect happens here.
     */
    public static boolean sendMail(String mail_host, 
				   String mail_port,
				   String mailer,
				   String user,String passwd,
				   boolean debug,
				   boolean verbose,
				   boolean auth,
				   boolean ssl,
				   String mail_from,		/* from */
				   String mail_to,	    /* to   */
				   String mail_cc,		/* cc */
				   String mail_bcc,		/* bcc */
				   String mail_subject,
				   String mail_text){										    
        boolean retVal = false;
        try {
            Properties props = new Properties();
            if(mail_host!=null)
                {mail_host = mail_host.trim();
                 if (mail_host.length()>0)
                     props.put("mail.smtp.host", mail_host);
                }
                
            // The port is set only when mail_port is non-null; null leaves the JavaMail default,
            // while a blank string falls back to 465, e.g. "  " gives 465 and " 2525 " gives 2525,
            // used for both the SMTP port and the socket factory port.
            if(mail_port!=null)
	        {String mport = "465"; // default SMTPS port
	         mail_port = mail_port.trim();
                 if (mail_port.length()>0) mport = mail_port;
                 props.put("mail.smtp.port", mport);
                 props.put("mail.smtp.socketFactory.port", mport);
            }
            
            // With ssl, both STARTTLS and an SSL socket factory are configured; the fallback entry
            // below is set regardless and stops JavaMail retrying over a plain socket when the
            // factory cannot connect.
            if(ssl)
                {props.put("mail.smtp.starttls.enable","true");
                 props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
                 }
            props.put("mail.smtp.socketFactory.fallback", "false");
            if(debug) props.put("mail.smtp.debug","true");
            // quitwait false lets the transport close right after sending QUIT instead of waiting
            // for the server's reply.
            props.setProperty("mail.smtp.quitwait", "false");
            if(auth)
                {props.put("mail.smtp.auth", "true");
                }
            try{
                 Authenticator authenticator = new SMTPAuthenticator(user, passwd);
                 Session session = Session.getInstance(props, authenticator);
                 MimeMessage msg = new MimeMessage(session);
                 msg.setFrom(new InternetAddress(mail_from)); 
                 // The to address goes through the single-address InternetAddress constructor, so
                 // it must hold exactly one address, whereas cc and bcc are parsed as
                 // comma-separated lists in non-strict mode.
                 InternetAddress[] address = {new InternetAddress(mail_to)};
                 msg.setRecipients(Message.RecipientType.TO, address); 
                 if(mail_cc!=null)
                     msg.setRecipients(Message.RecipientType.CC, InternetAddress.parse(mail_cc, false));
                 if(mail_bcc!=null)
                     msg.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(mail_bcc, false));
                 msg.setSubject(mail_subject); 
                 msg.setSentDate(new java.util.Date()); 
                 msg.setContent(mail_text, "text/plain");
                 msg.saveChanges(); 
                 Transport.send(msg);
                 System.out.println("Mail Send Successfully...");
                 retVal=true;
               } catch (MessagingException mex) {
                   mex.printStackTrace();
                   System.out.println("Mail not sent");
                   // Rethrowing as a plain Exception skips the attempt message below and lets the
                   // outer catch print it, leaving retVal false.
                   throw new Exception("Error : "+mex);
                } //end try/catch
             System.out.println("\nMail attempted to:[" + mail_to.trim() + "]"+" from:["+mail_from.trim()+"]");
	     } catch(Exception e){System.out.println(e.getMessage());}

	    System.out.println("\nMail {"+new Date()+"}"+(retVal?" was sent successfully ":" attempt failed ")+" to:[" + mail_to.trim() + "]"+" from:["+mail_from+"]");
		return retVal;
			 	 
     	}

    
    /**
     * Same as the reply-to variant with no Reply-To header; it has no port argument, so the port
     * comes from system properties or the JavaMail default.
     */
    public static boolean sendMail(String mail_host, 
				   String mailer,
				   String user,String passwd,
				   boolean debug,
				   boolean verbose,
				   boolean auth,
				   boolean ssl,
				   String mail_from,		/* from */
				   String mail_to,	    /* to   */
				   String mail_cc,		/* cc */
				   String mail_bcc,		/* bcc */
				   String mail_subject,
				   String mail_text){			
				   
	return sendMail(mail_host,mailer,user,passwd,debug,verbose,auth,ssl,mail_from,null,mail_to,mail_cc,mail_bcc,
		    mail_subject,mail_text);
					   
    }

    /**
     * Static and synchronized, so it shares the class lock with the synchronized attachment
     * variant and at most one of them sends at a time.
     */
    public synchronized static boolean sendMail(String mail_host,
				   String mailer,
				   String user,String passwd,
				   boolean debug,
				   boolean verbose,
				   boolean auth,
				   boolean ssl,
				   String mail_from,		/* from */
				   String mail_replyTo,         /* replyto */
				   String mail_to,	    /* to   */
				   String mail_cc,		/* cc */
				   String mail_bcc,		/* bcc */
				   String mail_subject,
				   String mail_text){
        boolean retVal = false;
        try {
            // Using the system properties as defaults lets any mail.* system property, such as a
            // port, apply unless the host or auth entry below overrides it.
            Properties props = new Properties(System.getProperties());
            if(mail_host!=null)
                {mail_host = mail_host.trim();
                 if (mail_host.length()>0)
                     props.put("mail.smtp.host", mail_host);
                 }
            if(auth)
                props.put("mail.smtp.auth", "true");

            // No authenticator is registered, so credentials reach the server only through the
            // explicit connect further down.
            Session mailsession = Session.getInstance(props, null);
            if(debug) mailsession.setDebug(true);
            Message msg = new MimeMessage(mailsession);
            // Without mail_from, setFrom() takes the default sender from the session properties,
            // such as mail.from.
            if(mail_from!=null)
                msg.setFrom(new InternetAddress(mail_from));
            else
		msg.setFrom();

	    // A blank reply-to is treated like null and leaves the Reply-To header unset.
	    if (mail_replyTo!=null)
	    {if (mail_replyTo.trim().length()>0)
	       { InternetAddress[] mailReplyTo = new InternetAddress[1];
                 mailReplyTo[0] = new InternetAddress(mail_replyTo);
                 msg.setReplyTo(mailReplyTo);
		 System.out.println(" Reply of mail to :"+mailReplyTo);
                }
            }
	    
            // Unlike the port variant, to is parsed as a comma-separated list here, so several
            // recipients are accepted.
            msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mail_to, false));
            if(mail_cc!=null)
                msg.setRecipients(Message.RecipientType.CC, InternetAddress.parse(mail_cc, false));
            if(mail_bcc!=null)
                msg.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(mail_bcc, false));
            msg.setSubject(mail_subject);
            msg.setText(mail_text);
            msg.setHeader("X-Mailer", mailer);
            msg.setSentDate(new Date());
            
            // An empty or all-space user sends through Transport.send with the session settings
            // alone; any other user opens an explicit transport, smtps when ssl is set and smtp
            // otherwise. A null user throws here and ends in the outer catch with false.
            if(user.trim().length()<=0)
                { Transport.send(msg);
                  retVal=true;
                }
            else
                {SMTPTransport t = (SMTPTransport)mailsession.getTransport(ssl?"smtps":"smtp");
                // With auth, connect passes the trimmed host plus credentials; without it,
                // connect() uses the session's host and port. Send errors are printed and leave
                // retVal false, and finally closes the transport on both paths.
                try{if(auth) 
                        t.connect(mail_host,user,passwd);
                    else 
                        t.connect();
                    t.sendMessage(msg, msg.getAllRecipients());
                    retVal=true;
                }catch(Exception ee) {System.out.println("Error : "+ee.getMessage());}
                finally{
                    t.close();
			System.out.println("\nMail attempted to:[" + mail_to.trim() + "]"+" from:["+mail_from+"]");  
                }
            }//sendviaserver

	}catch(Exception e){System.out.println(e.getMessage());}

	System.out.println("\nMail {"+new Date()+"}"+(retVal?" was sent successfully ":" attempt failed ")+" to:[" + mail_to.trim() + "]"+" from:["+mail_from+"]");
	return retVal;
			 	 
     	}

    /**
     * Attachment variant without a reply-to; it delegates with a null reply-to and passes the same
     * errorMsg array through.
     */
    public static boolean sendMail(String mail_host,
				   String mailer,
				   String user,String passwd,
				   boolean debug,
				   boolean verbose,
				   boolean auth,
				   boolean ssl,
				   String mail_from,		/* from */
				   String mail_to,	    /* to   */
				   String mail_cc,		/* cc */
				   String mail_bcc,		/* bcc */
				   String mail_subject,
				   String mail_text,
				   String[] attachments, String errorMsg[]){
	return sendMail(mail_host,mailer,user,passwd,debug,verbose,auth,ssl,mail_from,null,mail_to,mail_cc,mail_bcc,
		    mail_subject,mail_text,attachments,errorMsg);				   }

    /**
     * Builds a multipart message whose first part is the text and whose further parts are the
     * listed files. errorMsg must be non-null with at least one slot, as failures write their
     * description to errorMsg[0]; success leaves it untouched.
     */
    public static synchronized boolean sendMail(String mail_host,
				   String mailer,
				   String user,String passwd,
				   boolean debug,
				   boolean verbose,
				   boolean auth,
				   boolean ssl,
				   String mail_from,		/* from */
				   String mail_replyTo,         /* replyto */
				   String mail_to,	    /* to   */
				   String mail_cc,		/* cc */
				   String mail_bcc,		/* bcc */
				   String mail_subject,
				   String mail_text,
				   String[] attachments, String errorMsg[]){
        boolean retVal = false;
        try {
           int ErrorStatus = 0;
           Properties props = new Properties(System.getProperties());
           if(mail_host!=null)
               {mail_host = mail_host.trim();
                if (mail_host.length()>0)
                    props.put("mail.smtp.host", mail_host);
                }
           if(auth)
               props.put("mail.smtp.auth", "true");
           Session mailsession = Session.getInstance(props, null);
           if(debug) mailsession.setDebug(true);
           try {
             MimeMessage msg = new MimeMessage(mailsession);
             if(mail_from!=null)
                 msg.setFrom(new InternetAddress(mail_from));
             else
		 msg.setFrom();

	     if (mail_replyTo!=null)
	     {if (mail_replyTo.trim().length()>0)
	       { InternetAddress[] mailReplyTo = new InternetAddress[1];
                 mailReplyTo[0] = new InternetAddress(mail_replyTo);
                 msg.setReplyTo(mailReplyTo);
                }
	     }
	    
             msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mail_to, false));
             if(mail_cc!=null)
                 msg.setRecipients(Message.RecipientType.CC,InternetAddress.parse(mail_cc, false));
             if(mail_bcc!=null)
                msg.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(mail_bcc, false));
             msg.setSubject(mail_subject);

	    // create the message part 
	    MimeBodyPart mbp = new MimeBodyPart();
	    //fill message
	    mbp.setText(mail_text);
	    // A multipart body replaces a plain text body, so the text is wrapped in its own
	    // MimeBodyPart and added first.
	    Multipart mp = new MimeMultipart();
	    mp.addBodyPart(mbp);
	    // attach the file
	    if(null!= attachments)
		{for(int ii =0; ii<attachments.length; ii++)
		    {if (attachments[ii]!=null)
			{if (attachments[ii].trim().length()>0)	
		    	{MimeBodyPart mbp1 = new MimeBodyPart();
		    	// FileDataSource reads the file only when the message is written, so a missing
		    	// path fails during sending; getName gives the last path component, which becomes
		    	// the attachment's file name.
		    	FileDataSource fds = new FileDataSource(attachments[ii]);
		    	mbp1.setDataHandler(new DataHandler(fds));
		    	mbp1.setFileName(fds.getName());
		    	mp.addBodyPart(mbp1);
                	}//size
		    }// not nulls
		  }//for
		}
	    msg.setContent(mp);
             
             msg.setHeader("X-Mailer", mailer);
             msg.setSentDate(new Date());
           
	     if(user.trim().length()<=0)
                 { Transport.send(msg);
                   retVal=true;
                 }
             else
                 {SMTPTransport t = (SMTPTransport)mailsession.getTransport(ssl?"smtps":"smtp");
                 try{if(auth) 
                         t.connect(mail_host,user,passwd);
                     else 
                         t.connect();
                     t.sendMessage(msg, msg.getAllRecipients());
                     retVal=true;
                 }catch(Exception ee) {System.out.println("Error : "+ee.getMessage()); errorMsg[0] = ee.toString();}
                 finally{
                     t.close();
  		   System.out.println("\nMail with attachments attempted to:["+mail_to+"]" +" from:["+mail_from+"]");  
                 }
             }//sendviaserver

          }catch (MessagingException MsgException) 
            {errorMsg[0] = MsgException.toString();
             Exception TheException = null;
             // append the next exception of the chain, if any
             if((TheException = MsgException.getNextException()) != null)
            	 errorMsg[0]+="\r\n"+TheException.toString();
             ErrorStatus = 1;
             }

	     // Clears a success already recorded, e.g. sendMessage returned and set retVal true but
	     // close then threw, so ErrorStatus 1 turns the result false.
	     retVal&=ErrorStatus==0;

           }catch(Exception e){System.out.println(e.getMessage());}

	 System.out.println("\nMail with attachments {"+new Date()+"}"+(retVal?" was sent successfully ":" attempt failed ")+" to:["+mail_to+"]"+" from:["+mail_from+"]");
         return retVal;
     	}
}
