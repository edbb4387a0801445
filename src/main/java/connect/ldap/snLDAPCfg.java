/*
 * Loads an LDAP configuration file of key=value lines into a static table and serves its values by
 * key. Keys are stored upper-cased, and per-server settings are found by putting a server number
 * before one of the suffix constants, so getLDAPbaseName(2) reads key "2-BASE NAME". Every getter
 * returns a trimmed string, or an empty string when the key is absent, and reInitialize empties
 * the table and reloads it from the file.
 */
package connect.ldap;

import config.snConfigVars;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class snLDAPCfg
{
/**
 * Key for the server count; every other key constant is a suffix that follows a server number.
 */
public static final String NoOfLDAPservers      = "No. of LDAP Servers";

public static final String LDAPinitialContextFactory = "-Initial Context Factory";
public static final String LDAPbaseName = "-Base Name";
public static final String LDAPsearchFilter = "-Search Filter";
public static final String LDAPreturnAttributes = "-Return Attributes";
public static final String LDAPproviderURL = "-Provider URL";
public static final String LDAPsecurityAuthentication = "-Security Authentication";
public static final String LDAPdomain = "-Domain";
public static final String LDAPserviceUser = "-Service User";
public static final String LDAPservicePswd = "-Service Passwd";
public static final String LDAPsecurityProtocol = "-Security Protocol";

public static final String ID_ShortName = "-Id ShortName";
public static final String ID_UserName = "-Id UserName";
public static final String ID_DisplayName = "-Id DisplayName";
public static final String ID_Designation = "-Id Designation";
public static final String ID_Department = "-Id Department";

  private static final String LDAP_ATTRIB_CMD_OU_RENAME                 = "-Attribute Cmd for OU Rename";
  private static final String LDAP_ATTRIB_CMD_USER_ADDTO_GROUP          = "-Attribute Cmd for User Add To Group";
  private static final String LDAP_ATTRIB_CMD_USER_RMFROM_GROUP         = "-Attribute Cmd for User Remove From Group";

public static final String ID_Mail = "-Id Mail";

 	/**
 	 * Set from the count entry on each load, and stays 0 when that entry does not parse as an
 	 * integer.
 	 */
 	private static int no_of_LDAPservers = 0;
	private static final Hashtable hLDAP = new Hashtable();
	/**
	 * Shared across instances, so only the first construction reads the file; a failed load leaves
	 * it false and the next construction tries again.
	 */
	private static boolean ldap_init = false;

	public snLDAPCfg() { initialize(); }
	
	private void initialize()
	{
		if (!ldap_init)
			ldap_init = ldapCfgInit();
	}

	/**
	 * Clears the flag and the table before constructing a new instance, whose constructor then
	 * performs the reload.
	 */
	public void reInitialize() { ldap_init = false;  hLDAP.clear();  new snLDAPCfg(); }

	private boolean ldapCfgInit()
	{
  		FileInputStream fileStream = null;
  		DataInputStream dataStream = null;
  		BufferedReader buffReader = null;
		String sNoOfLDAPservers = "1";
		String keystr;
		String valstr, line;
		String cfgFile;
		int idx;
		boolean instantiated = false;
		snConfigVars V = new snConfigVars();
		cfgFile = new String(V.getLDAPCfgFileName());
		try
		{
  			fileStream = new FileInputStream(cfgFile);
		    dataStream = new DataInputStream(fileStream);
		    buffReader = new BufferedReader(new InputStreamReader(dataStream, "UTF-8"));
			// The default count of 1 goes in before any line is read, so a count line in the file
			// replaces it and a file without one yields one server.
			putHash(hLDAP, NoOfLDAPservers, sNoOfLDAPservers);
		    while((line = buffReader.readLine()) != null)
		    {
		    	line = line.trim();
		    	if (line.length() > 0 && line.charAt(0) != '#')
		    	{
		    		// Splitting at the first '=' lets values hold further '=' signs: "1-Base Name
		    		// = ou=a,dc=b" gives key "1-BASE NAME" and value "ou=a,dc=b", and a repeated
		    		// key keeps its last value.
		    		idx = line.indexOf('=');
		    		if (idx >= 0)
		    		{
		    			keystr = line.substring(0, idx);
		    			valstr = line.substring(idx+1);
		    			putHash(hLDAP, keystr.trim(), valstr.trim());
		    		}
		    	}
		    }
	        try
		    {// get # of LDAP servers
		    	sNoOfLDAPservers = getHashStr(hLDAP, NoOfLDAPservers);
		    	no_of_LDAPservers = Integer.parseInt(sNoOfLDAPservers);
		    }
	        catch(Exception ee){ no_of_LDAPservers = 0; }
			// Reached only when the file was opened and fully read; an unparsable count still
			// counts as loaded.
			instantiated = true;
		}
	    catch(Exception e) { System.out.println(e); }
	    finally	    // close streams
	    {
			// Each close has its own try, so one failure, or a stream that was never opened, does
			// not stop the others.
			try { dataStream.close(); } catch(Exception ex) {}
			try { buffReader.close(); } catch(Exception ex) {}
	  		try { fileStream.close(); } catch(Exception ex) {}
	    }
	    return instantiated;
  	}

	public int getNoOfLDAPServers() { return no_of_LDAPservers; }
	public String getLDAPinitialContextFactory(int id) { return getHashStr(hLDAP, "" + id + LDAPinitialContextFactory); }
	public String getLDAPproviderURL(int id) { return getHashStr(hLDAP, (id + LDAPproviderURL)); }
	public String getLDAPbaseName(int id) { return getHashStr(hLDAP, (id + LDAPbaseName)); }
	public String getLDAPsearchFilter(int id) { return getHashStr(hLDAP, (id + LDAPsearchFilter)); }
	public String getID_Department(int id) { return getHashStr(hLDAP, (id + ID_Department)); }
	public String getID_ShortName(int id) { return getHashStr(hLDAP, (id + ID_ShortName)); }
	public String getID_UserName(int id) { return getHashStr(hLDAP, (id + ID_UserName)); }
	public String getID_DisplayName(int id) { return getHashStr(hLDAP, (id + ID_DisplayName)); }
	public String getID_Designation(int id) { return getHashStr(hLDAP, (id + ID_Designation)); }
	public String getID_Mail(int id) { return getHashStr(hLDAP, (id + ID_Mail)); }
	/**
	 * A comma list such as "cn, mail" becomes {"cn", "mail"} with each part trimmed; a missing key
	 * yields a single empty string, {""}.
	 */
	public String[] getLDAPreturnAttributes(int id)
	{
		String retattr = getHashStr(hLDAP, ("" + id + LDAPreturnAttributes));
		String[] retArray = {""};
		if (null != retattr && retattr instanceof String)
		{
			retArray = retattr.split(",");

		    for (int i = 0; i < retArray.length; i++)
		    	retArray[i] = retArray[i].trim();
		}
		return retArray;
	}
	public String getLDAPdomain(int id) { return getHashStr(hLDAP, (id + LDAPdomain)); }
	public String getLDAPserviceUser(int id) { return getHashStr(hLDAP, (id + LDAPserviceUser)); }
	public String getLDAPservicePswd(int id) { return getHashStr(hLDAP, (id + LDAPservicePswd)); }
	public String getLDAPsecurityAuthMethod(int id) { return getHashStr(hLDAP, (id + LDAPsecurityAuthentication)); }
	public String getLDAPsecurityProtocol(int id) { return getHashStr(hLDAP, (id + LDAPsecurityProtocol)); }
	public String getLDAPcmdForOUrename(int id) { return getHashStr(hLDAP, (id + LDAP_ATTRIB_CMD_OU_RENAME)); }
	public String getLDAPcmdForUserAddToGroup (int id) { return getHashStr(hLDAP, (id + LDAP_ATTRIB_CMD_USER_ADDTO_GROUP)); }
	public String getLDAPcmdForUserRemoveFromGroup(int id) { return getHashStr(hLDAP, (id + LDAP_ATTRIB_CMD_USER_RMFROM_GROUP)); }
	
	// helper-string-hash-class -- STARTS
    private void putHash(Hashtable HV, String keey, String valu)
    {
        // A null value removes the key instead of storing it; upper-casing keys makes lookups
        // case-insensitive.
        if (null != valu)
            HV.put(keey.toUpperCase(), new String(valu));
        else
            HV.remove(keey.toUpperCase());
    }
  	
    /**
     * Upper-cases the key the same way putHash does, so callers may use any case.
     */
    private String getHashStr(Hashtable HV, String keey)
    {
       	String retVal = "";
       	keey = keey.toUpperCase();
        if (HV.containsKey(keey) && null != HV.get(keey).toString())
            retVal = HV.get(keey).toString();
        return retVal.trim();
    }  	
    // helper-string-hash-class -- ENDS
  	  	
} // public class snLDAPCfg
