/*
 * Looks up, reads and modifies directory entries over JNDI using one of several numbered server
 * profiles read from snLDAPCfg. snLDAPConnect must run first, because it builds the connection
 * environment and the default base name, search filter and returned attributes that the search and
 * update methods fall back to when given null. Each search or update method puts the escaped
 * username in place of the #{USER} placeholder in a filter, opens a DirContext through
 * openLDAPdirContext and searches the whole subtree under the base name. It then either collects
 * attribute values or resolves the entry's relative name for updateLDAPdetails.
 * dirContextAutoClose decides whether each call opens and closes its own context or reuses the one
 * kept in ldapContext. Group membership changes are not sent to the directory: changeMemberGroup
 * writes command lines built from templates to a caller-supplied writer and to the log.
 */
package connect.ldap;

import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.log4j.Logger;

/**
 * One instance holds at most one configured profile at a time, and the synchronized methods share
 * ldapContext when auto-close is off.
 */
public class snLDAPConnector
{
    //flag for addUpdate, Delete for setUserAttributes
    public final short ADD_ATTRIBUTE = 1;
    /**
     * The flags are separate bits so they can be ORed into flag_AddUpdDel; the shorter
     * setUserAttributes overloads pass 3, which is ADD_ATTRIBUTE plus UPDATE_ATTRIBUTE.
     */
    public final short UPDATE_ATTRIBUTE = 2; 
    public final short DELETE_ATTRIBUTE = 4;    
    
    /**
     * Created only by snLDAPConnect, so getID_ methods and the short changeMemberGroup need that
     * call to have happened first.
     */
    private snLDAPCfg ldapCfg = null;
    /**
     * JNDI environment of the active profile; stays null before any profile is set up and is reset
     * to null when building a profile throws.
     */
    private Hashtable ldapEnv = null;
    /**
     * -1 means no profile has been set up yet; getConnectedLDAPid reports this value.
     */
    private int profile_id = -1;
    /**
     * Used only when dirContextAutoClose is false, and opened lazily by the first call that needs
     * it; it stays open until closeLDAPdirContext() is called.
     */
    private DirContext ldapContext = null;
    private String baseName = null;      //default used when no base name is passed
    /**
     * Placeholder that the search methods replace with the escaped username before searching.
     */
    private final String USER_REPL_STR = "#{USER}";
    /**
     * Initial filter, used only until snLDAPConnect replaces it with the profile's filter.
     */
    private String search_Filter = "(&(objectClass=user)(userPrincipalName=*"+ USER_REPL_STR +"*))";
    private String[] return_Attributes = {"sn", "givenName",  "name", "title",
          "description",  "displayName",  "mail",   "designation", "department"};
    /**
     * Empty table used when callers pass null set_Attributes, so such calls resolve the user but
     * modify nothing.
     */
    private Hashtable set_Attributes = new Hashtable();
    /**
     * When true, every search or update opens a fresh context and closes it in its finally block.
     */
    private boolean dirContextAutoClose = true;
    
    /**
     * Logs each generated command line in changeMemberGroup; other messages go to standard output.
     */
    Logger logger = Logger.getLogger(getClass().getName()+".class");    
       
  /**
   * Sets up profile id right away, falling back to other profiles if that one cannot be
   * configured.
   */
  public snLDAPConnector(int id)
  {
    snLDAPConnect(id);
  }

  /**
   * Leaves everything unconfigured; snLDAPConnect must be called before searching or updating.
   */
  public snLDAPConnector()
  {
  }  
  
  /**
   * Builds ldapEnv for the given profile and copies its base name, filter and returned attributes
   * into the defaults. When building it throws, the method scans the profiles from startId upward
   * until one succeeds or the count from snLDAPCfg is passed. No connection is opened here; the
   * first search creates the context from this environment.
   */
  public void snLDAPConnect(int id) 
  {
   // First profile id tried after the requested one fails.
   int startId = 0;
   boolean searchForMore = false;
   boolean firstIter = true;
    ldapCfg = new snLDAPCfg();
    int no_of_ldapServers = ldapCfg.getNoOfLDAPServers();
    
    do
    {
       // Calling again with the already-configured id and a non-null environment does nothing and
       // leaves the loop at once.
       if (profile_id != id || ldapEnv == null) {
         try {
          ldapEnv = new Hashtable(5);
          ldapEnv.put(Context.INITIAL_CONTEXT_FACTORY, ldapCfg.getLDAPinitialContextFactory(id));
          ldapEnv.put(Context.PROVIDER_URL, ldapCfg.getLDAPproviderURL(id));
          ldapEnv.put(Context.SECURITY_AUTHENTICATION, ldapCfg.getLDAPsecurityAuthMethod(id));
          String domain = ldapCfg.getLDAPdomain(id);
          ldapEnv.put(Context.SECURITY_PRINCIPAL, ldapCfg.getLDAPserviceUser(id) + "@" + domain);
          ldapEnv.put(Context.SECURITY_CREDENTIALS, ldapCfg.getLDAPservicePswd(id));
          String xstr = "";
          xstr= ldapCfg.getLDAPsecurityProtocol(id);
          // A blank protocol string leaves Context.SECURITY_PROTOCOL unset in the environment.
          if (xstr.trim().length() > 0) {
            ldapEnv.put(Context.SECURITY_PROTOCOL,  xstr);
          }

          // These overwrite the defaults used by every method that receives a null base name,
          // filter or attribute list.
          baseName = ldapCfg.getLDAPbaseName(id);
          search_Filter = ldapCfg.getLDAPsearchFilter(id);
          return_Attributes = ldapCfg.getLDAPreturnAttributes(id);    
         
          // Success stops the do-while loop because searchForMore is false.
          searchForMore = false; //this profile was set up successfully
          profile_id = id;      
        }
        catch (Exception e) {
          System.out.println(" Bind error: " + e);
          e.printStackTrace();
          // Clearing the environment forces the next iteration to rebuild it, since the guard
          // above checks for null.
          ldapEnv = null;
          searchForMore = true;
          // Only the first failure resets the id: for requested id 3, id becomes -1, the increment
          // below makes it 0, and profiles 0, 1, 2 and so on are tried in turn, 3 among them.
          if (firstIter) {
            id = startId - 1;
          }
        }
      }      
      firstIter = false;
      // The loop runs while the last attempt failed and the id has not gone past the profile
      // count, so the count itself is still tried.
      id++;
    } while (searchForMore && (id <= no_of_ldapServers));
  }  

  
  /**
   * Uses the profile's base name, returned attributes and filter.
   */
  public Hashtable fetchUserAttributes(String username) 
  {
      return fetchUserAttributes(username, null, null, null);
  }
  
