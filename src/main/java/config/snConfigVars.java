/*
 * Reads a key=value configuration file into static settings, then either builds Apache Commons
 * DBCP shared connection pools from them or looks up JNDI data sources, and hands out connections
 * that have passed a validation query. Constructing an instance runs initialization under the
 * class lock. There, loadValues parses the file, initConnection builds the primary pool, and
 * initMultiConnection builds the per-database pools marked for startup. All state is static and
 * shared by every instance, and two flags track it: instantiated means the values are loaded,
 * initialized means the primary pool is ready. The connection getters make up to two attempts,
 * reload the values when initialized has been cleared, and ping each connection before returning
 * it.
 */
package config;

import connect.snDBConnectorBean;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.commons.dbcp.cpdsadapter.DriverAdapterCPDS;
import org.apache.commons.dbcp.datasources.SharedPoolDataSource;

/**
 * All fields are static, so every instance reads and writes the same settings and pools; only the
 * first construction, or one after the flags are cleared, does any loading.
 */
public final class snConfigVars {
    
    /**
     * Replaced in loadValues by the name that snConfigFile supplies, so this default only shows
     * until the first load.
     */
    private static String cfgFile = "c:/snConfig/snConfig.ini";
    
    /*** Configuration Variables Names ***/
    // Obsolete variables in the config file
    public static final String ipAddr = "localhost";
    public static final String ipPort = "8084";
    
    /**
     * Key names in the configuration file; they match regardless of case, because putHash and
     * getHashStr upper-case every key before storing or reading it.
     */
    public static final String ODBCName = "Name";
    public static final String JDBCurl = "JDBCurl";
    public static final String ODBCdbms = "dbms";
    public static final String ODBClogin = "login";
    public static final String ODBCpswd = "pass";
    public static final String JDBCDriver = "Driver";
    public static final String ODBCValidStr = "validation";
    public static final String DataBaseType = "DataBase Type";
    
    /**
     * These three connection limits go to the SharedPoolDataSource; the three statement limits
     * below go to the DriverAdapterCPDS, which pools prepared statements.
     */
    public static final String ConnMAXActive = "Max Active Connections";
    public static final String ConnMAXWait = "Max Wait Milliseconds until New Connection";
    public static final String ConnMAXIdle = "Max Idle Connections";
    public static final String StmtMAXActive = "Max Active Statements";
    public static final String StmtMAXIdle = "Max Idle Statements";
    public static final String StmtMINIdleTime = "Min Idle Milliseconds for Statement Eviction";
    
    /**
     * loadValues appends a 1-based index to this prefix, so with five array slots the keys are
     * "UserConfigFileName-1" through "UserConfigFileName-5".
     */
    public static final String UserCfgFile = "UserConfigFileName-";
    public static final String LogFilePropertiesFileName = "LogFilePropertiesFileName";
    public static final String MailCfgFileName = "MailConfigFileName";
    public static final String SMSCfgFileName = "SMSConfigFileName";
    public static final String DashBoardURL = "DashBoard URL";
    public static final String SSOFilterCfgFileName = "SSO Filter Config Properties XML File Name";
    public static final String CASCfgFileName = "CAS Config Properties File Name";
    public static final String LDAPCfgFileName = "LDAP Interface Configuration File";
    
    /**
     * Any key starting with this prefix names one database; the rest of the key becomes its id,
     * and the value is the XML file name handed to snDBConnectorBean.
     */
    public static final String DBConnectionPropertiesXMLFileName = "DataBase Connection Properties XML File Name-";
    
    /**
     * Read as an integer; any non-zero value switches every connection path from internal pools to
     * JNDI data sources.
     */
    public static final String JNDI_DBConnectionPoolEnabled = "JNDI DataBase Connection Pool Enabled";
    /**
     * The text after this prefix is the JNDI pool id; the value is either a single lookup name, or
     * a context name and a data source name separated by blanks or tabs.
     */
    public static final String JNDI_DBConnectionPoolName = "JNDI DataBase Connection Pool Name-";
    /**
     * Upper-cased after loading so that it matches the upper-cased pool ids that key
     * hJNDI_DataSources.
     */
    public static final String JNDI_DBConnPrimaryPoolName = "JNDI Primary DB Connection Pool Name";
    public static final String LoadPoolOnStartup = "Load Database Pool on Startup";
    /**
     * Both values are seeded into the parse table as strings, so a file without these keys keeps
     * the current numbers.
     */
    public static final String LoadDBPoolMaxRetries = "Database Pool Reconnect Max. Retries";
    public static final String LoadDBPoolRetryWait = "Database Pool Reconnect Wait seconds before Retry";
    
    /**
     * Any key starting with this text is stored under the fixed id below; after upper-casing, that
     * pool lives under "SNMAILER".
     */
    public static final String MailDBConnectionPropertiesXMLFileName = "DataBase Connection Properties XML File Name for Emailing";
    public static final String MAIL_multiDB_ID = "snMAILER";
    
    /**
     * The text after this prefix is the function id, and the value is parsed as an integer level.
     */
    public static final String FUNCTION_EnableLevel = "Function Enable Level-";
    public static final String SSOEnabled = "SSO Enabled";
    public static final String CASEnabled = "CAS Enabled";  
    public static final String CAShomeURL = "Home URL";
    
    /**
     * Because this is true, each getter that checks it prints the value it returns to standard
     * output.
     */
    public static final boolean debug = true;
    
    public static final String ResponseContentSearchPattern = "Response Content Search Pattern";
    public static final String ResponseContentReplacePattern = "Response Content Replace Pattern";
    /**
     * Unlike the other prefixed keys, the parameter name after this prefix keeps its original
     * case.
     */
    public static final String PersistentRequestParameter = "Persistent Request Parameter-";
    
    
    ///// Database supported types and number settings
    public static final int dataBaseSYBASE = 0;
    /**
     * The constants equal the index of their names in dbType, which is how loadValues maps the
     * configured text to a number.
     */
    public static final int dataBaseORACLE = 1;
    public static final String [] dbType = { "SYBASE", "ORACLE" };
    
    /**
     * Keeps its prior value when the configured type matches no entry in dbType.
     */
    public static int thisDataBaseType = dataBaseSYBASE;

