/*
 * Queues an email as a database row instead of sending it over SMTP. A caller builds a positional
 * Object[] of mail settings with createColumnObject, passes it to setEMailData and calls
 * snSendMailViaDatabase, which binds each element in order to the ? parameters of a configured
 * insert statement and commits. The insert statements and the application name are static, so
 * every instance shares them and they must be set first; a blank statement makes the send do
 * nothing. The constructor flag picks the attachment statement, and an attachment object in the
 * array expands into a name and a binary stream per file.
 */
package connect;

import config.snConfigVars;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;

import utils.snAttachmentObject;
import utils.snEMailObject;

public class snSendMailViaDB implements snSendEMailFactory, snEMailObject 
{ private static String createdByApplication = "-Not yet specified-";
  private static String insert_into_EMail_DB_SQL="";
  private static String insert_into_EMailWithAttachments_DB_SQL="";
  /**
   * Values bound in order as parameters 1, 2, ... of the insert; null until setEMailData is
   * called.
   */
  private Object[] emailDataObject;
  /**
   * Chooses between the two static insert statements at send time.
   */
  private boolean useInsertEmailSQLwithAttachments = false;


  public snSendMailViaDB(){useInsertEmailSQLwithAttachments=false;}

  public snSendMailViaDB(boolean useInserEmailSQLwithAttachments)
  {useInsertEmailSQLwithAttachments = useInserEmailSQLwithAttachments; }

  public Object[] createColumnObject(
			      String mail_host,	
			      String mailer,
			      String user,String passwd,
			      boolean         debug,
			      boolean         verbose,
			      boolean         auth,
			      boolean         ssl,
			      String mail_from,		/* from */
			      String mail_to,	        /* to   */
			      String mail_cc,		/* cc */
			      String mail_bcc,		/* bcc */
			      String mail_subject,
			      String mail_text)
	{
	  
    	 return createColumnObject(mail_host,mailer,user,passwd,debug,verbose,auth,ssl,
      		    mail_from,null,mail_to,mail_cc,mail_bcc,mail_subject,mail_text);
	}
  

  /**
   * Fills a 16-element array whose positions must match the ? order in the plain insert: 0
   * application name, 1 host, 2 mailer, 3 user, 4 password, 5 to 8 debug, verbose, auth and ssl, 9
   * from, 10 reply-to, 11 to, 12 cc, 13 bcc, 14 subject, 15 text.
   */
  public Object[] createColumnObject(
			      String mail_host,	
			      String mailer,
			      String user,String passwd,
			      boolean         debug,
			      boolean         verbose,
			      boolean         auth,
			      boolean         ssl,
			      String mail_from,		/* from */
			      String mail_replyTo,      /* replyto */
			      String mail_to,	        /* to   */
			      String mail_cc,		/* cc */
			      String mail_bcc,		/* bcc */
			      String mail_subject,
			      String mail_text)
	
	{

	 // Null or empty reply-to, to, cc, bcc, subject and text are stored as a single space, e.g. a
	 // null cc becomes " ".
	 if (mail_replyTo==null) mail_replyTo="";
	 if (mail_replyTo.length() <= 0)
         mail_replyTo =" ";

	 if((mail_to==null)||(mail_to.length() <= 0))
	 mail_to=" ";
	if((mail_cc==null)||(mail_cc.length() <= 0))
	 mail_cc=" ";
	 if((mail_bcc==null)||(mail_bcc.length() <= 0))
	 mail_bcc=" ";
	 if((mail_subject==null)||(mail_subject.length() <= 0))
	 mail_subject=" ";
	 if((mail_text==null)||(mail_text.length() <= 0))
	 mail_text=" ";

	// Host, mailer, user, passwd and mail_from get no default, so a null among them makes its new
	// String call throw NullPointerException.
	Object[] obj = new Object[16]; 
    	obj[0] = new String(createdByApplication);
    	obj[1] = new String(mail_host);
    	obj[2] = new String(mailer);
    	obj[3] = new String(user);
    	obj[4] = new String(passwd);
	obj[5] = new Boolean(debug);
         obj[6] = new Boolean(verbose);
	 obj[7] = new Boolean(auth);
	 obj[8] = new Boolean(ssl);
	obj[9] = new String(mail_from);
	 obj[10] = new String(mail_replyTo);
	obj[11] = new String(mail_to);
	 obj[12] = new String(mail_cc);
	 obj[13] = new String(mail_bcc);
	 obj[14] = new String(mail_subject);
	 obj[15] = new String(mail_text);
	 return obj;

	}
  