  public Hashtable fetchUserAttributes(String username, String baseName) 
  {
      return fetchUserAttributes(username, baseName, null, null);
  }
  
  public Hashtable fetchUserAttributes(String username, String baseName, String[] return_Attributes) 
  {
      return fetchUserAttributes(username, baseName, return_Attributes, null);
  }
  
  /**
   * Searches the subtree and merges the first value of each requested attribute from all matching
   * entries into one Hashtable keyed by attribute id. When several entries match, a later entry's
   * value replaces an earlier one's for the same attribute. Null arguments fall back to the
   * profile defaults.
   */
  public Hashtable fetchUserAttributes(String username, String baseName, 
          String[] return_Attributes, String search_Filter) 
  {
    DirContext ldapContextTemp = null;
    Hashtable hUser = new Hashtable();
    
    //populate default values
    if (baseName == null)
        baseName = this.baseName;
    if (return_Attributes == null)
        return_Attributes = this.return_Attributes;   
    if (search_Filter == null)
        search_Filter = this.search_Filter;           
    try {
      SearchControls srchControls = new SearchControls();
      srchControls.setReturningAttributes(return_Attributes);
      srchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
      // The username is escaped before substitution, so its own '*' or parentheses match
      // literally. With the initial filter it sits between two wildcards, e.g. "jo" gives
      // "(&(objectClass=user)(userPrincipalName=*jo*))".
      String searchFilter = search_Filter.replace(USER_REPL_STR, escapeFilterValue(username));

      try {
          // With auto-close a private context is opened and closed in the finally block; otherwise
          // the shared context is opened once and kept.
          if (dirContextAutoClose) {
              //always create new dirContext
              ldapContextTemp = openLDAPdirContext(null, ldapEnv);
          }
          else {
              ldapContext = openLDAPdirContext(ldapContext, ldapEnv);
              ldapContextTemp = ldapContext;
          }          
          
          // The returned-attribute list limits what the server sends back, and the loop below
          // reads only those names.
          NamingEnumeration srchResponse = ldapContextTemp.search(baseName, searchFilter, srchControls);
          while (srchResponse.hasMoreElements()) {
            SearchResult si = (SearchResult) srchResponse.next();
            Attributes attrs = si.getAttributes();
            if (attrs != null) {
              // extract any desired user data
              for (int i = 0; i < return_Attributes.length; i++) {
                Attribute attr = attrs.get(return_Attributes[i]);
                if (attr != null) {
                  String attrId = attr.getID();
                  Enumeration vals = attr.getAll();
                  if (vals.hasMoreElements()) {
                    // Only the first value is kept and it is cast to String; a value of another
                    // type throws, and the outer catch logs it, returning what was collected so
                    // far.
                    String reqElement = (String) vals.nextElement();
                    //add to hashTable
                    hUser.put(attrId, reqElement);
                    System.out.println("**>>" + attrId +" => "+reqElement);
                  }
                }
              }
            }
          }        
      }
      catch (NamingException namEx) {
          // A failed open or search is logged and the method returns what it had gathered, which
          // may be empty.
          System.out.println("Error " + namEx);
      }
      
    }
        catch (Exception e) {
            // Any other failure, including a null username making String.replace throw, is logged
            // the same way.
            System.out.println(" Fetch error: for "+username+":"+ e);
        }
    finally {
        // Closes only the context this call opened; the shared one stays open when auto-close is
        // off.
        if (dirContextAutoClose) {
            closeLDAPdirContext(ldapContextTemp);
        }
    }
    // Never null; an empty table means no match or an error.
    return hUser;
  }

  // below are function to fetch multiple users 
  public ArrayList fetchListOfUsersAttributes(String username) 
  {
      // Like fetchUserAttributes, but with one Hashtable per matching entry.
      return fetchListOfUsersAttributes(username, null, null, null);
  }
  
  public ArrayList fetchListOfUsersAttributes(String username, String baseName) 
  {
      return fetchListOfUsersAttributes(username, baseName, null, null);
  }
  
  public ArrayList fetchListOfUsersAttributes(String username, String baseName, String[] return_Attributes) 
  {
      return fetchListOfUsersAttributes(username, baseName, return_Attributes, null);
  }
  
  public ArrayList fetchListOfUsersAttributes(String username, String baseName, 
          String[] return_Attributes, String search_Filter)
  {
      // Defaults to adding a leading wildcard before the username.
      return fetchListOfUsersAttributes(username, baseName,
          return_Attributes, search_Filter, true);
  }
    