    /////////////// Server token IDs in the servlet request
    public static final int MacAddr = 9900;
    public static final int RemoteAddr = 9901;
    public static final int DBConn = 9903;
    public static final int SystemName = 9905;
    public static final int ServletAlias = 9906;
    public static final int ConnID = 9907;
    public static final int client = 9908;
    public static final int request = 9909;
    public static final int response = 9910;
    public static final int cfgLib = 9911;
    public static final int ImgPath = 9912;
    public static final int CssPath = 9913;
    public static final int Session = 9915;
    public static final int SQLstmt = 9916;
    public static final int SQLerr = 9917;
    public static final int SelGrp = 9918;
    public static final int SelCopyToHash = 9919;
    public static final int CustContForm = 9920;
    
	/**
	 * Overwritten in loadValues with the name that snConfigFile reports.
	 */
	public static String applicationName = "APPLN. NAME NOT YET SET";


    /*** Configuration Variables ***/
    private static boolean instantiated = false;
    /**
     * True once initConnection succeeds; cleared by reInitialize, by a failed ping and by
     * connection errors, which makes the next getter rebuild the pool.
     */
    private static boolean initialized = false;
    private static Connection DBConnection = null;
    
    /**
     * Defaults that loadValues seeds into its parse table before reading, so any key missing from
     * the file leaves these values in place.
     */
    private static String sODBCName = "snMiLaaMi";
    private static String sJDBCurl = "jdbc:odbc:Name";
    private static String sODBCdbms = "ibs2004";
    private static String sODBClogin = "ibs2004";
    private static String sODBCpswd = "XXxxxXX";
    private static String sJDBCDriver = "sun.jdbc.odbc.JdbcOdbcDriver";
    private static String sODBCValidStr = " SELECT 1 ";

    private static String sLogFilePropertiesFileName = "c:/snConfig/logs/log4j.properties";
    private static String sMailCfgFileName = "c:/snConfig/mail/snMailConfig.ini";
    private static String sSMSCfgFileName = "c:/snConfig/sms/snSMSConfig.ini";
    private static String sLDAPCfgFileName = "c:/snConfig/LDAP/snLDAPConfig.ini";
    private static String sDashBoard_URL = "/../snDashBoard/sn_DashBoard";
    private static String sSSOFilterCfgFileName = "c:/snConfig/SSO/snDominoFilter.xml";
    private static String sCASCfgFileName = "c:/snConfig/SSO/snCAS.ini";

