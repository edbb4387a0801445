/*
 * Reads the per-application webmaster settings file, found in a "webmaster" folder under the
 * directory of the main config file. It holds the alert recipients, the alert subject and text,
 * and the name of the mail config file that snAppmasterMailCfg reads. Values live in static fields
 * shared by all instances and load once, on first construction. snSendWebMasterEmail then sends
 * the alert text through snAppmasterSendEMail when an email recipient is set.
 */
package connect.auto;

import config.snConfigFile;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.util.Hashtable;

public class snAppmasterSMSemail {

  /**
   * Set after the first load; because init always returns true, it is set even when the webmaster
   * file cannot be read.
   */
  private static boolean initialized = false;

  private static final String WebMasterSMS = "Web Master SMS" ;
  private static final String WebMasterEmail = "Web Master Email" ;

  private static String sWebMasterSMS = "";
  private static String sWebMasterEmail = "";

  /**
   * The left-hand keys are matched case-insensitively; the defaults stay in force when the file
   * lacks a key.
   */
  private static final String SMSconnectionPropertiesXMLFileName = "AppMaster SMS DB Properties XML FileName" ;
  private static final String MailDBConnectionPropertiesXMLFileName = "AppMaster Email DB Properties XML FileName" ;
  private static final String MailCfgFileName = "AppMaster Email Config FileName" ;

  private static String sSMSconnectionPropertiesXMLFileName = "systemSMSDB.xml";
  private static String sMailDBConnectionPropertiesXMLFileName = "systemEmailDB.xml";
  private static String sMailCfgFileName = "systemEmail.ini";
  
  /**
   * Recipient keys carry the application name after this prefix, so one file can serve several
   * applications.
   */
  private static final String APPmasterSendSMSto = "AppMaster SMS_" ;
  private static final String APPmasterSendEmailTo = "AppMaster Email_" ;

  private static final String APPmasterSendEmailSubj = "AppMaster Email Subject" ;
  private static final String APPmasterSendEmailText = "AppMaster Email Text" ;

  private static String sAPPmasterSendSMSto = "";
  private static String sAPPmasterSendEmailTo = "";
  /**
   * "{appName}" becomes the configured application name and "{n}" becomes a newline.
   */
  private static String sAPPmasterSendEmailSubj = "Loss of Connectivity of {appName}";
  private static String sAPPmasterSendEmailText = "Dear Web Master, \n You may kindly note that the web application {appName} is disconnected.  Please take action \n\n Note:- This is a system generated message.  Do not reply..";

  private static Connection connSMS = null;
  private static Connection connEmail = null;
  
  private static String webMaster="webmaster" + File.separator + "webmaster.ini";

  protected snAppmasterSMSemail() {
    if (initialized == false)
      initialized = init();
  }

  private boolean init() {
    loadValues();
    return true;
  }

private String getWebMasterCfgFile(String FILE_SEPARATOR) {
        return "webmaster" + FILE_SEPARATOR + "webmaster.ini";
}

    /**
     * Reloads without checking the flag; the table is seeded with current values, so keys missing
     * from the file keep what they had.
     */
    public void reInitialize() {
    initialized = init();
  }