  /**
   * Returns one Hashtable per matching entry, holding the first value of each requested attribute
   * that entry has. Entries with none of them are left out, so the list is empty rather than null
   * on no match or on error.
   */
  public ArrayList fetchListOfUsersAttributes(String username, String baseName, 
          String[] return_Attributes, String search_Filter, boolean withWildCharPrefixToSearch) 
  {
    DirContext ldapContextTemp = null;
    ArrayList hUsersList = new ArrayList();
    
    //populate default values
    if (baseName == null)
        baseName = this.baseName;
    if (return_Attributes == null)
        return_Attributes = this.return_Attributes;   
    if (search_Filter == null)
        search_Filter = this.search_Filter;           
    try {
      SearchControls srchControls = new SearchControls();
      srchControls.setReturningAttributes(return_Attributes);
      srchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
      // The '*' is added outside the escaping so it stays a wildcard; a filter "(cn=#{USER}*)"
      // with "jo" becomes "(cn=*jo*)".
      String searchFilter = search_Filter.replace(USER_REPL_STR, (withWildCharPrefixToSearch ? "*" : "") + escapeFilterValue(username));

      try {
          if (dirContextAutoClose) {
              //always create new dirContext
              ldapContextTemp = openLDAPdirContext(null, ldapEnv);
          }
          else {
              ldapContext = openLDAPdirContext(ldapContext, ldapEnv);
              ldapContextTemp = ldapContext;
          }          
          
          NamingEnumeration srchResponse = ldapContextTemp.search(baseName, searchFilter, srchControls);
          while (srchResponse.hasMoreElements()) {
            // A fresh table per entry keeps one entry's values from mixing with another's.
            Hashtable hUser = new Hashtable();
            SearchResult si = (SearchResult) srchResponse.next();
            Attributes attrs = si.getAttributes();
            if (attrs != null) {
              // extract any desired user data
              for (int i = 0; i < return_Attributes.length; i++) {
                Attribute attr = attrs.get(return_Attributes[i]);
                if (attr != null) {
                  String attrId = attr.getID();
                  Enumeration vals = attr.getAll();
                  if (vals.hasMoreElements()) {
                    String reqElement = (String) vals.nextElement();
                    //add to hashTable
                    hUser.put(attrId, reqElement);
                    System.out.println("**>>" + attrId +" => "+reqElement);
                  }
                  // Empties the attribute object of this result once its first value has been
                  // taken.
                  attr.clear();
                }
              }
            }          
            // Entries that returned none of the requested attributes are not added.
            if (!hUser.isEmpty()) {
                hUsersList.add(hUser);
            }
          }    
          // Closing the enumeration releases the search before the context is closed or reused.
          if (srchResponse != null) {
              try {
                  srchResponse.close();
              }
              catch (Exception ign) {}
          }          
      }
      catch (NamingException namEx) {
          System.out.println("Error " + namEx);
      }
      
    }
        catch (Exception e) {
            System.out.println(" Fetch error: for "+username+":"+ e);
        }
    finally {
        if (dirContextAutoClose) {
            closeLDAPdirContext(ldapContextTemp);
        }
    }
    return hUsersList;
  }
  
  // to set once or for all subsequent fetch and set user calls.
  public void setDirContextAutoClose(boolean setToClose) {
      // Affects only later calls; after switching to false the caller must end with
      // closeLDAPdirContext() to release the shared context.
      dirContextAutoClose = setToClose;
  }
  
  /**
   * Returns null unless auto-close is off and some call has opened the shared context.
   */
  public DirContext getLDAPdirContext() {
      return ldapContext;
  }
  
  /**
   * Closes the shared context and clears the field so the next call with auto-close off opens a
   * new one.
   */
  public void closeLDAPdirContext() {
      closeLDAPdirContext(ldapContext); 
      ldapContext = null;
  }
  
  /**
   * Closes any given context and swallows errors from closing; setting the parameter to null
   * affects only this method's copy, so callers clear their own references.
   */
  public void closeLDAPdirContext(DirContext dirContext) {
      
      if (dirContext != null) {
          try {
              dirContext.close();
              dirContext = null;
          }
          catch (Exception e) {
              //just to make sure is set to null
              dirContext = null;
          }
      }
  }
  
  /**
   * Returns the id of the profile last set up successfully, or -1.
   */
  public int getConnectedLDAPid() {
      return profile_id;
  }
  
  /**
   * These delegate to the configuration for an explicit id, which need not be the connected
   * profile.
   */
  public String getID_Department (int id) {
      return ldapCfg.getID_Department(id);
  }
  public String getID_ShortName (int id) {
      return ldapCfg.getID_ShortName(id);
  }
  public String getID_UserName (int id)  {
      return ldapCfg.getID_UserName(id);
  }
  public String getID_DisplayName(int id) {
      return ldapCfg.getID_DisplayName(id);
  }
  public String getID_Designation (int id) {
      return ldapCfg.getID_Designation(id);
  }
  public String getID_Mail (int id) {
      return ldapCfg.getID_Mail(id);
  }
  
  //sets the input Attributes, into the ldap
  public int[] setUserAttributes(String uniqueUsernameAttributeName, String username, String baseName, Hashtable set_Attributes, String search_Filter) {
    // Flag 3 first tries REPLACE and, when that fails, ADD for the same attribute; no bulk update.
    return setUserAttributes(uniqueUsernameAttributeName, username, baseName, set_Attributes, search_Filter, (short)3, false);
  }  
  
  public int[] setUserAttributes(String uniqueUsernameAttributeName, String username, String baseName, Hashtable set_Attributes, String search_Filter, boolean bulkUpdate) {
    // Same default flag of 3, with the caller choosing bulk or per-attribute mode.
    return setUserAttributes(uniqueUsernameAttributeName, username, baseName, set_Attributes, search_Filter, (short)3, bulkUpdate);
  }  
  