	/**
	 * Five slots matched to keys -1 through -5; loadValues overwrites the array in place rather
	 * than replacing it.
	 */
	public static String [] sUserCfgFileName = { "c:/snConfig/cfg/snUserCfg1.cfg", "c:/snConfig/cfg/snUserCfg2.cfg", "c:/snConfig/cfg/snUserCfg3.cfg", "", "" };
	/**
	 * Slot 0 is blank so that month numbers 1 to 12 index their names directly.
	 */
	public static final String [] mthArr = { " ", "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };

    /**
     * Decides, in every connection method, whether connections come from the internal pools or
     * from hJNDI_DataSources.
     */
    public static boolean snJNDI_DBConnectionPoolEnabled = false;
    /**
     * True only when the enable key is non-zero and a non-blank filter file name is configured;
     * CAS follows the same rule with its own file.
     */
    public static boolean snSSOEnabled = false;
    public static boolean snCASEnabled = false;
    public static String sCAShomeURL = "";

    private static String sJNDI_DBConnPrimaryPoolName = "";

    /**
     * Defaults that loadValues overrides when the file gives numeric values; a blank value becomes
     * 0.
     */
    private static int iConnMAXActive = 10;
    private static int iConnMAXWait = 50;
    private static int iConnMAXIdle = 5;
    private static int iStmtMAXActive = 0;
    private static int iStmtMAXIdle = 0;
    private static int iStmtMINIdleTime = 0;
    
    /**
     * The primary internal pool; initConnection closes the previous one before building its
     * replacement.
     */
    private static SharedPoolDataSource sharedDataSource = null;
    
    /**
     * Counted down by reInitialize(true) each time a reload still leaves no valid connection;
     * reloading stops once it reaches 0.
     */
    public static int nLoadDBPoolMaxRetries = 500;
    public static int nLoadDBPoolRetryWait = 30;
    
    /**
     * Maps upper-cased database ids to snDBConnectorBean objects, each of which holds its own pool
     * once one is built.
     */
    public static final Hashtable hSharedPoolDataSources = new Hashtable();       //built internally
    /**
     * Maps upper-cased pool ids to the DataSource objects looked up in JNDI during loadValues.
     */
    public static final Hashtable hJNDI_DataSources = new Hashtable(); //built from the Application Server if snJNDI_DBConnectionPoolEnabled
    /**
     * Maps upper-cased function ids to integer levels stored as strings.
     */
    public static final Hashtable hFunctionEnableLevel = new Hashtable();
    /**
     * Keys keep their original case; loadValues adds to this table without clearing it, so entries
     * from earlier loads stay unless the file overwrites them.
     */
    public static Hashtable hPersistentRequestParameters = new Hashtable();
    
    public static String sResponseContentSearchPattern = "";
    public static String sResponseContentReplacePattern = "";
    

    
    /**
     * The class lock keeps concurrent constructors from loading twice. The file is read only when
     * instantiated is false, which is why reInitialize clears both flags. The startup pools are
     * built even when the primary pool fails.
     */
    private void initialization() {
        synchronized( snConfigVars.class ) {
          if( !initialized ) {
              if( !instantiated ) loadValues();
              // In JNDI mode this returns true without building anything, since the data sources
              // were already looked up by loadValues.
              initialized = initConnection();
              
              initMultiConnection();
          }
        }
    }

    /**
     * Clearing both flags before calling initialization makes it reread the file and rebuild the
     * primary and startup pools.
     */
    public void reInitialize() {
        initialized = false;
        instantiated = false;
        initialization();
    }
    
    /**
     * When verifyRetryCount is true, a reload happens only while the retry count is above 0, and
     * the count drops only if a fresh connection then fails the ping. For example, a count of 500
     * becomes 499 after a failed reload and stays 500 after a good one. At 0 the method just
     * prints a message.
     */
    public void reInitialize(boolean verifyRetryCount) {
        if( !verifyRetryCount )
          reInitialize();
        else {
          int retryCnt = getDBReconnectRetryCount();
          if( retryCnt > 0 ) {
            reInitialize();
            
            // before we decrement the retry count, we must check
            //   if we really don't have a valid connection
            Connection con = setDBConnection( );
            if( !pingDBConnection(con) ) {
              --retryCnt;
              setDBReconnectRetryCount(retryCnt);
            }
            try { con.close(); } catch( Exception ee ) {}
            
          } else System.out.println("ReInitialization Max Retry Count Reached ");
        }
    }
    
    
    /**
     * Every construction calls initialization, but it does nothing once initialized is true.
     */
    public snConfigVars() {
        initialization();
    }

	// this must be called after load values
    static synchronized boolean initMultiConnection() {
        boolean retVal = false;
        
        if( snConfigVars.instantiated ) {
            // initialize data base pools
            Enumeration enum_hSDB = snConfigVars.hSharedPoolDataSources.keys();
            String keystr = null;
            while( enum_hSDB.hasMoreElements() ) { 
              keystr = (String)enum_hSDB.nextElement();
              snDBConnectorBean snDB = (snDBConnectorBean)snConfigVars.hSharedPoolDataSources.get( keystr );
                                        
              // The poolCreated check keeps an existing pool from being replaced and its open
              // connections from being orphaned.
              if( snDB.getloadDatabasePoolOnStartup() && !snDB.poolCreated() ) {
                snDB.sharedDataSource = initConnection( snDB );
              }
            }
                
        }   // endif on instantiated

        retVal = true;
        return retVal;
    }

    /**
     * Builds the primary pool from the static settings: the adapter carries the driver, URL, login
     * and statement limits, and the SharedPoolDataSource adds the connection limits and validation
     * query. It returns false only when an exception was caught and printed.
     */
    static synchronized boolean initConnection() {
        boolean retVal = false;

        if( snJNDI_DBConnectionPoolEnabled ) retVal = true;
        else {
          
          try {

            DriverAdapterCPDS myConnectionPoolDataSource = new DriverAdapterCPDS();
            myConnectionPoolDataSource.setDriver( sJDBCDriver );
            myConnectionPoolDataSource.setUrl( sJDBCurl );
            myConnectionPoolDataSource.setUser( sODBClogin );
            myConnectionPoolDataSource.setPassword( sODBCpswd );
            myConnectionPoolDataSource.setMaxActive( iStmtMAXActive );
            myConnectionPoolDataSource.setMinEvictableIdleTimeMillis( iStmtMINIdleTime );
            myConnectionPoolDataSource.setMaxIdle( iStmtMAXIdle );

            // Closing the old pool before building the new one releases its idle connections;
            // errors on close are ignored.
            if( sharedDataSource != null ) {
                try { sharedDataSource.close(); } catch( Exception ignore ) {}
            }
            sharedDataSource = new SharedPoolDataSource();
            sharedDataSource.setConnectionPoolDataSource( myConnectionPoolDataSource );
            sharedDataSource.setMaxActive( iConnMAXActive );
            sharedDataSource.setMaxWait( iConnMAXWait );
            sharedDataSource.setMaxIdle( iConnMAXIdle );
          
            // The pool runs this query to check connections; the ping methods below run the same
            // string themselves.
            sharedDataSource.setValidationQuery( sODBCValidStr );
            
            retVal = true;
          } catch( Exception e ) {
            System.out.println("configVars Exception : " + e);
          }

        }  // endif when connection pool enabled
        
        return retVal;
    }

    /**
     * Builds a pool from one bean's settings and returns it for the caller to store. The local
     * variable hides the static primary pool field, which stays untouched. It returns null in JNDI
     * mode or when building fails, and closes any pool the bean already holds.
     */
    static synchronized SharedPoolDataSource initConnection( snDBConnectorBean snConn ) {
        SharedPoolDataSource sharedDataSource = null;
        if( snJNDI_DBConnectionPoolEnabled ) { // nothing to do, JNDI pools are looked up in loadValues

        } else {
          try {

            DriverAdapterCPDS myConnectionPoolDataSource = new DriverAdapterCPDS();
            myConnectionPoolDataSource.setDriver( snConn.getJDBCDriver()  );
            myConnectionPoolDataSource.setUrl( snConn.getJDBCurl() );
            myConnectionPoolDataSource.setUser( snConn.getLogin() );
            myConnectionPoolDataSource.setPassword( snConn.getPassword() );
            myConnectionPoolDataSource.setMaxActive( snConn.getMaxActiveStmts() );
            myConnectionPoolDataSource.setMinEvictableIdleTimeMillis( snConn.getMinIdleTime() );
            myConnectionPoolDataSource.setMaxIdle( snConn.getMaxIdleStmts() );

            if( snConn.sharedDataSource != null ) {
                try { snConn.sharedDataSource.close(); } catch( Exception ignore ) {}
            }
            sharedDataSource = new SharedPoolDataSource();
            sharedDataSource.setConnectionPoolDataSource( myConnectionPoolDataSource );
            sharedDataSource.setMaxActive( snConn.getMaxActiveConn() );
            sharedDataSource.setMaxWait( snConn.getMaxWaitConn() );
            sharedDataSource.setMaxIdle( snConn.getMaxIdleConn() );

            sharedDataSource.setValidationQuery( snConn.getValidationStr() );
          } catch( Exception e ) {
            System.out.println("configVars Shared Data Source Exception : " + e);
            sharedDataSource = null;
          }
        } // endif on connection pool enabled
        
        return sharedDataSource;
    }


    /**
     * Counts only the primary internal pool, so the result is 0 in JNDI mode or before a pool is
     * built.
     */
    public int getNumOfActiveConnections() {
        return sharedDataSource == null ? 0 : sharedDataSource.getNumActive();
    }
    public int getNumOfIdleConnections() {
        return sharedDataSource == null ? 0 : sharedDataSource.getNumIdle();
    }

    /**
     * A null connection is ignored, and a close failure is passed back to the caller unchanged.
     */
    private static void closeDBPoolConnection( Connection con ) throws SQLException {
        if( con != null )
            try {
              con.close();
            } catch( SQLException e ) {
              throw e;
            }
    }
    
    /**
     * Takes a connection from the primary pool, or in JNDI mode from the data source named by the
     * upper-cased primary pool name. A connection that fails the ping is closed and null is
     * returned, and initialized is cleared so that setDBConnection rebuilds the pool on its next
     * attempt.
     */
    private static Connection getDBPoolConnection() throws SQLException {
      Connection con = null;
      if( !snJNDI_DBConnectionPoolEnabled ) {
        con = sharedDataSource.getConnection();
      } else {
        DataSource ds = (DataSource)hJNDI_DataSources.get( sJNDI_DBConnPrimaryPoolName );
        if( ds != null ) {
          con = ds.getConnection();
        }
      } // endif on connection pool selected

      // In JNDI mode this happens when the primary pool name is not in hJNDI_DataSources.
      if( con == null )
        throw new SQLException(" The Connection is Null & A Connection was already requested from this source, further initialization is not allowed");     

      if( !pingDBConnection(con) ) {
          try {
              con.close();
          } catch( Exception ign ) {}
          con = null;
          initialized = false;
      }
      return con;
    }
    
    /**
     * The id must already be upper-cased, because the table keys are.
     */
    private static SharedPoolDataSource getSharedPoolDataSource( String multiDB_id ) {
      snDBConnectorBean snDB = (snDBConnectorBean)hSharedPoolDataSources.get( multiDB_id );
      return snDB.sharedDataSource;
    }
    
    /**
     * Same flow as the primary version, except that the pool and the ping's validation query come
     * from the bean or data source stored under multiDB_id.
     */
    private static Connection getDBPoolConnection( String multiDB_id ) throws SQLException {
      Connection con = null;
      if( !snJNDI_DBConnectionPoolEnabled ) {
        con = getSharedPoolDataSource( multiDB_id ).getConnection();
      } else {
        DataSource ds = (DataSource)hJNDI_DataSources.get( multiDB_id );
        if( ds != null ) {
          con = ds.getConnection();
        }
      } // endif on connection pool selected

      if( con == null )
        throw new SQLException(" The Connection is Null & A Connection was already requested from this source, further initialization is not allowed");     

      if( !pingDBConnection(con, multiDB_id) ) {
          try {
              con.close();
          } catch( Exception ign ) {}
          con = null;
          initialized = false;
      }
      return con;
    }
    
    /**
     * Runs a validation query on con and returns true only when it yields at least one row. In
     * JNDI mode the primary query is used; otherwise the bean's query for multiDB_id is used. A
     * null connection returns false.
     */
    public static boolean pingDBConnection( java.sql.Connection con, String multiDB_id ) {
      if( con != null ) {
            try {
                String sqlstr;
                Statement stmt = con.createStatement();
                sqlstr = snJNDI_DBConnectionPoolEnabled ? sODBCValidStr : ((snDBConnectorBean)hSharedPoolDataSources.get(multiDB_id)).getValidationStr();
                ResultSet rs = stmt.executeQuery(sqlstr);
                // An empty result closes the caller's connection; setting the local con to null
                // only changes the return value.
                if( rs != null ) {
                  if( rs.next() ) {
                    sqlstr = null;
                  } else {
                    if( rs != null ) try { rs.close(); } catch( Exception e ) {}
                    if( stmt != null ) try { stmt.close(); } catch( Exception e ) {}
                    try { con.close(); } catch( Exception e ) {}
                    con = null;
                  }
                } else {
                  if( stmt != null ) try { stmt.close(); } catch( Exception e ) {}
                  try { con.close(); } catch( Exception e ) {}
                  con = null;
                }
                // On the empty-result path these resources were already closed; closing them again
                // is harmless because errors are swallowed.
                if( rs != null ) try { rs.close(); } catch( Exception e ) {}
                if( stmt != null ) try { stmt.close(); } catch( Exception e ) {}
                sqlstr = null;
            } catch( Exception e ) {
              System.out.println( e );
              con = null;
            }
      }
      
      return (con != null);
    }
    /**
     * Same check as the overload above, always with the primary validation query.
     */
    public static boolean pingDBConnection( java.sql.Connection con ) {
      if( con != null ) {
            try {
                String sqlstr;
                Statement stmt = con.createStatement();
                sqlstr = snConfigVars.sODBCValidStr;
                ResultSet rs = stmt.executeQuery(sqlstr);
                if( rs != null ) {
                  if( rs.next() ) {
                    sqlstr = null;
                  } else {
                    if( rs != null ) try { rs.close(); } catch( Exception e ) {}
                    if( stmt != null ) try { stmt.close(); } catch( Exception e ) {}
                    try { con.close(); } catch( Exception e ) {}
                    con = null;
                  }
                } else {
                  if( stmt != null ) try { stmt.close(); } catch( Exception e ) {}
                  try { con.close(); } catch( Exception e ) {}
                  con = null;
                }
                if( rs != null ) try { rs.close(); } catch( Exception e ) {}
                if( stmt != null ) try { stmt.close(); } catch( Exception e ) {}
                sqlstr = null;
            } catch( Exception e ) {
              System.out.println( e );
              con = null;
            }
      }
      
      return (con != null);
    }

    /**
     * Makes up to two attempts. If the first connection fails the ping, initialized is cleared, so
     * the second attempt rereads the file, rebuilds the primary pool and tries again. A second
     * failure returns null.
     */
    public Connection setDBConnection()  {
        Connection con = null;
        for( int i=0; i<2 && con == null; i++ ) {
            try {
                if( !initialized ) {
                    // This is reached only when initialized is false, so the file is always reread
                    // here.
                    if( !initialized || !instantiated ) {
                        loadValues();
                    }
                    initialized = initConnection();
                }
                con = getDBPoolConnection();
            } catch( Exception e ) {
              System.out.println( e );
              initialized = false;
              // Here con is usually still null, so close throws and the empty catch absorbs it.
              try { con.close(); } catch( Exception ex ) {}
              con = null;
            }
        }
        return con;
    }

    /**
     * Whatever snCfgLib.getHashConnection returns for HV is used first, without a ping. Only when
     * that is null is a pooled connection fetched, and the result, possibly null, is stored back
     * into HV.
     */
    public Connection setDBConnection( Hashtable HV )  {
        Connection con = null;
        for( int i=0; i<2 && con == null; i++ ) {
            try {
              initialization();
              con = snCfgLib.getHashConnection( HV );
              if( con == null ) con = getDBPoolConnection();
              snCfgLib.putHashConnection( HV, con );
            } catch( Exception e ) {
              System.out.println(e);
              initialized = false;
              try { con.close(); } catch( Exception ex ) {}
              con = null;
            }
        }
        return con;
    }

        
    public Connection getDBConnection() {
      return setDBConnection();
    }

    public Connection getDBConnection( Hashtable HV )  {
      return setDBConnection( HV );
    }
   
    /**
     * Always returns null so callers can write con = closeDBConnection(con); close errors are
     * swallowed.
     */
    public static Connection closeDBConnection( Connection con ) {
        if( con != null ) {
            try {
                closeDBPoolConnection(con);
            } catch( Exception e ) {}
        }
        con = null;
        return null;
    }
    
    /**
     * Also stores null into HV, so a later setDBConnection(HV) fetches a new pooled connection
     * instead of reusing the closed one.
     */
    public static Connection closeDBConnection( Hashtable HV, Connection con ) {
        if( con != null ) {
            try {
                closeDBPoolConnection(con);
            } catch( Exception e ) {}
        }
        con = null;
        snCfgLib.putHashConnection( HV, con );
        return con;
    }
    
    /**
     * Ids are matched upper-cased. While initialized is false, each call rereads the file, because
     * loadValues does not set that flag. The bean's pool is built on first use if it was not
     * loaded on startup. An unknown id leaves snDB null, so both attempts fail and null is
     * returned.
     */
    public Connection getDBMultiConnection( String multiDB_id ) {
      Connection con = null;
      snDBConnectorBean snDB = (snDBConnectorBean)hSharedPoolDataSources.get( multiDB_id.toUpperCase() );
      for( int i=0; i<2 && con == null; i++ ) {
          try {
              if( !initialized ) {
                  if( !initialized || !instantiated ) {
                      loadValues();
                      snDB = (snDBConnectorBean)hSharedPoolDataSources.get( multiDB_id.toUpperCase() );
                  }
              }
              // In JNDI mode no pool is built here; getDBPoolConnection looks the id up in
              // hJNDI_DataSources instead.
              if( !snJNDI_DBConnectionPoolEnabled && !snDB.poolCreated() ) {
                snDB.sharedDataSource = initConnection( snDB );
              }
              // pool ids are stored upper-cased by putHash
              con = getDBPoolConnection( multiDB_id.toUpperCase() );
          } catch( Exception e ) {
            System.out.println( e );
            try { con.close(); } catch( Exception ex ) {}
            con = null;
          }
      }
      return con;
    }
    
    /**
     * The number becomes the id as text; for example, 2 selects the database configured under the
     * key ending in "-2".
     */
    public Connection getDBMultiConnection( int index ) {
      return getDBMultiConnection( "" + index );
    }

    /**
     * Functions missing from the file report level 0.
     */
    public int getFunctionEnabledLevel( String func_identifier ) {
      return getFunctionEnabledLevel( func_identifier, 0 );
    }
    
    /**
     * Lookup is case-insensitive; a missing id returns defaultValue. The stored values were
     * already parsed to integers during loading.
     */
    public int getFunctionEnabledLevel( String func_identifier, int defaultValue ) {
      return getHashInt( hFunctionEnableLevel, func_identifier, defaultValue );
    }

    /**
     * Seeds a table with the current values, then reads the file line by line and stores each
     * key=value pair under its upper-cased key. Prefixed keys are also recorded in side tables.
     * The values are then copied back into the static fields, database beans or JNDI data sources
     * are set up, and function levels are stored. instantiated is set only when every step
     * succeeds.
     */
    private void loadValues() {
        FileInputStream fileStream = null;
        DataInputStream dataStream = null;
        BufferedReader buffReader = null;
        Hashtable hV = new Hashtable();
        Hashtable hDB = new Hashtable();
        Hashtable hDBPool = new Hashtable();
        Hashtable hEnableFunc = new Hashtable();
                
        String sDataBaseType = "Sybase";
        // snConfigFile supplies both the configuration file path and the application name.
        snConfigFile scf = new snConfigFile();
        cfgFile = scf.getConfigFileName();
        applicationName = scf.getApplicationName();
        
        try {

            fileStream = new FileInputStream( cfgFile );
            dataStream = new DataInputStream( fileStream );
            // The file is decoded as UTF-8 whatever the platform's default encoding is.
            buffReader = new BufferedReader(new InputStreamReader( dataStream, "UTF-8" ));
            
            // Only seeded keys keep their old values when missing from the file. The SSO and CAS
            // file names and the CAS home URL are not seeded, so they become empty strings when
            // absent, which turns those features off.
            putHash( hV, JDBCDriver, sJDBCDriver );
            putHash( hV, ODBCName, sODBCName );
            putHash( hV, JDBCurl, sJDBCurl );
            putHash( hV, ODBCdbms, sODBCdbms );
            putHash( hV, ODBClogin, sODBClogin );
            putHash( hV, ODBCpswd, sODBCpswd );
            putHash( hV, ODBCValidStr, sODBCValidStr );
            
            for( int i=0; i<sUserCfgFileName.length; i++ )
              putHash( hV, UserCfgFile + (i+1), sUserCfgFileName[i] );
            
            putHash( hV, LogFilePropertiesFileName, sLogFilePropertiesFileName );
            putHash( hV, DataBaseType, sDataBaseType );
            putHash( hV, MailCfgFileName, sMailCfgFileName );
            putHash( hV, SMSCfgFileName, sSMSCfgFileName );
            putHash( hV, LDAPCfgFileName, sLDAPCfgFileName );
            putHash( hV, DashBoardURL, sDashBoard_URL );
            
            putHash( hV, JNDI_DBConnPrimaryPoolName, sJNDI_DBConnPrimaryPoolName );

            putHash( hV, LoadDBPoolMaxRetries, ""+nLoadDBPoolMaxRetries );
            putHash( hV, LoadDBPoolRetryWait, ""+nLoadDBPoolRetryWait );
            
            putHash( hV, ResponseContentSearchPattern, sResponseContentSearchPattern );
            putHash( hV, ResponseContentReplacePattern, sResponseContentReplacePattern );
            
            // The prefixes are upper-cased once because each key is upper-cased before comparison.
            String DBConnectionPropertiesXMLFileName_toUpperCase = DBConnectionPropertiesXMLFileName.toUpperCase();
            String MailDBConnectionPropertiesXMLFileName_toUpperCase = MailDBConnectionPropertiesXMLFileName.toUpperCase();
            String JNDI_DBConnectionPoolName_toUpperCase = JNDI_DBConnectionPoolName.toUpperCase();
            String FUNCTION_EnableLevel_toUpperCase = FUNCTION_EnableLevel.toUpperCase();            
            String PersistentRequestParameter_toUpperCase = PersistentRequestParameter.toUpperCase();            
           
            String multiDB_id = null, enableFunc_id = null, pool_Id = null, req_Param = null;

            String line = null;
            while( (line = buffReader.readLine()) != null ) {
                line = line.trim();
                // Blank lines and lines starting with '#' are skipped; lines with no '=' are
                // ignored.
                if( line.length() > 0 && line.charAt(0) != '#' ) {
                        // Splitting at the first '=' lets values contain '='; for example,
                        // "JDBCurl=jdbc:x;a=b" gives the key "JDBCurl" and the value "jdbc:x;a=b".
                        int idx = line.indexOf( '=' );
                        if( idx >= 0 ) {
                            String keystr = line.substring( 0, idx );
                            String valstr = line.substring( idx+1 );
                            
                                        if( keystr.trim().toUpperCase().startsWith( DBConnectionPropertiesXMLFileName_toUpperCase) ) {
                                            // For "DataBase Connection Properties XML File
                                            // Name-Sales=c:/x.xml", the id "Sales" is stored as
                                            // "SALES" with the full key as its value; the file
                                            // name is found later through that key in hV.
                                            multiDB_id = keystr.trim().substring( DBConnectionPropertiesXMLFileName.length() );
                                            putHash( hDB, multiDB_id, keystr.trim() );
                                        } else if( keystr.trim().toUpperCase().startsWith( MailDBConnectionPropertiesXMLFileName_toUpperCase) ) {
                                            multiDB_id = MAIL_multiDB_ID;
                                            putHash( hDB, multiDB_id, keystr.trim() );  // MAIL Database Hard Coded
                                        } else if( keystr.trim().toUpperCase().startsWith( JNDI_DBConnectionPoolName_toUpperCase) ) {
                                            pool_Id = keystr.trim().substring( JNDI_DBConnectionPoolName.length() );
                                            putHash( hDBPool, pool_Id, keystr.trim() );
                                        } else if( keystr.trim().toUpperCase().startsWith( FUNCTION_EnableLevel_toUpperCase) ) {
                                            // The upper-cased prefix has the same length as the
                                            // original, so the suffix is cut at the same place.
                                            enableFunc_id = keystr.trim().substring( FUNCTION_EnableLevel_toUpperCase.length() );
                                            putHash( hEnableFunc, enableFunc_id, valstr.trim() );
                                        } else if( keystr.trim().toUpperCase().startsWith( PersistentRequestParameter_toUpperCase) ) {
                                            req_Param = keystr.trim().substring( PersistentRequestParameter_toUpperCase.length() );
                                            // The true flag keeps the parameter name's case, and
                                            // the entry goes straight into the public table.
                                            putHash( hPersistentRequestParameters, req_Param, valstr.trim(), true );
                                        }
                                        // Every key, prefixed or not, also lands in hV, so the
                                        // side tables can refer back to values by full key.
                                        putHash( hV, keystr.trim(), valstr.trim() );
                        } // endif on a '=' character found in the line
                } // endif on there being a valid line length and char (not #)
            }   // endwhile pulling read lines from the config file
            

            // getHashStr trims each value and returns an empty string for keys that were never
            // seeded or read.
            sJDBCDriver = getHashStr( hV, JDBCDriver );
            sODBCName = getHashStr( hV, ODBCName );
            sJDBCurl = getHashStr( hV, JDBCurl );
            sODBCdbms = getHashStr( hV, ODBCdbms );
            sODBClogin = getHashStr( hV, ODBClogin );
            sODBCpswd = getHashStr( hV, ODBCpswd );
            sODBCValidStr = getHashStr( hV, ODBCValidStr );
            sJNDI_DBConnPrimaryPoolName = getHashStr( hV, JNDI_DBConnPrimaryPoolName );
            // Upper-cased so that it matches the pool ids used as keys in hJNDI_DataSources.
            sJNDI_DBConnPrimaryPoolName = sJNDI_DBConnPrimaryPoolName.toUpperCase();
            
            // A non-numeric value keeps the current number; a blank value becomes 0.
            nLoadDBPoolMaxRetries = getHashInt( hV, LoadDBPoolMaxRetries, nLoadDBPoolMaxRetries );
            nLoadDBPoolRetryWait = getHashInt( hV, LoadDBPoolRetryWait, nLoadDBPoolRetryWait );

            for( int i=0; i<sUserCfgFileName.length; i++ )
              sUserCfgFileName[i] = getHashStr( hV, UserCfgFile + (i+1) );
            
            sLogFilePropertiesFileName = getHashStr( hV, LogFilePropertiesFileName );
            sMailCfgFileName = getHashStr( hV, MailCfgFileName );
            sSMSCfgFileName = getHashStr( hV, SMSCfgFileName );
            sLDAPCfgFileName = getHashStr( hV, LDAPCfgFileName );
            sDashBoard_URL = getHashStr( hV, DashBoardURL );
            sSSOFilterCfgFileName = getHashStr( hV, SSOFilterCfgFileName );
            sCASCfgFileName = getHashStr( hV, CASCfgFileName );
            sCAShomeURL = getHashStr( hV, CAShomeURL );
            
            sResponseContentSearchPattern = getHashStr( hV, ResponseContentSearchPattern );
            sResponseContentReplacePattern = getHashStr( hV, ResponseContentReplacePattern );
            
            // For example, "SSO Enabled=1" with no filter file key gives an empty file name, so
            // SSO stays off.
            int iTmp = getHashInt( hV, SSOEnabled, 0);
            snSSOEnabled = ( iTmp != 0 && sSSOFilterCfgFileName.trim().length() > 0 );
            
            iTmp = getHashInt( hV, CASEnabled, 0);
            snCASEnabled = ( iTmp != 0 && sCASCfgFileName.trim().length() > 0 );
            
            // A value such as "yes" fails to parse, falls back to 0 and leaves JNDI off.
            iTmp = getHashInt( hV, snConfigVars.JNDI_DBConnectionPoolEnabled, 0);
            snJNDI_DBConnectionPoolEnabled = ( iTmp != 0 );
            
            iConnMAXActive = getHashInt( hV, snConfigVars.ConnMAXActive, iConnMAXActive );
            iConnMAXWait = getHashInt( hV, snConfigVars.ConnMAXWait, iConnMAXWait );
            iConnMAXIdle = getHashInt( hV, snConfigVars.ConnMAXIdle, iConnMAXIdle );
            iStmtMAXActive = getHashInt( hV, snConfigVars.StmtMAXActive, iStmtMAXActive );
            iStmtMAXIdle = getHashInt( hV, snConfigVars.StmtMAXIdle, iStmtMAXIdle );
            iStmtMINIdleTime = getHashInt( hV, snConfigVars.StmtMINIdleTime, iStmtMINIdleTime );
           
            ////// Database type settings
            sDataBaseType = getHashStr( hV, DataBaseType );
            // Upper-cased before the case-insensitive match against dbType below.
            sDataBaseType = sDataBaseType.toUpperCase();
            
            // Storing null through putHash removes each entry already copied out. The XML file
            // name and JNDI pool name keys stay in hV, because the steps below still read them.
            String str = null;  // For Freeing Memory
            putHash( hV, ResponseContentSearchPattern, str );
            putHash( hV, JDBCDriver, str );
            putHash( hV, ODBCName, str );
            putHash( hV, JDBCurl, str );
            putHash( hV, ODBCdbms, str );
            putHash( hV, ODBClogin, str );
            putHash( hV, ODBCpswd, str );
            putHash( hV, ODBCValidStr, str );
            
            for( int i=0; i<sUserCfgFileName.length; i++ )
              putHash( hV, UserCfgFile + (i+1), str );
            
            putHash( hV, LogFilePropertiesFileName, str );
            putHash( hV, snConfigVars.DataBaseType, str );
            
            putHash( hV, snConfigVars.SSOFilterCfgFileName, str );
            putHash( hV, snConfigVars.SSOEnabled, str );

            putHash( hV, snConfigVars.CASCfgFileName, str );
            putHash( hV, snConfigVars.CASEnabled, str );
            putHash( hV, snConfigVars.CAShomeURL, str );
            
            putHash( hV, snConfigVars.JNDI_DBConnectionPoolEnabled, str );
            putHash( hV, snConfigVars.JNDI_DBConnPrimaryPoolName, str );
            putHash( hV, snConfigVars.LoadDBPoolMaxRetries, str );

            // Each stream is set to null after a successful close, so the finally block skips it.
            try {
                buffReader.close();
                buffReader = null;
            } catch( Exception e ) {
            }

            try {
                dataStream.close();
                dataStream = null;
            } catch( Exception e ) {
            }

            try {
                fileStream.close();
                fileStream = null;
            } catch( Exception e ) {
            }

           

            // Leaves thisDataBaseType unchanged when no name matches; for example, "oracle"
            // matches index 1.
            for( int i=0; i<dbType.length; i++ ) {
                if( sDataBaseType.equalsIgnoreCase( dbType[i] ) )
                    thisDataBaseType = i;
            }
            
            str = null;

            // Replaces each configured database's bean and closes the old bean's pool. Beans for
            // ids no longer in the file stay in the table. New beans have no pool until
            // initMultiConnection or getDBMultiConnection builds one.
            if( !snJNDI_DBConnectionPoolEnabled ) {
              String dbConfXMLFileNameKey = null;

              Enumeration enum_h = hDB.keys();
              while( enum_h.hasMoreElements() ) {
                multiDB_id = (String)enum_h.nextElement();
                if( hDB.containsKey( multiDB_id ) ) {
                  dbConfXMLFileNameKey = getHashStr( hDB, multiDB_id );
                  // The stored key is looked up in hV to get the XML file name from the file.
                  snDBConnectorBean snDB = new snDBConnectorBean( getHashStr( hV, dbConfXMLFileNameKey ) );
                  snDBConnectorBean oldDB = (snDBConnectorBean)hSharedPoolDataSources.put( multiDB_id, snDB );
                  if( oldDB != null && oldDB.poolCreated() ) try { oldDB.sharedDataSource.close(); } catch( Exception ignore ) {}
                  putHash( hDB, multiDB_id, str ); // Frees Memory
                }
              }

            }
            
            // Each pool id's value is resolved through JNDI and stored under the upper-cased id. A
            // failed lookup throws, ends loading and leaves instantiated unchanged.
            if( snJNDI_DBConnectionPoolEnabled ) {
              // Super context
              InitialContext initContext = new InitialContext();
              Enumeration enum_h = hDBPool.keys();
              while( enum_h.hasMoreElements() ) {
                pool_Id = (String)enum_h.nextElement();
                if( hDBPool.containsKey( pool_Id ) ) {

                  String lookupKey = getHashStr( hV, getHashStr( hDBPool, pool_Id ) );
                  if( initContext != null ) {
                    // an optional context name and the data source name, separated by blanks or tabs
                    String [] lookupKeys = lookupKey.split( "[ \t]+" );
                    // With two or more tokens, the first names a context and the second the data
                    // source inside it; any further tokens are ignored.
                    if( lookupKeys.length > 1 ) {
                      Context poolContext = (Context)initContext.lookup( lookupKeys[0] );
                      if( poolContext != null ) {
                        hJNDI_DataSources.put( pool_Id, (DataSource)poolContext.lookup( lookupKeys[1] ) );
                      }
                    } else if( lookupKeys.length == 1 ) {
                      hJNDI_DataSources.put( pool_Id, (DataSource)initContext.lookup( lookupKey ) );
                    }
                  }
                  putHash( hDBPool, pool_Id, str ); // Frees Memory
                }
              }
              
            }
            
            // Each level is parsed again as an integer and stored as a string; for example,
            // "Function Enable Level-Report=3" stores "3" under "REPORT", and a non-number stores
            // "0".
            int levelEnableValue = 0;
            Enumeration enum_h = hEnableFunc.keys();
            while( enum_h.hasMoreElements() ) {
              enableFunc_id = (String)enum_h.nextElement();
              if( hEnableFunc.containsKey( enableFunc_id ) ) {
                levelEnableValue = getHashInt( hEnableFunc, enableFunc_id, 0 );
                putHash( hFunctionEnableLevel, enableFunc_id, levelEnableValue + "" );
                putHash( hEnableFunc, enableFunc_id, str );   // For Freeing Memory
              }
            }

            // Reached only when no step above threw, which lets initialization and the getters
            // skip rereading the file.
            instantiated = true;

        } catch( Exception e ) {
            // The exception is printed and the flags are left as they were.
            System.out.println( e );
        } finally {
            // Closes whatever the normal path did not already close, ignoring errors.
            try {
                if( dataStream != null ) dataStream.close();
            } catch( Exception e ) {
            }
            try {
                if( buffReader != null ) buffReader.close();
            } catch( Exception e ) {
            }
            try {
                if( fileStream != null ) fileStream.close();
            } catch( Exception e ) {
            }
        }
        
    }

    /**
     * Methods Return Critical Variables
     **/

    public String getLogFilePropertiesFileName() {
        // Each of these getters prints its value when debug is on and returns a new String copy.
        if( snConfigVars.debug )System.out.println("LogFileProperties File Name = " + sLogFilePropertiesFileName );
        return new String( sLogFilePropertiesFileName );
    }

    public String getMailCfgFileName() {
        if( snConfigVars.debug )System.out.println("Mail Cfg File Name = " + sMailCfgFileName );
        return new String( sMailCfgFileName );
    }

    public String getSMSCfgFileName() {
        if( snConfigVars.debug )System.out.println("SMS Cfg File Name = " + sSMSCfgFileName );
        return new String( sSMSCfgFileName );
    }

    public String getLDAPCfgFileName() {
        if( snConfigVars.debug )System.out.println("LDAP Cfg File Name = " + sLDAPCfgFileName );
        return new String( sLDAPCfgFileName );
    }
    
    public Enumeration getPersistentParameterNames() {
      return hPersistentRequestParameters.keys();
    }
    
    public String getPersistentParameterValue( String key ) {
      // The key is case-sensitive and must exist; for a missing key, new String(null) throws
      // NullPointerException.
      return new String( (String)hPersistentRequestParameters.get(key) );
    }

    public String getResponseContentSearchPattern() {
      return sResponseContentSearchPattern;
    }

    public String getResponseContentReplacePattern() {
      return sResponseContentReplacePattern;
    }

    public int getDBReconnectRetryCount() {
       if( snConfigVars.debug )System.out.println("Database Pool Reconnect Max. Retries Current Count = " + nLoadDBPoolMaxRetries );
       return nLoadDBPoolMaxRetries;
    }
    
    /**
     * Returns the count just set, so a caller can use the result directly.
     */
    public int setDBReconnectRetryCount( int count ) {
      if( snConfigVars.debug )System.out.println("Database Pool Reconnect Max. Retries set to = " + count );
      nLoadDBPoolMaxRetries = count;
      return nLoadDBPoolMaxRetries;
    }
    
    /**
     * Only stores and returns the number; this class does not wait itself.
     */
    public int getDBReconnectRetryWait() {
      if( snConfigVars.debug )System.out.println("Database Pool Reconnect Waiting for seconds : " + nLoadDBPoolRetryWait );
      return nLoadDBPoolRetryWait;
    }
    
    public int setDBReconnectRetryWait( int count ) {
      if( snConfigVars.debug )System.out.println("Database Pool Reconnect Waiting for seconds set to = " + count );
      nLoadDBPoolRetryWait = count;
      return nLoadDBPoolRetryWait;
    }

    public String getDashBoardURL() {
        if( snConfigVars.debug )System.out.println("Dash Board URL = " + sDashBoard_URL );
        return new String( sDashBoard_URL );
    }

    public String getSSOCfgFileName() {
        if( snConfigVars.debug )System.out.println("Single Sign On Cfg File Name = " + sSSOFilterCfgFileName );
        return new String( sSSOFilterCfgFileName );
    }

    public String getCASCfgFileName() {
        if( snConfigVars.debug )System.out.println("CAS Cfg File Name = " + sCASCfgFileName );
        return new String( sCASCfgFileName );
    }
    
    public boolean isCASenabled() {
      return snCASEnabled;
    }
    
    public boolean isSSOenabled() {
      return snSSOEnabled;
    }
    
    public String getCASLogoutHomeURL() {
      return sCAShomeURL;
    }

    /**
     * The item number is 1-based: 1 reads slot 0, and 0 or any number above the array length
     * returns the fallback sample name.
     */
    public String getUserCfgFileName( int item ) {
        String str;
        if( item > 0 && item <= sUserCfgFileName.length ) str = sUserCfgFileName[item-1];
        else str = "cfg/SampleUserCfgFileName.cfg";
        
        if( debug )System.out.println("User Cfg File Name " + item + " = " + str );
        return new String( str );
    }
    
    /**
     * The integer-key overload is public and delegates to snCfgLib; the string-key overloads below
     * are private.
     */
    public static void putHash( Hashtable HV, int keey, String valu ) {
      snCfgLib.putHash( HV, keey, valu );
    }
    /**
     * Keys are upper-cased, a null value removes the entry, and a non-null value is stored as a
     * new String copy.
     */
    private void putHash( Hashtable HV, String keey, String valu ) {
      if( valu != null ) HV.put( keey.toUpperCase(), new String(valu) );
      else HV.remove( keey.toUpperCase() );
    }
    /**
     * With noUpperCase true the key is stored and removed exactly as given.
     */
    private void putHash( Hashtable HV, String keey, String valu, boolean noUpperCase ) {
      if( valu != null ) HV.put( noUpperCase ? keey : keey.toUpperCase(), new String(valu) );
      else HV.remove( noUpperCase ? keey : keey.toUpperCase() );
    }    
    /**
     * Trace: a missing key returns defaultValue; "" becomes "0" and returns 0; " 12 " returns 12;
     * "abc" fails to parse and returns defaultValue.
     */
    private int getHashInt( Hashtable HV, String keey, int defaultValue ) {
      String retVal = "" + defaultValue;
      int retValue = 0;
      keey = keey.toUpperCase();
      if( HV.containsKey(keey) && HV.get(keey).toString() != null ) {
        retVal = HV.get(keey).toString();
        retVal = retVal.trim();
        if( retVal.length() <= 0 )
            retVal = "0";
      }
      try {
        retValue = Integer.parseInt( retVal );
      } catch( Exception ignore ) {
        retValue = defaultValue;
      }
      return retValue;
    }
    /**
     * A missing key returns "", and found values come back trimmed, so callers never receive null.
     */
    private String getHashStr( Hashtable HV, String keey ) {
      String retVal = "";
      keey = keey.toUpperCase();
      if( HV.containsKey(keey) && HV.get(keey).toString() != null ) { 
        retVal = HV.get(keey).toString();
      }
      return retVal.trim();
    }

    /**
     * Returns null after printing the error when prepareCall fails.
     */
    public CallableStatement dbCallableStatement( Connection con, String proc_str ) {
        CallableStatement cstmt = null;
        try {
          cstmt = con.prepareCall( proc_str );
      } catch( Exception e ) {
        System.out.println(e.toString());
      }

      return cstmt;      
    }

    /**
     * An SQLException from commit is passed back to the caller; any other exception, including one
     * from a null connection, is swallowed.
     */
    public void dbCommit( Connection con ) throws SQLException {
        try { con.commit(); }
        catch( SQLException e ) { throw e; }
        catch( Exception e ) { }
    }
    

} // End of snConfigVars Class
