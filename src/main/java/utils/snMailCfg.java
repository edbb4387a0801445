/*
 * Keeps mail settings in static fields (SMTP host, port, credentials, addresses, flags and
 * staging-database insert SQL), starting from built-in defaults and replaced from the key = value
 * file named by snConfigVars on first construction. After reading, each staging-database flag is
 * switched off when its SQL is blank, and if either stays on, the application name and SQL are
 * handed to snSendMailViaDB. The address getters fall back to other fields when a value is blank.
 * All state is static and shared by every instance; reInitialize reads the file again.
 */
package utils;

import config.snConfigVars;

import connect.snSendMailViaDB;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class snMailCfg
{
	/**
	 * Set only by a successful read, so after a failure the next construction retries the file.
	 */
	private static boolean mail_init = false;
	/**
	 * Keys accepted in the file; matching ignores case because putHash upper-cases them and the
	 * lookups upper-case the key too.
	 */
	public static final  String MAILhost            = "Mail Host";
	public static final  String MAILport            = "Mail Port";
	public static final  String MAILintranet        = "MAIL intranet prefix";
	public static final  String MAILinternet        = "MAIL internet Prefix";
	public static final  String MAILER              = "mailer";
	public static final  String MAILfrom            = "mail from";
	public static final  String MAILreplyTo         = "mail reply to";
	public static final  String MAILto              = "mail to";
	public static final  String MAILuser            = "Mail User";
	public static final  String MAILpswd            = "Mail Pass";
	public static final  String MAILverbose         = "Verbose";
	public static final  String MAILsmtpAuth        = "SMTP Auth";
	public static final  String MAILdebug           = "Debug";
	public static final  String MAILssl             = "SSL";
	public static final  String MAILviaWebService   = "Send Mail Via WebService";
	public static final  String MAILviaDatabase     = "Send Mail Via Staging Database";
	public static final  String MAILviaDatabaseWithAttachments     = "Send Mail Via Staging Database with Attachments";
	public static final  String MAILviaDatabaseInsertSQL     = "Staging Database Insert SQL";
	public static final  String MAILviaDatabaseWithAttachmentsInsertSQL     = "Staging Database Insert SQL with Attachments";
	public static final  String MAILwebServiceWSDL  = "Mail WebService WSDL URL";

    /**
     * Defaults used until a read succeeds; after that, a string key missing from the file leaves
     * its field empty, not at this default.
     */
    private static String  sMAILhost         = "smtp.gmail.com";
    private static String  sMAILport         = "465";
    private static String  sMAILintranet     = "http://localhost:8084";
    private static String  sMAILinternet     = "http://outsidehost:8080";
    private static String  sMAILER           = "smtpsend";
    private static String  sMAILfrom         = "mailer@corp.example";
    private static String  sMAILreplyTo      = "replyto@corp.example";
    private static String  sMAILto           = "mailer@corp.example";
    private static String  sMAILuser         = "mailer";
    private static String  sMAILpswd         = "password";
    private static String  sMAILviaDatabaseInsertSQL         = " - not - yet - defined -";
    private static String  sMAILviaDatabaseWithAttachmentsInsertSQL         = " -- not yet defined -- ";
    private static String  sMAILwebServiceWSDL      = "";

    /**
     * Unlike the strings, a boolean key missing from the file keeps the current value, since it is
     * passed to getHashBool as the default.
     */
    private static boolean bMAILverbose           = true;
    private static boolean bMAILsmtpAuth          = true;
    private static boolean bMAILdebug             = true;
    private static boolean bMAILssl               = true;
    private static boolean bMAILviaWebService     = true;
    private static boolean bMAILviaDatabase       = true;
    private static boolean bMAILviaDatabaseWithAttachments    = true;

    public snMailCfg()
    {
        // Reads the file only when no earlier read has succeeded.
        initialize();
    }

    private void initialize()
        {
        if ( !mail_init )
            {
            mail_init = mailCfgInit();
            }
        }

    public void reInitialize()
        {
        // Clearing the flag before constructing makes the new instance read the file again into
        // the shared fields.
        mail_init = false;
        new snMailCfg();
        }


    private boolean mailCfgInit()
        {
        FileInputStream   fileStream = null;
        DataInputStream   dataStream = null;
        BufferedReader    buffReader = null;
		boolean instantiated = false;

        Hashtable hV = new Hashtable();
		snConfigVars  V = new snConfigVars();
		String cfgFile = new String( V.getMailCfgFileName() );

        try
            {
            fileStream     = new FileInputStream( cfgFile );
            dataStream     = new DataInputStream( fileStream );
            buffReader     = new BufferedReader( new InputStreamReader( dataStream,"UTF-8") );
            String line = null;

            while( ( line = buffReader.readLine() ) != null )
                {
                line = line.trim();

                // Blank and # lines are skipped and each line splits at its first '=', so key and
                // value are trimmed and the value may itself contain '='.
                if ( line.length() > 0 && line.charAt( 0 ) != '#' )
                    {
                    int idx = line.indexOf( '=');
                    if ( idx >= 0 )
                        {
                        String keystr = line.substring( 0 , idx );
                        String valstr = line.substring( idx + 1 );
                        putHash( hV , keystr.trim() , valstr.trim() );
                        }
                    }
                }

			sMAILhost = getHashStr( hV , snMailCfg.MAILhost);
			sMAILport = getHashStr( hV , snMailCfg.MAILport);
			sMAILintranet = getHashStr( hV , snMailCfg.MAILintranet);
			sMAILinternet = getHashStr( hV , snMailCfg.MAILinternet);
			sMAILER = getHashStr( hV , snMailCfg.MAILER);
			sMAILfrom = getHashStr( hV , snMailCfg.MAILfrom);
			sMAILreplyTo = getHashStr( hV , snMailCfg.MAILreplyTo);
			sMAILto = getHashStr( hV , snMailCfg.MAILto);
			sMAILuser = getHashStr( hV , snMailCfg.MAILuser);
			sMAILpswd = getHashStr( hV , snMailCfg.MAILpswd);
			sMAILviaDatabaseInsertSQL = getHashStr( hV , snMailCfg.MAILviaDatabaseInsertSQL);
			sMAILviaDatabaseWithAttachmentsInsertSQL = getHashStr( hV , snMailCfg.MAILviaDatabaseWithAttachmentsInsertSQL);
			sMAILwebServiceWSDL = getHashStr( hV , snMailCfg.MAILwebServiceWSDL);

			// For example "Debug = 0" gives false, "SSL = 1" gives true, and "Verbose = yes" gives
			// false.
			bMAILverbose       		= getHashBool( hV , snMailCfg.MAILverbose , bMAILverbose );
			bMAILsmtpAuth      		= getHashBool( hV , snMailCfg.MAILsmtpAuth , bMAILsmtpAuth );
			bMAILdebug         		= getHashBool( hV , snMailCfg.MAILdebug , bMAILdebug );
			bMAILssl            	= getHashBool( hV , snMailCfg.MAILssl , bMAILssl );
			bMAILviaWebService     = getHashBool( hV , snMailCfg.MAILviaWebService , bMAILviaWebService );
			bMAILviaDatabase	   = getHashBool( hV , snMailCfg.MAILviaDatabase , bMAILviaDatabase );
			bMAILviaDatabaseWithAttachments = getHashBool( hV , snMailCfg.MAILviaDatabaseWithAttachments , bMAILviaDatabaseWithAttachments );

			String str = null;
			putHash( hV , snMailCfg.MAILhost , str );
			putHash( hV , snMailCfg.MAILport , str );
			putHash( hV , snMailCfg.MAILintranet , str );
			putHash( hV , snMailCfg.MAILinternet , str );
			putHash( hV , snMailCfg.MAILER , str );
			putHash( hV , snMailCfg.MAILfrom , str );
			putHash( hV , snMailCfg.MAILreplyTo , str );
			putHash( hV , snMailCfg.MAILto , str );
			putHash( hV , snMailCfg.MAILuser , str );
			putHash( hV , snMailCfg.MAILpswd , str );
			putHash( hV , snMailCfg.MAILverbose , str );
			putHash( hV , snMailCfg.MAILsmtpAuth , str );
			putHash( hV , snMailCfg.MAILdebug , str );
			putHash( hV , snMailCfg.MAILssl , str );
			putHash( hV , snMailCfg.MAILviaWebService , str );
			putHash( hV , snMailCfg.MAILviaDatabase , str );
			putHash( hV , snMailCfg.MAILviaDatabaseInsertSQL , str );

			// A flag survives only with non-blank SQL: "Send Mail Via Staging Database = true"
			// with no "Staging Database Insert SQL" line reads the SQL as "" and turns the flag
			// off.
			bMAILviaDatabase = bMAILviaDatabase && ( sMAILviaDatabaseInsertSQL.trim().length() > 0 ); 
			bMAILviaDatabaseWithAttachments = bMAILviaDatabaseWithAttachments && ( sMAILviaDatabaseWithAttachmentsInsertSQL.trim().length() > 0 ); 

			// The application name is set whenever either route is on, but each SQL is handed over
			// only under its own flag.
			if ( bMAILviaDatabase || bMAILviaDatabaseWithAttachments )
			{
				snSendMailViaDB.setCreatedByApplication( snConfigVars.applicationName );
				if ( bMAILviaDatabase ) snSendMailViaDB.setStagingEMailInsertSQL( sMAILviaDatabaseInsertSQL ); // only insert
				if ( bMAILviaDatabaseWithAttachments )  
				{ 
					snSendMailViaDB.setStagingEMailWithAttachmentsInsertSQL( sMAILviaDatabaseWithAttachmentsInsertSQL ); // insert with attachments
				}

			}

			instantiated = true;
		}
        catch( Exception e )
            {
            // A failure, such as a missing file, prints the exception and returns false; fields
            // assigned before the exception keep what was read.
            System.out.println( e );
            }
		finally
			{
            // Each close is tried separately so a null stream, when the file never opened, or a
            // failing close does not skip the others.
            try{ dataStream.close();} catch( Exception e ){}
            try{ buffReader.close();} catch( Exception e ){}
            try{ fileStream.close();} catch( Exception e ){}
			}
		return instantiated;
		}


	public String getMAILhost() { return this.sMAILhost; }
	public String getMAILport() { return this.sMAILport; }
	public String getMAILinternetHost() { return this.sMAILinternet; }
	public String getMAILintranetHost() { return this.sMAILintranet; }
	public String getMAILER() { return this.sMAILER; }
	public String getMAILfrom() 
	{ 
		// A blank sender falls back to the mail user name, e.g. from "" and user "mailer" gives
		// "mailer".
		String retStr = (sMAILfrom.trim().length() <= 0 ) ? sMAILuser : sMAILfrom;
		return retStr ;
	}
 	public String getMAILto() 
	{ 
		// A blank recipient also falls back to the mail user name.
		String retStr = (sMAILto.trim().length() <= 0 ) ? sMAILuser : sMAILto;
		return retStr ;
	}
 	public String getMAILreplyTo() 
	{ 
		// A blank reply-to falls back to the raw sender field, not to getMAILfrom, so with both
		// blank the result is the blank sender value.
		String retStr = (sMAILreplyTo.trim().length() <= 0 ) ? sMAILfrom : sMAILreplyTo;
		return retStr ;
	}
	public String getMAILuser() { return this.sMAILuser; }
	public String getMAILwebServiceWSDL() { return this.sMAILwebServiceWSDL; }
	public String getMAILpswd() { return this.sMAILpswd ; }
	public boolean getMAILverbose() { return bMAILverbose ; }
	public boolean getMAILsmtpAuth() { return bMAILsmtpAuth ; }
	public boolean getMAILdebug() { return bMAILdebug ; }
	public boolean getMAILssl() { return bMAILssl ; }
	/**
	 * Each of these three getters prints its flag to standard output on every call before
	 * returning it.
	 */
	public boolean getMAILviaDatabase() { System.out.println( "Mail Via Database :" + bMAILviaDatabase ); return bMAILviaDatabase ; }
	public boolean getMAILviaWebService() { System.out.println( "Mail Via WebService :" + bMAILviaWebService ); return bMAILviaWebService ; }
	public boolean getMAILviaDatabaseWithAttachments() { System.out.println( "Mail Via Database with Attachments :" + bMAILviaDatabaseWithAttachments ); return bMAILviaDatabaseWithAttachments ; }



	/**
	 * Stores the value under the upper-cased key; a null value removes that key instead.
	 */
	private void putHash( Hashtable HV , String keey , String valu )
		{
		if ( valu != null )
			{
			HV.put( keey.toUpperCase() , new String( valu ) );
			}
		else
			HV.remove( keey.toUpperCase() );
		}

	/**
	 * A missing key returns defaultValue; all-digit text maps 0 to false and other numbers to
	 * true, e.g. "2" is true; empty text is false; other text goes to Boolean.parseBoolean, which
	 * gives true only for "true" in any case.
	 */
	private boolean getHashBool( Hashtable HV , String keey , boolean defaultValue )
		{
		String retVal = "" + defaultValue;
		boolean retValue = false;
		keey = keey.toUpperCase();
		if ( HV.containsKey( keey ) && HV.get( keey ).toString() != null )
			{
			retVal = HV.get( keey ).toString();
			retVal = retVal.trim();
			// Digits too long for an int, such as "99999999999", make parseInt throw; the text is
			// kept and parseBoolean turns it into false.
			if ( retVal.matches( "[0-9]+" ) )
				{
				try {
				retVal = (Integer.parseInt( retVal ) == 0) ? "false" : "true";
				} catch ( Exception e ) { }
				}
			if ( retVal.length() <= 0 ) retVal = "false";
			}

		retValue = Boolean.parseBoolean( retVal );
		return retValue;
		}

   /**
    * Returns the trimmed value for the upper-cased key, or an empty string when it is absent.
    */
   private String getHashStr( Hashtable HV , String keey )
       {
       String retVal = "";
       keey = keey.toUpperCase();
       if ( HV.containsKey( keey ) && HV.get( keey ).toString() != null )
            retVal = HV.get( keey ).toString();
       return (retVal.trim());
       }



}