  //for add, update or delete 
  public int[] setUserAttributes(String uniqueUsernameAttributeName, String username, String baseName, Hashtable set_Attributes, String search_Filter, short flag_AddUpdDel)
  {
    // Per-attribute mode with the caller's flag.
    return setUserAttributes(uniqueUsernameAttributeName, username, baseName, set_Attributes, search_Filter, flag_AddUpdDel, false);
  }
  
  //for add, update or delete 
  public synchronized int[] setUserAttributes(String uniqueUsernameAttributeName, String username, String baseName, Hashtable set_Attributes, String search_Filter, short flag_AddUpdDel, boolean bulkUpdate) 
  {
       // Finds the first entry matching the filter, confirms that its unique attribute equals the
       // username, and passes the entry's relative name to updateLDAPdetails together with the
       // attributes to set. The result is {successCount, errorCount} from that update, or {0,0}
       // when no entry is confirmed or the search fails.
       DirContext ldapContextTemp = null;
        //setting a unique attribute, a attribute which has value and unique across the ldap server
        //name is attribute provided by server to search this
        String[] unique_Attribute  = {uniqueUsernameAttributeName};
        // Stays {0,0} when the open or the search throws before the update is reached.
        int[] retCount = {0,0};
        //when example string will look like (&(objectClass=user)(sAMAccountName=#{USER}));
	if (baseName == null)
            baseName = this.baseName;	
	// With null, the empty field table is used, so nothing is changed.
	if (set_Attributes == null)
            set_Attributes = this.set_Attributes;
	if (search_Filter == null)
            search_Filter = this.search_Filter;           
	try {
            SearchControls srchControls = new SearchControls();
            // Only the unique attribute is requested because it is all that is needed to confirm
            // the match.
            srchControls.setReturningAttributes(unique_Attribute);
            srchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            String searchFilter = search_Filter.replace(USER_REPL_STR, escapeFilterValue(username)) ;

            try {
                if (dirContextAutoClose) {
                    //always create new dirContext
                    ldapContextTemp = openLDAPdirContext(null, ldapEnv);
                }
                else {
                    ldapContext = openLDAPdirContext(ldapContext, ldapEnv);
                    ldapContextTemp = ldapContext;
                }

                NamingEnumeration srchResponse = ldapContextTemp.search(baseName, searchFilter, srchControls);
                String name = "";
                // Only the first search result is checked, even if the filter matches several
                // entries.
                if (srchResponse.hasMoreElements()) {
                    SearchResult si = (SearchResult) srchResponse.next();
                    Attributes attrs = si.getAttributes();
                    if (attrs != null) {
                        // if unique found extract the name
                        for (int i = 0; i < unique_Attribute.length; i++) {
                            Attribute attr = attrs.get(unique_Attribute[i]);
                            if (attr != null) {
                                String attrId = attr.getID();
                                Enumeration vals = attr.getAll();
                                while (vals.hasMoreElements()) {
                                  String reqElement = (String) vals.nextElement();
                                  // The exact, case-sensitive check guards against substring
                                  // filters: with "*#{USER}*" and username "jo", a first hit whose
                                  // value is "john" leaves name empty and nothing is updated.
                                  if (attrId.equalsIgnoreCase(uniqueUsernameAttributeName) && reqElement.equals(username)) {
                                        // The name is relative to baseName, which is why
                                        // updateLDAPdetails appends ",baseName" to it.
                                        name = si.getName();
                                        //make sure name is not null
                                        if (name == null)  name = "";
                                        System.out.println("**>>" + attrId +" => "+reqElement + " Username="+username);
                                  }
                                }
                               attr.clear();
                            }
                        }
                    }
                }
                // The enumeration is closed before the update runs on the same context; an empty
                // name makes updateLDAPdetails return {0,0} without touching the directory.
                if (srchResponse != null) {
                    try {
                        srchResponse.close();
                    }
                    catch (Exception ign) {}
               }
               //now call update this name
               retCount = updateLDAPdetails(bulkUpdate, ldapContextTemp, name, baseName, set_Attributes, flag_AddUpdDel);
           }
           catch (NamingException namEx) {
               System.out.println("Error " + namEx);
            }

        } catch (Exception e) {
            System.out.println(" Fetch error: for " + username + ":" + e);
        }               
        finally {
           // Closes the context only when this call opened it.
           if (dirContextAutoClose) {
               closeLDAPdirContext(ldapContextTemp);
            }
        }

        return retCount;
  }
  
  //for modifying change in the groups membership for a user
  public synchronized void changeMemberGroup(String groupAttributeName, OutputStreamWriter onErrorWriteCmdLines, Hashtable hDistinguishedNameMove, Hashtable hDelGroupList, Hashtable hAddGroupList) {
    // Takes the three command templates from the connected profile, so snLDAPConnect must have
    // run; the end of line defaults to CRLF.
    changeMemberGroup(groupAttributeName, onErrorWriteCmdLines, ldapCfg.getLDAPcmdForOUrename(profile_id),
            ldapCfg.getLDAPcmdForUserAddToGroup(profile_id),
            ldapCfg.getLDAPcmdForUserRemoveFromGroup(profile_id), null, hDistinguishedNameMove, hDelGroupList, hAddGroupList); 
  }
  
