/*
 * Loads the outgoing-mail settings from a "key = value" text file into static fields shared by
 * every instance, then exposes them through getters. The file name comes from snAppmasterSMSemail,
 * so that class's webmaster file is read first. Only the first construction loads the file; later
 * ones reuse the static values until reInitialize clears the flag or a load fails. When
 * staging-database delivery stays enabled after loading, the matching insert SQL and the
 * application name are passed to snSendMailViaDB.
 */
package connect.auto;

import config.snConfigVars;

import connect.snSendMailViaDB;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class snAppmasterMailCfg {

  /**
   * Static, so one successful load serves every instance in the JVM; it stays false after a failed
   * load, so the next constructor tries again.
   */
  private static boolean mail_init = false ;

  /**
   * Keys are matched case-insensitively against the text left of the first '=' on each line, since
   * putHash and the lookups both upper-case them.
   */
  public static final String MAILhost = "Mail Host" ;
  public static final String MAILport = "Mail Port" ;
  public static final String MAILintranet = "MAIL intranet prefix" ;
  public static final String MAILinternet = "MAIL internet Prefix" ;
  public static final String MAILER = "mailer" ;
  public static final String MAILfrom = "mail from" ;
  public static final String MAILreplyTo = "mail reply to" ;
  public static final String MAILto = "mail to" ;
  public static final String MAILuser = "Mail User" ;
  public static final String MAILpswd = "Mail Pass" ;
  public static final String MAILverbose = "Verbose" ;
  public static final String MAILsmtpAuth = "SMTP Auth" ;
  public static final String MAILdebug = "Debug" ;
  public static final String MAILssl = "SSL" ;
  public static final String MAILviaWebService = "Send Mail Via WebService" ;
  public static final String MAILviaDatabase = "Send Mail Via Staging Database" ;
  public static final String MAILviaDatabaseWithAttachments = "Send Mail Via Staging Database with Attachments" ;
  public static final String MAILviaDatabaseInsertSQL = "Staging Database Insert SQL" ;
  public static final String MAILviaDatabaseWithAttachmentsInsertSQL = "Staging Database Insert SQL with Attachments" ;

  /**
   * These initial values last only until a successful load: for any string key missing from the
   * file, getHashStr returns "" and that replaces the value.
   */
  private static String sMAILhost = "smtp.gmail.com";
  private static String sMAILport = "465";
  private static String sMAILintranet = "http://localhost:8084";
  private static String sMAILinternet = "http://outsidehost:8080";
 
  private static String sMAILER = "smtpsend";
  private static String sMAILfrom  = "mailuser@mail.example";
  private static String sMAILreplyTo = "replyto@mail.example";
  private static String sMAILto  = "mailuser@mail.example";
  private static String sMAILuser = "mailuser";
  private static String sMAILpswd = "password";
  private static String sMAILviaDatabaseInsertSQL = " - not - yet - defined -" ;
  private static String sMAILviaDatabaseWithAttachmentsInsertSQL = " -- not yet defined -- " ;

  /**
   * A boolean keeps its current value when its key is missing, because it is passed to getHashBool
   * as the default.
   */
  private static boolean bMAILverbose = true;
  private static boolean bMAILsmtpAuth = true;
  private static boolean bMAILdebug = true;
  private static boolean bMAILssl = true;
  private static boolean bMAILviaWebService = true;
  private static boolean bMAILviaDatabase = true;
  private static boolean bMAILviaDatabaseWithAttachments = true;

  public snAppmasterMailCfg() {
    initialize();
  }

  private void initialize() {
    if (mail_init == false)
      mail_init = mailCfgInit();
  }

  /**
   * Clears the shared flag so the new instance reads the file again; the updated values land in
   * the static fields that this instance also uses.
   */
  public void reInitialize() {
    mail_init = false;
    new snAppmasterMailCfg();
  }

  /**
   * Returns true only if the whole try block finishes; any exception, such as a missing file, is
   * printed and leaves the earlier field values in place.
   */
  private boolean mailCfgInit() {
    FileInputStream fileStream = null;
    DataInputStream dataStream = null;
    BufferedReader buffReader = null;
    boolean instantiated = false;
    int idx;
    String keystr, valstr;
    String line;
    String str;
    Hashtable hV = new Hashtable();

    // Constructing this object loads the webmaster file the first time, and that file decides
    // which mail config file is read here.
    snAppmasterSMSemail smsEmail = new snAppmasterSMSemail();
    
    String cfgFile = new String(smsEmail.getMailCfgFileName());
    System.out.println("MailCFGFileName:" + cfgFile);

    try {

      fileStream = new FileInputStream(cfgFile);
      dataStream = new DataInputStream(fileStream);
      buffReader = new BufferedReader(new InputStreamReader(dataStream, "UTF-8"));

      while ((line = buffReader.readLine()) != null) {
        line = line.trim();
        // Blank lines, lines starting with '#' and lines without '=' are skipped; splitting at the
        // first '=' keeps later '=' in the value, e.g. "Mail From = a=b" gives key "Mail From" and
        // value "a=b".
        if (line.length() > 0 && line.charAt(0) != '#') {
          idx = line.indexOf('=');
          if (idx < 0)
            continue;
          keystr = line.substring(0, idx);
          valstr = line.substring(idx + 1);
          putHash(hV, keystr.trim(), valstr.trim());
        }
      }

      sMAILhost = getHashStr(hV, MAILhost);
      sMAILport = getHashStr(hV, MAILport);
      sMAILintranet = getHashStr(hV, MAILintranet);
      sMAILinternet = getHashStr(hV, MAILinternet);
      sMAILER = getHashStr(hV, MAILER);
      sMAILfrom = getHashStr(hV, MAILfrom);
      sMAILreplyTo = getHashStr(hV,MAILreplyTo);
      sMAILto = getHashStr(hV, MAILto);
      sMAILuser = getHashStr(hV, MAILuser);
      sMAILpswd = getHashStr(hV, MAILpswd);
      sMAILviaDatabaseInsertSQL = getHashStr(hV, MAILviaDatabaseInsertSQL);
      sMAILviaDatabaseWithAttachmentsInsertSQL = getHashStr(hV, MAILviaDatabaseWithAttachmentsInsertSQL);
      
      bMAILverbose = getHashBool(hV, MAILverbose, bMAILverbose);
      bMAILsmtpAuth = getHashBool(hV, MAILsmtpAuth, bMAILsmtpAuth);
      bMAILdebug = getHashBool(hV, MAILdebug, bMAILdebug);
      bMAILssl = getHashBool(hV, MAILssl, bMAILssl);
      
      bMAILviaWebService = getHashBool(hV, MAILviaWebService, bMAILviaWebService);
      bMAILviaDatabase = getHashBool(hV, MAILviaDatabase, bMAILviaDatabase);
      bMAILviaDatabaseWithAttachments = getHashBool(hV, MAILviaDatabaseWithAttachments, bMAILviaDatabaseWithAttachments);

      // A null value makes putHash remove the entry, so the parsed strings are dropped from the
      // table once copied into fields.
      str = null;
      putHash(hV, MAILhost, str);
      putHash(hV, MAILport, str);
      putHash(hV, MAILintranet, str);
      putHash(hV, MAILinternet, str);
      putHash(hV, MAILER, str);
      putHash(hV, MAILfrom, str);
      putHash(hV, MAILreplyTo, str);
      putHash(hV, MAILto, str);
      putHash(hV, MAILuser, str);
      putHash(hV, MAILpswd, str);
      putHash(hV, MAILverbose, str);
      putHash(hV, MAILsmtpAuth, str);
      putHash(hV, MAILdebug, str);
      putHash(hV, MAILssl, str);
      putHash(hV, MAILviaWebService, str);
      putHash(hV, MAILviaDatabase, str);
      putHash(hV, MAILviaDatabaseInsertSQL, str);
      
      // staging database delivery needs an insert statement
      bMAILviaDatabase = bMAILviaDatabase && sMAILviaDatabaseInsertSQL.trim().length()>0;
      bMAILviaDatabaseWithAttachments = bMAILviaDatabaseWithAttachments && sMAILviaDatabaseWithAttachmentsInsertSQL.trim().length()>0;
      
      // The application name is set before either insert statement, and only for delivery modes
      // that still have non-empty SQL.
      if (bMAILviaDatabase || bMAILviaDatabaseWithAttachments) {
        snSendMailViaDB.setCreatedByApplication(snConfigVars.applicationName);
        if (bMAILviaDatabase)
          snSendMailViaDB.setStagingEMailInsertSQL(sMAILviaDatabaseInsertSQL);
        if (bMAILviaDatabaseWithAttachments)
          snSendMailViaDB.setStagingEMailWithAttachmentsInsertSQL(sMAILviaDatabaseWithAttachmentsInsertSQL);
      }
      
      instantiated = true;
    } catch (Exception e) {
      System.out.println(e);
    } finally {
      try {
        dataStream.close();
      } catch (Exception ex) {
      }
      try {
        buffReader.close();
      } catch (Exception ex) {
      }
      try {
        fileStream.close();
      } catch (Exception ex) {
      }
    }

    return instantiated;
  }

  public String getMAILhost() {
    return sMAILhost;
  }

  public String getMAILport() {
    return sMAILport;
  }

  public String getMAILinternetHost() {
    return sMAILinternet;
  }
  public String getMAILintranetHost() {
    return sMAILintranet;
  }

  public String getMAILER() {
    return sMAILER;
  }

  /**
   * An empty or blank from address falls back to the mail user name.
   */
  public String getMAILfrom() {
    String retStr = (sMAILfrom.trim().length()<=0 ? sMAILuser : sMAILfrom) ;
    return retStr;
  }
  /**
   * An empty or blank recipient falls back to the mail user name.
   */
  public String getMAILto() {
    String retStr = (sMAILto.trim().length()<=0 ? sMAILuser : sMAILto) ;
    return retStr;
  }

  /**
   * Falls back to the raw from field, not getMAILfrom, so if both are blank the result is "" and
   * not the user name.
   */
  public String getMAILreplyTo() {
    String retStr = (sMAILreplyTo.trim().length()<=0 ? sMAILfrom : sMAILreplyTo) ;
    return retStr;
  }

  public String getMAILuser() {
    return sMAILuser;
  }
  
  public String getMAILpswd() {
    return sMAILpswd;
  }

  public boolean getMAILverbose() {
    return bMAILverbose;
  }

  public boolean getMAILsmtpAuth() {
    return bMAILsmtpAuth;
  }

  public boolean getMAILdebug() {
    return bMAILdebug;
  }

  public boolean getMAILssl() {
    return bMAILssl;
  }
  
  /**
   * Prints the flag to standard output on every call.
   */
  public boolean getMAILviaDatabase() {
    System.out.println("Mail Via Database :"+ bMAILviaDatabase);
    return bMAILviaDatabase;
  }

  public boolean getMAILviaWebService() {
    System.out.println("Mail Via WebService :"+ bMAILviaWebService);
    return bMAILviaWebService;
  }
  
  public boolean getMAILviaDatabaseWithAttachments() {
    System.out.println("Mail Via Database with Attachments :"+ bMAILviaDatabaseWithAttachments);
    return bMAILviaDatabaseWithAttachments;
  }
  
  /**
   * Keys are stored upper-cased; a null value removes the key instead of storing it.
   */
  private void putHash(Hashtable HV, String keey, String valu) {
    if (valu != null)
      HV.put(keey.toUpperCase(), new String(valu));
    else
      HV.remove(keey.toUpperCase());
  }

  /**
   * Digit-only values become numeric flags, so "0" gives false and "12" gives true; an empty value
   * gives false; other text goes to Boolean.parseBoolean, so "TRUE" gives true and "yes" gives
   * false. A missing key returns the default.
   */
  private boolean getHashBool(Hashtable HV, String keey, boolean defaultValue) {
    String retVal = "" + defaultValue;
    boolean retValue = false;
    keey = keey.toUpperCase();
    if (HV.containsKey(keey))
      if (HV.get(keey).toString() != null) {
        retVal = HV.get(keey).toString();
        retVal = retVal.trim();
	if (retVal.matches("[0-9]+")) {
		try {
		retVal = (Integer.parseInt(retVal) == 0 ? "false" : "true");
		}
		catch (Exception e) {}
	}
	if (retVal.length() <= 0) {
		retVal = "false";
	}
      }
    retValue = Boolean.parseBoolean(retVal);
    return retValue;
  }

  /**
   * Returns the trimmed stored value, or "" when the key is missing.
   */
  private String getHashStr(Hashtable HV, String keey) {
    String retVal = "";
    keey = keey.toUpperCase();
    if (HV.containsKey(keey))
      if (HV.get(keey).toString() != null) {
        retVal = HV.get(keey).toString();
      }
    return retVal.trim();
  }
}