  private void loadValues() {
    String FILE_SEPARATOR = "/";
    snConfigFile cfg = new snConfigFile();
    String filename = cfg.getConfigFileName();
    String appName = cfg.getApplicationName();
    
    // The directory is taken up to the last separator, e.g. "/opt/app/conf/app.ini" gives
    // "/opt/app/conf/webmaster/webmaster.ini". The config file name must contain a separator, or
    // substring fails with idx -1.
    int idx = filename.lastIndexOf(File.separator);
    if (idx<0) {
	    FILE_SEPARATOR = "/";
	    idx = filename.lastIndexOf(FILE_SEPARATOR);
    }
    else {
	    FILE_SEPARATOR = File.separator;
    }
    String filePath = filename.substring(0,idx);
    String cfgFile = filePath + FILE_SEPARATOR + getWebMasterCfgFile(FILE_SEPARATOR); 

    DataInputStream dataStream = null;
    BufferedReader buffReader = null;
    FileInputStream fileStream = null;
    Hashtable hV = new Hashtable();

    System.out.println("File Path:" + filePath);
    System.out.println("WebMaster FileName : "+cfgFile);
    String applnNameID = null, keystr = null, valstr = null, str = null;
    String line = "";
    try {
      fileStream = new FileInputStream(cfgFile);
      dataStream = new DataInputStream(fileStream);
      buffReader = new BufferedReader(new InputStreamReader(dataStream, "UTF-8"));
      
      String APPmasterSendSMSto_toUpperCase = APPmasterSendSMSto.toUpperCase(); 
      String APPmasterSendEmailTo_toUpperCase = APPmasterSendEmailTo.toUpperCase(); 

      // initialize
      putHash(hV, SMSconnectionPropertiesXMLFileName, sSMSconnectionPropertiesXMLFileName);
      putHash(hV, MailDBConnectionPropertiesXMLFileName, sMailDBConnectionPropertiesXMLFileName);
      putHash(hV, MailCfgFileName, sMailCfgFileName);
      putHash(hV, APPmasterSendSMSto, sAPPmasterSendSMSto);
      putHash(hV, APPmasterSendEmailTo, sAPPmasterSendEmailTo);
      // Placeholders in the seeded values are replaced here; text read from the file is replaced
      // again after the loop.
      sAPPmasterSendEmailSubj = sAPPmasterSendEmailSubj.replace("{n}","\n").replace("{appName}",appName);
      sAPPmasterSendEmailText = sAPPmasterSendEmailText.replace("{n}","\n").replace("{appName}",appName);
      putHash(hV, APPmasterSendEmailSubj, sAPPmasterSendEmailSubj);
      putHash(hV, APPmasterSendEmailText, sAPPmasterSendEmailText);
      putHash(hV, WebMasterSMS, sWebMasterSMS);
      putHash(hV, WebMasterEmail, sWebMasterEmail);
      
      while ((line = buffReader.readLine()) != null) {
        line = line.trim();
        if (line.length() > 0 && line.charAt(0) != '#') {
          idx = line.indexOf('=');
          if (idx < 0)
            continue;
          keystr = line.substring(0, idx);
          valstr = line.substring(idx + 1);
          // per-application recipients: only the entry suffixed with this application's name is taken
          if (keystr.trim().toUpperCase().startsWith(APPmasterSendSMSto_toUpperCase)) {
            // With appName "MyApp", the key "AppMaster SMS_myapp" matches, because the suffix is
            // compared ignoring case; entries for other applications are ignored.
            applnNameID = keystr.trim().substring(APPmasterSendSMSto.length());
            if( applnNameID.equalsIgnoreCase(appName))
              putHash(hV, APPmasterSendSMSto, valstr.trim() );
          }
          else if (keystr.trim().toUpperCase().startsWith(APPmasterSendEmailTo_toUpperCase)) {
            applnNameID = keystr.trim().substring(APPmasterSendEmailTo.length());
            if( applnNameID.equalsIgnoreCase(appName))
              putHash(hV, APPmasterSendEmailTo, valstr.trim() );
          }
          else {
            // Every other key is stored as read, and its key and value are printed to standard
            // output.
            putHash(hV, keystr.trim(), valstr.trim() );
            System.out.println("Key-Value:" + keystr.trim() +"=" + valstr.trim());
          }
        }
      }

      sSMSconnectionPropertiesXMLFileName = getHashStr(hV, SMSconnectionPropertiesXMLFileName);
      sMailDBConnectionPropertiesXMLFileName = getHashStr(hV, MailDBConnectionPropertiesXMLFileName);
      sMailCfgFileName = getHashStr(hV, MailCfgFileName);
      sAPPmasterSendSMSto = getHashStr(hV, APPmasterSendSMSto);
      sAPPmasterSendEmailTo = getHashStr(hV, APPmasterSendEmailTo);
      sAPPmasterSendEmailSubj = getHashStr(hV, APPmasterSendEmailSubj);
      sAPPmasterSendEmailText = getHashStr(hV, APPmasterSendEmailText);
      // This repeat replaces placeholders in subject or text supplied by the file; seeded values
      // were already replaced, so they pass through unchanged.
      sAPPmasterSendEmailSubj = sAPPmasterSendEmailSubj.replace("{n}","\n").replace("{appName}",appName);
      sAPPmasterSendEmailText = sAPPmasterSendEmailText.replace("{n}","\n").replace("{appName}",appName);

      sWebMasterSMS = getHashStr(hV, WebMasterSMS);
      sWebMasterEmail = getHashStr(hV, WebMasterEmail);
      
      // Storing null removes each key, so the table keeps nothing once the fields are set.
      str = null;
      putHash(hV, SMSconnectionPropertiesXMLFileName, str);
      putHash(hV, MailDBConnectionPropertiesXMLFileName, str);
      putHash(hV, MailCfgFileName, str);
      putHash(hV, APPmasterSendSMSto, str);
      putHash(hV, APPmasterSendEmailTo, str);
      putHash(hV, APPmasterSendEmailSubj, str);
      putHash(hV, APPmasterSendEmailText, str);
      putHash(hV, WebMasterSMS, str);
      putHash(hV, WebMasterEmail, str);
    }
    catch (Exception e) {
      System.out.println(e); 
    }
    finally {
      try { if (dataStream != null) dataStream.close(); } catch (Exception ex) {}
      try { if (buffReader != null) buffReader.close(); } catch (Exception ex) {}
      try { if (fileStream != null) fileStream.close(); } catch (Exception ex) {}
    } 
  }

  /**
   * Returns false without trying to send when no email recipient was configured for this
   * application; send errors are printed and also give false.
   */
  public boolean snSendWebMasterEmail() {
    boolean retval = false;
    if (!sAPPmasterSendEmailTo.trim().isEmpty() ) {
      try {
        snAppmasterSendEMail snM = new snAppmasterSendEMail();
      retval = snM.snSendEMail(sAPPmasterSendEmailTo, null, null, sAPPmasterSendEmailSubj, sAPPmasterSendEmailText);
      } catch(Exception ee){  
        System.out.println("Error in App-master sendMail:"+ee);
      }
    }
    return retval;
  }

  public String getMailCfgFileName() {
    return sMailCfgFileName;
  }

  /**
   * Upper-cases the key so lookups ignore case; a null value removes the entry.
   */
  private void putHash(Hashtable HV, String keey, String valu) {
    if (valu != null)
      HV.put(keey.toUpperCase(), new String(valu));
    else
      HV.remove(keey.toUpperCase());
  }

  /**
   * Returns the trimmed value, or "" for a missing key.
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