  /**
   * Writes one command line per needed change in three passes: OU renames, then removals of users
   * from groups, then additions. Each pass walks its Hashtable's keys, and each line is written to
   * onErrorWriteCmdLines and logged. The writer is neither flushed nor closed here, so the caller
   * must do that.
   */
  public synchronized void changeMemberGroup(String groupAttributeName, OutputStreamWriter onErrorWriteCmdLines, String cmdLineOUrename, String cmdLineUserAddToGroup, String cmdLineUserRemoveFromGroup, String eol, Hashtable hDistinguishedNameMove, Hashtable hDelGroupList, Hashtable hAddGroupList) {
    //if null passed use the default set
    if (cmdLineOUrename == null) cmdLineOUrename = "";
    if (cmdLineUserAddToGroup == null) cmdLineUserAddToGroup = "";
    if (cmdLineUserRemoveFromGroup == null) cmdLineUserRemoveFromGroup= "";
    
    // Null or empty templates get built-in dsmod/dsquery defaults, where {1} takes the user or old
    // name and {2} the group or new name.
    if (cmdLineOUrename.isEmpty())          cmdLineOUrename = "dsmod \"{1}\" \"{2}\"";
    if (cmdLineUserAddToGroup.isEmpty())    cmdLineUserAddToGroup = "dsquery user -startnode  \"{1}\" | dsmod group \"{2}\" -addmbr";
    if (cmdLineUserRemoveFromGroup.isEmpty()) cmdLineUserRemoveFromGroup= "dsquery user -startnode  \"{1}\" | dsmod group \"{2}\" -rmmbr";
    // Lines end with CRLF unless the caller passes its own end of line.
    if (eol == null) eol = "\r\n";
    
    String userName  = null;
    DirContext ldapContextTemp = null;
    String groupName = null;
    String old_distinguishedName = null;
    String new_distinguishedName = null;
    String tempStr = null;
    ArrayList arrLst = null;

    try {
        // A failure to open the context is only logged; the passes below build command lines and
        // keep running.
        if (dirContextAutoClose) {
            //always create new dirContext
            ldapContextTemp = openLDAPdirContext(null, ldapEnv);
        }
        else {
            ldapContext = openLDAPdirContext(ldapContext, ldapEnv);
            ldapContextTemp = ldapContext;
        }          
    }
    catch (NamingException namEx) {
        System.out.println("Error " + namEx);
    }    
    
    //rename ou first
    Enumeration en = hDistinguishedNameMove.keys();
    // Keys are old distinguished names and values the new ones.
    while (en.hasMoreElements()) {
        old_distinguishedName = (String)en.nextElement();
        new_distinguishedName = (String)hDistinguishedNameMove.get(old_distinguishedName);
        // Names that differ only in case are skipped, so they produce no command.
        if (!old_distinguishedName.equalsIgnoreCase(new_distinguishedName)) {
          //renaming is not done here; the command line is always written out instead
          try {
            System.out.println("Renaming :" + old_distinguishedName + " --to--> " + new_distinguishedName);
            // The thrown exception sends every differing pair into the catch below, so each rename
            // becomes a command line, e.g. "dsmod \"OU=A\" \"OU=B\"" with the default template.
            throw new NamingException("Error Naming Exception");
          }
          catch (NamingException ne) {
              System.out.println("Error "+ne);
                tempStr = cmdLineOUrename.replace("{1}",old_distinguishedName).replace("{2}",new_distinguishedName);
                tempStr = tempStr + eol;
                // A write failure is logged for that line and the next line is still attempted.
                try  {onErrorWriteCmdLines.write(tempStr); }
                        catch (Exception ign)
                        {
                            System.out.println("Error writing to ErrorCmdFile"+ign);
                        }
                logger.info(tempStr);
          }
        }
    }
     
    //for each group remove the users first
    Enumeration en1 = hDelGroupList.keys();
    // Keys are group names and values are ArrayLists of user names to remove.
    while (en1.hasMoreElements()) {
        try {
            groupName = (String)en1.nextElement();
            arrLst = (ArrayList) hDelGroupList.get(groupName);
            // A group with an empty list throws nothing, so no line is written for it.
            if (arrLst.size() > 0) {
                ModificationItem[] mods = new ModificationItem[arrLst.size()];
                for (int kk = 0; kk < arrLst.size(); kk++) {
                    userName = (String)arrLst.get(kk);
                    mods[kk] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE,
                                new BasicAttribute(groupAttributeName, userName));
                }
                System.out.println("Removed " + userName + " from " + groupName);
                // This throw moves control to the catch, which writes the removal lines for the
                // whole group.
                throw new Exception("New Exception ");
            }
        }
	catch (Exception e)  {	
            System.err.println("Problem removing member: "+ userName +" to " + groupName + "\n" + e);
            // One line per user, e.g. user "CN=Jo,OU=Staff" and group "Sales" fill {1} and {2} of
            // the remove template.
            for (int kk = 0; kk < arrLst.size(); kk++) {
            userName = (String)arrLst.get(kk);
            tempStr = cmdLineUserRemoveFromGroup.replace("{1}", userName).replace("{2}", groupName);
            tempStr = tempStr + eol;
            try  {onErrorWriteCmdLines.write(tempStr); }
                catch (Exception ign)
                {
                    System.out.println("Error writing to ErrorCmdFile"+ign);
                }
            logger.info(tempStr);
            }
        }
    }