  /**
   * Same layout plus the attachment object at position 16, which the insert later expands into
   * name and stream parameters.
   */
  public Object[] createColumnObject(
			      String mail_host,	
			      String mailer,
			      String user,String passwd,
			      boolean         debug,
			      boolean         verbose,
			      boolean         auth,
			      boolean         ssl,
			      String mail_from,		/* from */
			      String mail_replyTo,      /* replyto */
			      String mail_to,	        /* to   */
			      String mail_cc,		/* cc */
			      String mail_bcc,		/* bcc */
			      String mail_subject,
			      String mail_text,
			      snAttachmentObject  attachObj)
	
	{

	 if (mail_replyTo==null) mail_replyTo="";
	 if (mail_replyTo.length() <= 0)
         mail_replyTo =" ";

	 if((mail_to==null)||(mail_to.length() <= 0))
	 mail_to=" ";
	if((mail_cc==null)||(mail_cc.length() <= 0))
	 mail_cc=" ";
	 if((mail_bcc==null)||(mail_bcc.length() <= 0))
	 mail_bcc=" ";
	 if((mail_subject==null)||(mail_subject.length() <= 0))
	 mail_subject=" ";
	 if((mail_text==null)||(mail_text.length() <= 0))
	 mail_text=" ";

	Object[] obj = new Object[17];
        obj[0] = new String(createdByApplication);
    	obj[1] = new String(mail_host);
    	obj[2] = new String(mailer);
    	obj[3] = new String(user);
    	obj[4] = new String(passwd);
	obj[5] = new Boolean(debug);
         obj[6] = new Boolean(verbose);
	 obj[7] = new Boolean(auth);
	 obj[8] = new Boolean(ssl);
	 obj[9] = new String(mail_from);
	 obj[10] = new String(mail_replyTo);
	obj[11] = new String(mail_to);
	 obj[12] = new String(mail_cc);
	 obj[13] = new String(mail_bcc);
	 obj[14] = new String(mail_subject);
	 obj[15] = new String(mail_text);
	 obj[16] = attachObj;
 	return obj;

	}



  public static void setCreatedByApplication(String createdByApplicationName)
  {createdByApplication = createdByApplicationName; 
   System.out.println("Setting Application Name="+createdByApplicationName);
  }
    
  public void setEMailData(Object[] emailData)
	{emailDataObject = emailData;}

  public static void setStagingEMailInsertSQL(String ins_sql)
  {insert_into_EMail_DB_SQL=ins_sql;
   System.out.println("StagingEMailInsertSQL:-"+ins_sql);
  }

   public static void setStagingEMailWithAttachmentsInsertSQL(String ins_sql)
  {insert_into_EMailWithAttachments_DB_SQL=ins_sql;
   System.out.println("StagingEMailInsertAttachmentsSQL:-"+ins_sql);
  }


