/*
 * Keeps CAS-server and web-server settings in static fields that start from built-in defaults and
 * are replaced from the key = value file named by snConfigVars when an instance is first
 * constructed. The static URL getters build the CAS prefix, login, logout and web-server URLs from
 * those fields and cache each one. A successful read clears those caches, so URLs built earlier
 * from defaults are rebuilt from the file on the next call. All state is static and shared by
 * every instance, and reInitialize forces another read.
 */
package utils;

import config.snConfigVars;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class snCASCfg
{
	/**
	 * Set only by a successful read, so after a failed read the next construction tries the file
	 * again.
	 */
	private static boolean cas_init = false;

	/**
	 * Keys accepted in the configuration file; matching ignores case because putHash and
	 * getHashStr upper-case every key.
	 */
	public static final  String CASProtocolPrefix   = "CAS-Server Protocol Prefix";
	public static final  String CAShost             = "CAS-Server Host Address";
	public static final  String CASport             = "CAS-Server Port";
	public static final  String CASprefix           = "CAS-Server URL Prefix";
	public static final  String CASlogin            = "CAS-Server Login Servlet";
	public static final  String CASlogout           = "CAS-Server Logout Servlet";
	public static final  String CASlogoutService    = "CAS-Server Logout Service Parameter";
	public static final  String CASdefaultHomeUrl   = "CAS-Server Logout Default Home URL";
	public static final  String WEBhost             = "Web-Server Host Address";
	public static final  String WEBport             = "Web-Server Port";
	public static final  String WEBProtocolPrefix	= "Web-Server Protocol Prefix";

    /**
     * Defaults used until a read succeeds; after that, a key missing from the file leaves its
     * field as an empty string rather than this default.
     */
    private static String  sCAShost          = "cas.corp.example";
    private static String  sCASport          = "8084";
    private static String  sCASprefix        = "appCAS";
    private static String  sCASlogin         = "login";
    private static String  sCASlogout        = "logout";
    private static String  sCASlogoutService = "/?service="; // if to use then "/?service=" else ""
    private static String  sCASdefaultHomeUrl       = "http://www.corp.example";
    private static String  sWEBhost          = "localhost";
    private static String  sWEBport          = "8084";
    private static String  sCASProtocolPrefix  = "https://";
    private static String  sWEBProtocolPrefix  = "http://";

	/**
	 * Cached URLs; null means not built yet, and casCfgInit resets all four to null after reading.
	 */
	private static String  casServerLoginUrl    = null;
	private static String  webServerName        = null;
	private static String  casServerUrlPrefix   = null;
	private static String  casServerLogoutUrl   = null;

	/**
	 * Gets the CAS server url prefix.
	 */
	public static String getCASServerUrlPrefix() {
		if ( casServerUrlPrefix == null )
		{
			casServerUrlPrefix =  sCASProtocolPrefix + sCAShost;

			if ( sCASport.trim().length() > 0 )
			{
				casServerUrlPrefix += ":" + sCASport;
			}

			casServerUrlPrefix += "/" + sCASprefix + "/";
		}
		return casServerUrlPrefix;
	}

	/**
	 * Gets the CAS server login url.
	 */
	public static String getCASServerLoginUrl() {
		if ( casServerLoginUrl == null )
		{
			casServerLoginUrl =  getCASServerUrlPrefix() + sCASlogin;
		}
		return casServerLoginUrl;
	}

	public static String getCASServerLogoutUrl() {
		if ( casServerLogoutUrl == null )
		{
			casServerLogoutUrl =  getCASServerUrlPrefix() + sCASlogout;
		}
		return casServerLogoutUrl;
	}

	public static String getWEBServerName()
	{
		if ( webServerName == null )
		{
			webServerName =  sWEBProtocolPrefix + sWEBhost;

			if ( sWEBport.trim().length() > 0 )
			{
				webServerName += ":" + sWEBport;
			}
		}
		return webServerName;
	}

	public snCASCfg()
	{
		// Reads the file only when no earlier read has succeeded, so later instances reuse the
		// shared static values.
		initialize();
	}

	private void initialize()
	{
		if ( !cas_init )
		{
			cas_init = casCfgInit();
		}
	}

	public void reInitialize()
	{
		// Clearing the flag first makes the new instance's constructor read the file again into
		// the shared fields.
		cas_init = false;
		new snCASCfg();
	}


	/*
		Sample configuration file ( key = value, lines starting with # are ignored ):

			CAS-Server Host Address = cas.corp.example
			CAS-Server Port         = 8084
			CAS-Server URL Prefix   = appCAS

			CAS-Server Login Servlet        = login
			CAS-Server Logout Servlet       = logout

			CAS-Server Protocol Prefix = https://

			Web-Server Protocol Prefix = http://
			Web-Server Host Address    = webhost.example
			Web-Server Port            = 8080

			CAS-Server Logout Service Parameter = /?service=
			CAS-Server Logout Default Home URL = http://www.corp.example

	*/

	private boolean casCfgInit()
		{
        FileInputStream   fileStream = null;
        DataInputStream   dataStream = null;
        BufferedReader    buffReader = null;
		boolean instantiated = false;

        Hashtable hV = new Hashtable();
		snConfigVars  V = new snConfigVars();
		String cfgFile = new String( V.getCASCfgFileName() );

        try
            {
            fileStream     = new FileInputStream( cfgFile );
            dataStream     = new DataInputStream( fileStream );
            buffReader     = new BufferedReader( new InputStreamReader( dataStream,"UTF-8") );
            String line = null;

            while( ( line = buffReader.readLine() ) != null )
                {
                line = line.trim();

                // Trimmed blank lines and lines starting with # are skipped; the split is at the
                // first '=', so "CAS-Server Logout Service Parameter = /?service=" keeps the value
                // "/?service=".
                if ( line.length() > 0 && line.charAt( 0 ) != '#' )
                    {
                    int idx = line.indexOf( '=');
                    // Lines without '=' are ignored; a repeated key keeps its last value because
                    // Hashtable.put overwrites.
                    if ( idx >= 0 )
                        {
                        String keystr = line.substring( 0 , idx );
                        String valstr = line.substring( idx + 1 );
                        putHash( hV , keystr.trim() , valstr.trim() );
                        }
                    }
                }

			sCAShost = getHashStr( hV , snCASCfg.CAShost);
			sCASport = getHashStr( hV , snCASCfg.CASport);
			sCASprefix = getHashStr( hV , snCASCfg.CASprefix);
			sCASlogin = getHashStr( hV , snCASCfg.CASlogin);
			sCASlogout = getHashStr( hV , snCASCfg.CASlogout);
			sCASlogoutService = getHashStr( hV , snCASCfg.CASlogoutService);
			sCASdefaultHomeUrl = getHashStr( hV , snCASCfg.CASdefaultHomeUrl);
			sWEBhost = getHashStr( hV , snCASCfg.WEBhost);
			sWEBport = getHashStr( hV , snCASCfg.WEBport);
			sCASProtocolPrefix = getHashStr( hV , snCASCfg.CASProtocolPrefix);
			sWEBProtocolPrefix = getHashStr( hV , snCASCfg.WEBProtocolPrefix);

			String str = null;
			putHash( hV , snCASCfg.CAShost , str );
			putHash( hV , snCASCfg.CASport , str );
			putHash( hV , snCASCfg.CASprefix , str );
			putHash( hV , snCASCfg.CASlogin , str );
			putHash( hV , snCASCfg.CASlogout , str );
			putHash( hV , snCASCfg.CASlogoutService , str );
			putHash( hV , snCASCfg.CASdefaultHomeUrl , str );
			putHash( hV , snCASCfg.WEBhost , str );
			putHash( hV , snCASCfg.WEBport , str );

			casServerLoginUrl = webServerName = casServerUrlPrefix = casServerLogoutUrl = null; // built again from the values read
			instantiated = true;
		}
        catch( Exception e )
            {
            // A failure while opening or reading, such as a missing file, prints the exception and
            // returns false, leaving fields and cached URLs as they were.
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

	/**
	 * Instance getters return the shared static fields, reflecting the last successful read or the
	 * defaults.
	 */
	public String getCAShost() { return this.sCAShost; }
	public String getCASport() { return this.sCASport; }
	public String getCASprefix() { return this.sCASprefix; }
	public String getCASlogin() { return this.sCASlogin; }
	public String getCASlogout() { return this.sCASlogout; }
	public String getCASlogoutService() { return this.sCASlogoutService; }
	public String getCASdefaultHomeUrl() { return this.sCASdefaultHomeUrl; }
	public String getCASwebHost() { return this.sWEBhost; }
	public String getCASwebPort() { return this.sWEBport; }
	public String getCASprotocolPrefix() { return this.sCASProtocolPrefix; }
	public String getWEBprotocolPrefix() { return this.sWEBProtocolPrefix; }

	/**
	 * Stores the value under the upper-cased key so lookups ignore case; a null value removes the
	 * key instead.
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
	 * true, e.g. "2" is true; empty text is false; other text goes to Boolean.parseBoolean, so
	 * "yes" gives false.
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