    //for each group add the users 
    Enumeration en2 = hAddGroupList.keys();
    // Keys are group names and values are ArrayLists of relative user names to add.
    while (en2.hasMoreElements()) {
        try {
            groupName = (String)en2.nextElement();
            arrLst = (ArrayList) hAddGroupList.get(groupName);
            if (arrLst.size() > 0) {
                ModificationItem[] mods = new ModificationItem[arrLst.size()];
                for (int kk = 0; kk < arrLst.size(); kk++) {
                    // The added name is completed with the profile's default baseName field, not a
                    // per-call base.
                    userName = arrLst.get(kk) + "," + baseName;
                    mods[kk] = new ModificationItem(DirContext.ADD_ATTRIBUTE,
                                new BasicAttribute(groupAttributeName, userName));	
                }
                System.out.println("Added " + userName + " to " + groupName);
                // As in the removal pass, the throw moves control to the catch, which writes the
                // lines.
                throw new Exception("New Exception ");
            }
        }
        catch (Exception e)  {
            System.err.println("Problem adding member: " + userName + " to " + groupName + "\n" + e);
            for (int kk = 0; kk < arrLst.size(); kk++) {
            // E.g. "CN=Jo" with baseName "OU=Staff,DC=example,DC=com" puts
            // "CN=Jo,OU=Staff,DC=example,DC=com" in place of {1}.
            userName = arrLst.get(kk) + "," + baseName;
            tempStr = cmdLineUserAddToGroup.replace("{1}", userName).replace("{2}", groupName);
            tempStr = tempStr + eol;
            try  {onErrorWriteCmdLines.write(tempStr); }
                catch (Exception ign)
                {
                    System.out.println("Error writing to ErrorCmdFile"+ign);
                }
            logger.info(tempStr);
            }
        }
    }
 