  /**
   * Returns the row count from executeUpdate, or 0 when no statement is configured or any step
   * before the update fails.
   */
  public int  snSendMailViaDatabase()
  {String multiConnectionXML_Id = snConfigVars.MAIL_multiDB_ID;
   Connection con = null;
   int retVal = 0;

    String insertEmailSQL =insert_into_EMail_DB_SQL ;
  //-- Set sql base on whether we are sending attachments
    insertEmailSQL = (useInsertEmailSQLwithAttachments?insert_into_EMailWithAttachments_DB_SQL:insert_into_EMail_DB_SQL);
    // A blank statement skips the database entirely and only logs a message.
    if (insertEmailSQL.trim().length()>0)
    {snConnectionBean  snB = new snConnectionBean();
     PreparedStatement pS = null;
     java.util.Vector attachmentStreams = new java.util.Vector();
    
     try{

        //-- Connecting to Database ...
           con = snB.setDbMultiConnection(multiConnectionXML_Id);
           //-- Executing insert ...
           pS = con.prepareStatement(insertEmailSQL);
           System.out.println(insertEmailSQL);
           System.out.println(" Email DataObject Length = "+emailDataObject.length);
           // objId is the JDBC parameter index and advances separately from i because an
           // attachment element binds two parameters per file. E.g. 16 plain values take
           // parameters 1 to 16, then an attachment object with two files binds 17 name, 18
           // stream, 19 name, 20 stream, so the attachment statement needs 16 plus twice the file
           // count placeholders.
           int objId=0;
           for(int i=0;i<emailDataObject.length; i++)
           {   // column 4 holds the password and is not logged
               System.out.println(this.getClass().toString()+": setting value for [" +i+ "] = ["+(i==4?"****":(emailDataObject[i]).toString())+"]");
	       try{
              if((emailDataObject[i]) instanceof snAttachmentObject)
              {snAttachmentObject snA = (snAttachmentObject) emailDataObject[i];
               // attachments and baseName are read as parallel arrays indexed by kk.
               for(int kk=0; kk<snA.attachments.length; kk++)
               {try{++objId;
                    pS.setString(objId, snA.baseName[kk]);
                     FileInputStream fInp = null;
                    // The index advances before the file is opened, so a file that cannot be
                    // opened leaves its parameter unbound while later parameters keep their
                    // positions.
                    ++objId;
                    try{fInp = new FileInputStream(snA.attachments[kk]);
                    if (fInp!=null)
                       { int fLen = fInp.available();
                       pS.setBinaryStream(objId,fInp,fLen);
                      }
                    }
                    catch(Exception ioerr){System.out.println("Error Uploading Attachment File to Stream " + ioerr);}
                    finally{attachmentStreams.add(fInp);} // closed once the insert has read it
                    }catch(Exception ign){System.out.println(" Ignored Parameter ? in the SQL :=>"+ign);}
                }
              }
              else{++objId;
                   pS.setObject(objId, emailDataObject[i]);}
		   }catch(Exception ignore){System.out.println("Please check order of Columns !!..Ignoring Error:-"+ignore);}

              }//for

           /* execute the Query */
           retVal = pS.executeUpdate();
           // The commit makes the insert permanent on connections that are not in auto-commit
           // mode.
           con.commit();
           System.out.println("Inserted record into EMAIL Database Server ");
          } catch (Exception e) {
                  System.out.println("Error in Execution/Connecting to EMAIL Database Server " + e);
                 } finally {
                               /* close statement */
                              try {
                                   // pS is still null when connecting or preparing failed; the
                                   // resulting exception is ignored.
                                   pS.close();
                              }
                              catch (Exception e)
                              { }
                             // Entries are null for files that failed to open; closing them throws
                             // and the error is ignored.
                             for(int kk=0; kk<attachmentStreams.size(); kk++)
                                 try{((FileInputStream)attachmentStreams.get(kk)).close();}catch(Exception ignore){}
                             // Releases the named multi-database connection and then the
                             // connection itself through the same bean that opened them.
                             snB.setCloseMultiConnection(multiConnectionXML_Id);
                             snB.setCloseConnection(con);
                             }

   }
   else 
       System.out.println("SQL for Inserting into EMAIL_DB not set : use setInsertSQL() ["+insertEmailSQL+"]");

   return retVal;

 }

}//class