    // Closes the context only if this call opened it.
    if (dirContextAutoClose) {
        closeLDAPdirContext(ldapContextTemp);
    }
  }
  
  //adds this user to the input Hashtable hMemberOfGrps to get which group user is added to
  public synchronized Hashtable addToMemberOfGroupHashTable(String uniqueUsernameAttributeName, String uniqueMemberOfAttributeName, String username, String baseName, Hashtable hMemberOfGrps, Hashtable set_Attributes, String search_Filter)
  {
    // Passes no group-name pattern, so every group of the user is recorded.
    return addToMemberOfGroupHashTable( uniqueUsernameAttributeName, uniqueMemberOfAttributeName, username, baseName, hMemberOfGrps, set_Attributes, search_Filter, null);
  }
   
  //adds this user to the input Hashtable hMemberOfGrps to get which group user is added to
  //  only group where matchGroupCharSequence is found will be added to the group
  public synchronized Hashtable addToMemberOfGroupHashTable(String uniqueUsernameAttributeName, String uniqueMemberOfAttributeName, String username, String baseName, Hashtable hMemberOfGrps, Hashtable set_Attributes, String search_Filter, String matchGroupCharSequence) 
  {
        // Finds the first entry matching the filter and records the user under each group named in
        // its member-of attribute whose CN contains matchGroupCharSequence. The map's key is the
        // group value and its value is a Hashtable of username to user distinguished name. The
        // same map is returned and can be passed back in to accumulate several users.
        DirContext ldapContextTemp = null;
        //setting a unique attribute, a attribute which has value and unique across the ldap server
        //name is attribute provided by server to search this
        String[] unique_Attribute  = {uniqueUsernameAttributeName, uniqueMemberOfAttributeName};
	// A null map is replaced by a new one, which the caller gets back as the return value.
	if (hMemberOfGrps == null)  hMemberOfGrps = new Hashtable();
	//when example string will look like (&(objectClass=user)(uniqueMember=#{USER}));
	if (baseName == null)
            baseName = this.baseName;	
	if (set_Attributes == null)
            set_Attributes = this.set_Attributes;
	if (search_Filter == null)
            search_Filter = this.search_Filter;           
	try {
            SearchControls srchControls = new SearchControls();
            // Both the username attribute and the member-of attribute are requested in one search.
            srchControls.setReturningAttributes(unique_Attribute);
            srchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            String searchFilter = search_Filter.replace(USER_REPL_STR, escapeFilterValue(username)) ;

            try {
                if (dirContextAutoClose) {
                    //always create new dirContext
                    ldapContextTemp = openLDAPdirContext(null, ldapEnv);
                }
                else {
                    ldapContext = openLDAPdirContext(ldapContext, ldapEnv);
                    ldapContextTemp = ldapContext;
                }

                NamingEnumeration srchResponse = ldapContextTemp.search(baseName, searchFilter, srchControls);
                String name = "";
                // Only the first search result is used.
                if (srchResponse.hasMoreElements()) {
                    SearchResult si = (SearchResult) srchResponse.next();
                    Attributes attrs = si.getAttributes();
 
                    if (attrs != null) {
                        // if unique found extract the name
                        ArrayList groupList = new ArrayList(0);
                        boolean checkforMatch = true;
                        // The loop follows the array order, username attribute first, so when it
                        // matches, name is already set while the group values are handled.
                        for (int i = 0; i < unique_Attribute.length; i++) {
                            Attribute attr = attrs.get(unique_Attribute[i]);
                            if (attr != null) {
                                String attrId = attr.getID();
                                Enumeration vals = attr.getAll();
                                while (vals.hasMoreElements()) {
                                  String reqElement = (String) vals.nextElement();
                                  if (attrId.equalsIgnoreCase(uniqueMemberOfAttributeName)) {
                                    //memberOf attribute identified
                                    checkforMatch = (((matchGroupCharSequence == null) || (matchGroupCharSequence.isEmpty())) ? true : false);
                                    if (!checkforMatch) {
                                        //check for one CN has matching group
                                        //tmpArr will be having all the CN, OU, DC, L value pairs
                                        String tmpArr[];
                                        // Escaped commas are hidden before splitting: "CN=Sales\,
                                        // East,OU=Groups" splits into "CN=Sales\#COMMA# East" and
                                        // "OU=Groups", and the first is turned back into
                                        // "CN=Sales\, East".
                                        tmpArr = reqElement.replace("\\,","\\#COMMA#").split(",");
                                        if (tmpArr != null  && tmpArr.length > 0) {
                                            for (int ki=0; ki < tmpArr.length; ki++) {
                                                tmpArr[ki] = tmpArr[ki].replace("\\#COMMA#", "\\,");
                                                String[] tmp_Arr =  tmpArr[ki].split("=");
                                                // The CN value test is a case-sensitive substring
                                                // match, so with pattern "East" the CN "Sales\,
                                                // East" is accepted.
                                                if (tmp_Arr[0].equalsIgnoreCase("CN") && tmp_Arr[1].contains(matchGroupCharSequence)) {
                                                    checkforMatch = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (checkforMatch) {
                                        // The first member of a group creates that group's inner
                                        // table.
                                        Hashtable hT = (Hashtable)hMemberOfGrps.get(reqElement);
                                        if (hT == null) {
                                            hT = new Hashtable(1); //initial capacity 1
                                            hMemberOfGrps.put(reqElement, hT);
                                        }
                                        groupList.add(reqElement); //groupList used just so that we can remove if member of non-matching group when name is found
                                        // The stored distinguished name is the relative name plus
                                        // baseName, or
                                        // uniqueUsernameAttributeName=username,baseName when the
                                        // name is not yet known.
                                        hT.put(username, (name.isEmpty() ? uniqueUsernameAttributeName+"="+username+","+baseName : name +"," + baseName));
                                   }
                                } else if (attrId.equalsIgnoreCase(uniqueUsernameAttributeName) && reqElement.equals(username)) {
                                        // Set only when the returned value equals the username
                                        // exactly and case-sensitively.
                                        name = si.getName();
                                        //make sure name is not null
                                        if (name == null)  name = "";
                                        System.out.println("**>>" + attrId +" => "+reqElement + " Username="+username + "=> ["+name+"]");
                                  }
                                }
                               attr.clear();
                            }
                        }
                        // If the username was never confirmed, the user is removed from every
                        // group added above; the group keys stay, possibly with empty tables.
                        if (name.isEmpty()) {
                            //now remove this user from the groups added above using groupList
                            for (int i=0; i < groupList.size(); i++) {
                                Hashtable grpMembers = (Hashtable)hMemberOfGrps.get(groupList.get(i));
                                if (grpMembers != null) {
                                    grpMembers.remove(username);
                                }
                            }
                        }
                        groupList.clear();
                    }
                }
                if (srchResponse != null) {
                    try {
                        srchResponse.close();
                    }
                    catch (Exception ign) {}
               }
           }
           catch (NamingException namEx) {
               System.out.println("Error " + namEx);
            }

        } catch (Exception e) {
            System.out.println(" Fetch error: for " + username + ":" + e);
        }               
        finally {
           if (dirContextAutoClose) {
               closeLDAPdirContext(ldapContextTemp);
            }
        }
        // The same map that was passed in, or the new one, with this user's groups added.
        return hMemberOfGrps;
  }  
  
  /**
   * Flag UPDATE_ATTRIBUTE alone means REPLACE with no ADD retry, because the ADD bit is not set.
   */
  private int[] updateLDAPdetails(boolean updtBulk, DirContext ldap_Context, String name, String baseName, Hashtable set_Attributes) {
    return updateLDAPdetails(updtBulk, ldap_Context, name, baseName, set_Attributes, UPDATE_ATTRIBUTE);
  }
  
  /**
   * Applies each non-blank attribute to the entry name,baseName, either one modifyAttributes call
   * per attribute or one call for all of them in bulk mode. It returns {successCount, errorCount},
   * where a REPLACE and its ADD retry each count, and a failed bulk call falls back to the
   * per-attribute path.
   */
  private synchronized int[] updateLDAPdetails(boolean updtBulk, DirContext ldap_Context, String name, String baseName, Hashtable set_Attributes, short flag_AddUpdDel) 
  {
    // Without a resolved entry name nothing is modified and {0,0} is returned.
    if (name == null || name.trim().length() <= 0) {
       int xRet[] = {0,0};
       System.out.println(" Name is null / nil for  " +  baseName + ":"+ set_Attributes.toString());
       return xRet;
    }
    
    int successCnt = 0;
    int errorCnt = 0;
    // Bits are checked in the order UPDATE, DELETE, ADD: flag 3 gives REPLACE, 5 gives REMOVE, 1
    // gives ADD, and 0 falls back to REPLACE.
    int actionAttrib = (flag_AddUpdDel & UPDATE_ATTRIBUTE) >0 ? DirContext.REPLACE_ATTRIBUTE : ((flag_AddUpdDel & DELETE_ATTRIBUTE) >0 ? DirContext.REMOVE_ATTRIBUTE : ((flag_AddUpdDel & ADD_ATTRIBUTE) >0 ? DirContext.ADD_ATTRIBUTE : DirContext.REPLACE_ATTRIBUTE));
    String attrib_key = "";
    String attrib_val = "";
    ArrayList attribList = new ArrayList();
    String msgStr = "";
    Enumeration enu = set_Attributes.keys();
    while (enu.hasMoreElements()) {
      attrib_key = (String) enu.nextElement();
      attrib_val = (String) set_Attributes.get(attrib_key);
 
      // Null or blank values are skipped, so they can neither set nor remove an attribute.
      if (attrib_val == null || attrib_val.trim().length() <= 0) {
        continue;
      }
      //for each attribute update in the ldap 
      msgStr = name+","+baseName +" -> " + attrib_key+":"+attrib_val+" ";  
      // Per-attribute mode: a failure affects only that attribute, and the loop carries on.
      if (!updtBulk) {
        int err = 0;
        ModificationItem[] mods = new ModificationItem[1];
        mods[0] = new ModificationItem(actionAttrib, 
                                     new BasicAttribute(attrib_key, attrib_val));
        try {
          ldap_Context.modifyAttributes(name + "," + baseName, mods);
          System.out.println("Updated->" + msgStr);
          successCnt++;
        }
        catch (NamingException ex) {
            System.out.println("Error " + msgStr + ex);
          errorCnt++;
          err= 1;
        } 
        catch (Exception ign) { 
          System.out.println("Error " + msgStr + ign);
          errorCnt++;
          err= 2;
        }
        // Retries as ADD only when the ADD bit is combined with another bit; with flag 3 a failed
        // REPLACE followed by a successful ADD counts as one error and one success.
        if (err >0 && flag_AddUpdDel != ADD_ATTRIBUTE && (flag_AddUpdDel & ADD_ATTRIBUTE) == ADD_ATTRIBUTE)
        {
            //add this attribute only if flag is not ADD_ATTRIBUTE, as attrib already tried with ADD_ATTRIBUTE
            mods[0] = new ModificationItem(DirContext.ADD_ATTRIBUTE, 
                                     new BasicAttribute(attrib_key, attrib_val));
            try {
                ldap_Context.modifyAttributes(name + "," + baseName, mods);
                System.out.println("Updated->" + msgStr);
                successCnt++;
            }
            catch (NamingException ex) {
                errorCnt++;
              System.out.println("Error " + msgStr + ex);
            } 
            catch (Exception ign) { 
              errorCnt++;
              System.out.println("Error " + msgStr + ign);
            }                
        }
      }
      else
      {
        //when bulk update add to the attribList
        attribList.add(new BasicAttribute(attrib_key, attrib_val));
      }
    }
    
    // Bulk mode sends every collected attribute in one modifyAttributes call, so the entry is
    // changed only if the whole call succeeds.
    if (updtBulk) {
        int err = 0; //no error
        ModificationItem[] mods = new ModificationItem[attribList.size()];
        for (int i=0; i < mods.length; i++) {
            mods[i] = new ModificationItem(actionAttrib, (BasicAttribute)attribList.get(i));
        }

        try {
            ldap_Context.modifyAttributes(name + "," + baseName, mods);
            // A successful bulk call counts as one success however many attributes it carried.
            successCnt++;
            System.out.println("Updated->" + msgStr);
        }
        catch (NamingException ex) {
            System.out.println("Error " + msgStr + ex);
          errorCnt++;
          err=1;
        } 
        catch (Exception ign) { 
          System.out.println("Error " + msgStr + ign);
          errorCnt++;
          err= 2;
        }         
        
        // The same ADD retry as in per-attribute mode, applied to the whole list; it clears err
        // when it succeeds.
        if (err > 0 && flag_AddUpdDel != ADD_ATTRIBUTE && (flag_AddUpdDel & ADD_ATTRIBUTE) == ADD_ATTRIBUTE)
        {
            //add attribList only if flag is not ADD_ATTRIBUTE as attrib already tried with ADD_ATTRIBUTE
            for (int i=0; i < mods.length; i++) {
                mods[i] = new ModificationItem(DirContext.ADD_ATTRIBUTE, (BasicAttribute)attribList.get(i));
            }
            try {
                ldap_Context.modifyAttributes(name + "," + baseName, mods);
                successCnt++;
                err = 0;
                System.out.println("Updated->" + msgStr);
            }
            catch (NamingException ex) {
                System.out.println("Error " + msgStr + ex);
              errorCnt++;
              err=1;
            } 
            catch (Exception ign) { 
              System.out.println("Error " + msgStr + ign);
              errorCnt++;
              err= 2;
            }         
        }
        // Passing false makes the retry run per attribute, so it cannot recurse again; e.g. a
        // failed bulk call with flag 2 gives {0,1}, and three successful single updates then make
        // {3,1}.
        if (err > 0) {
            //try again attribute by attribute - passing false ensures it is the second fail (else goes into recursive loop)
            int[] xRet = updateLDAPdetails(false, ldap_Context, name, baseName, set_Attributes, flag_AddUpdDel);
            successCnt = successCnt + xRet[0];  //add the cnt of second try 
            errorCnt = errorCnt + xRet[1];      //add the cnt of second try 
        }
    }
    attribList.clear();
    // Returned as {successCount, errorCount}.
    int xRet[] = {successCnt,errorCnt};
    return xRet;
  }
 
  /**
   * Returns the shared context when it is open; otherwise it returns a new context without storing
   * it, and the caller must close that one.
   */
  public DirContext openLDAPdirContext() throws NamingException {
        return openLDAPdirContext(ldapContext, ldapEnv);
  }

  //encodes a value for use inside an LDAP search filter (RFC 4515)
  private static String escapeFilterValue(String value) {
        // Null is returned unchanged, and String.replace then throws on it, so a null username
        // ends in the caller's catch.
        if (value == null) {
            return null;
        }
        // Backslash, '*', parentheses and NUL become backslash plus two hex digits, so "a*(b)"
        // becomes "a\2a\28b\29".
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\5c"); break;
                case '*':  sb.append("\\2a"); break;
                case '(':  sb.append("\\28"); break;
                case ')':  sb.append("\\29"); break;
                case '\0': sb.append("\\00"); break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
  }
  
  /**
   * Creates a context from the environment only when the given one is null; an existing context is
   * returned as it is.
   */
  private DirContext openLDAPdirContext(DirContext ldapContext, Hashtable ldapEnv) throws NamingException {
        if (ldapContext == null) {
            ldapContext = new InitialDirContext(ldapEnv);
        }
    return ldapContext;
  }
  
  
}
