/*
 * Holds the settings of one connection pool (driver, URL, credentials, validation query, database
 * type and pool limits) and moves them between its fields and an XML properties file.
 * getConnectorXML reads each setting under a fixed key, keeping the current value when a key is
 * absent, and setConnectorXML writes the same keys, so a file written by one can be read by the
 * other. The database type is kept both as a label from snConfigVars.dbType and as a numeric code,
 * and any label other than the Oracle one counts as Sybase. The class extends Properties, but both
 * file methods work on a local Properties object instead of the bean itself.
 */
package connect;

import config.snConfigVars;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class snDBConnectorBean extends Properties{
	//variables of class
	private static snConfigVars V = null;
	/**
	 * Set only after getConnectorXML succeeds; setConnectorXML takes its own file name and leaves
	 * this field alone.
	 */
	private	String	propertiesFileName = null;//name of property file that comprises of data which is stored in below parameters

	//config parameters of Connection Pooling for any Database
	private	String			ODBCName			=	"";
	/**
	 * Label form of the type, paired with thisDataBaseType below; both start as Sybase.
	 */
	private	String			DataBaseType		=	V.dbType[snConfigVars.dataBaseSYBASE];
	private	String			JDBCDriver			=	"sun.jdbc.odbc.JdbcOdbcDriver";
	private	String			JDBCurl				=	"";
	private	String			login				=	"";
	private	String			paswd				=	"";
	private	String			validationStr		=	"SELECT 1";
	private	int				maxActiveConn		=	3;
	private	int				maxWaitConn			=	-1;
	private	int				maxIdleConn			=	5;
	private	int				maxActiveStmts		=	0;
	private	int				minIdleTime			=	0;
	private	int				maxIdleStmts		=	0;
	/**
	 * Set from DataBaseType in getConnectorXML and from the argument in the full constructor.
	 */
	private	int				thisDataBaseType	=	snConfigVars.dataBaseSYBASE;
	private	boolean			loadDatabasePoolOnStartup	= false;	//whether to load them when Application Loads

	//to retrieve a connection object from shared pool
	public	org.apache.commons.dbcp.datasources.SharedPoolDataSource sharedDataSource = null;

	//constructor
	public snDBConnectorBean(){
	}

	//constructor
	public snDBConnectorBean(String propertiesFileName){
		// A failed read is only printed, so the bean keeps its defaults or any values read before
		// the failure.
		getConnectorXML(propertiesFileName);
	}

	//constructor
	public snDBConnectorBean(	String JDBCDriver, String JDBCurl, String login, String paswd
								, String validationStr, int databaseType
								, int maxActiveConn, int maxWaitConn, int maxIdleConn
								, int maxActiveStmts, int minIdleTime, int maxIdleStmts
								, boolean loadDatabasePoolOnStartup
							)
	{	this.JDBCDriver			=	new String(JDBCDriver);
		// Each new String copy throws NullPointerException for a null argument, so all five string
		// arguments must be non-null.
		this.JDBCurl			=	new String(JDBCurl);
		this.login				=	new String(login);
		this.paswd				=	new String(paswd);
		this.validationStr		=	new String(validationStr);

		this.maxActiveConn	=	maxActiveConn;
		this.maxWaitConn	=	maxWaitConn;
		this.maxIdleConn	=	maxIdleConn;
		this.maxActiveStmts	=	maxActiveStmts;
		this.minIdleTime	=	minIdleTime;
		this.maxIdleStmts	=	maxIdleStmts;
		// The code is stored exactly as given, while the label below falls back to Sybase for any
		// code other than Oracle, so for such a code the two differ.
		this.thisDataBaseType	=	databaseType;
		this.DataBaseType		=	V.dbType[databaseType == snConfigVars.dataBaseORACLE ? snConfigVars.dataBaseORACLE : snConfigVars.dataBaseSYBASE];

		this.loadDatabasePoolOnStartup	=	loadDatabasePoolOnStartup;
	}

	// to check whether any pool has been created on database or not
	public boolean poolCreated(){
		// True once sharedDataSource holds a non-null data source.
		return (sharedDataSource!=null);
	}

	//get properties of this bean from Xml file InputStream
	public synchronized boolean getConnectorXML(String propertiesFileName){
		//output to be returned
		boolean			retVal			=	false;
		FileInputStream	fIs				=	null;

		try{
			Properties prop = new Properties();

			fIs = new FileInputStream(propertiesFileName);
			// loadFromXML expects the java.util.Properties XML format, the same format
			// setConnectorXML writes.
			prop.loadFromXML(fIs);

			//set values as parsed from XML file
			ODBCName			=	prop.getProperty("Name", ODBCName);
			JDBCDriver			=	prop.getProperty("Driver", JDBCDriver);
			JDBCurl				=	prop.getProperty("JDBCurl", JDBCurl);
			login				=	prop.getProperty("login", login);
			paswd				=	prop.getProperty("pass", paswd);
			validationStr		=	prop.getProperty("validation", validationStr);
			DataBaseType		=	prop.getProperty("DataBase Type", DataBaseType);

			String xstr			=	prop.getProperty(	"Load Database Pool on Startup", loadDatabasePoolOnStartup+"");
									// Trimmed so that padded "true" or "1" still count; any other
									// text, such as "yes", sets the flag to false.
									xstr						=	xstr.trim();
			if(xstr.equalsIgnoreCase("true") || xstr.equals("1"))	loadDatabasePoolOnStartup	=	true;
			else		loadDatabasePoolOnStartup	= false;

			//getting databaseType of this DB Server
			for(int i=0; i<V.dbType.length; i++){
				if(DataBaseType.equals(V.dbType[snConfigVars.dataBaseSYBASE])) thisDataBaseType	=	snConfigVars.dataBaseSYBASE;
				else if(DataBaseType.equals(V.dbType[snConfigVars.dataBaseORACLE])) thisDataBaseType	=	snConfigVars.dataBaseORACLE;
				else  thisDataBaseType	=	snConfigVars.dataBaseSYBASE;
			}

			//getting limits for this Connection Pool
			maxActiveConn		=	Integer.parseInt(	prop.getProperty(	"Max Active Connections",maxActiveConn+"")	);
			maxWaitConn			=	Integer.parseInt(	prop.getProperty(	"Max Wait Milliseconds until New Connection",maxWaitConn+"")	);
			maxIdleConn			=	Integer.parseInt(	prop.getProperty(	"Max Idle Connections",maxIdleConn+"")	);
			maxActiveStmts		=	Integer.parseInt(	prop.getProperty(	"Max Active Statements",maxActiveStmts+"")	);
			maxIdleStmts		=	Integer.parseInt(	prop.getProperty(	"Max Idle Statements",maxIdleStmts+"")	);
			minIdleTime			=	Integer.parseInt(	prop.getProperty(	"Min Idle Milliseconds for Statement Eviction",minIdleTime+"")	);

			//report success
			retVal			=	true;

			// Reached only on success, since any exception jumps past this line.
			this.propertiesFileName	= propertiesFileName;

		}catch(Exception e){
			System.out.println("Error " + this.getClass().getName()+ "-getXML->" + e.toString());
		}finally{
			// Runs on both success and failure, so the file handle is always released.
			if(fIs != null) try{ fIs.close(); }catch(Exception ign){};
		}

		return retVal;
	}

	//store properties of this bean in Xml file OutputStream
	public synchronized boolean setConnectorXML(String propertiesFileName){
		//output to be returned
		boolean retVal = false;
		FileOutputStream fOs = null;

		try{
			// Opening the FileOutputStream replaces any existing content of the file.
			fOs = new FileOutputStream(propertiesFileName);
			Properties prop = new Properties();

			//set values to be stored in XML file
			prop.setProperty("Name", ODBCName);
			prop.setProperty("Driver", JDBCDriver);
			prop.setProperty("JDBCurl", JDBCurl);
			prop.setProperty("login", login);
			prop.setProperty("pass", paswd);
			prop.setProperty("validation", validationStr);
			prop.setProperty("DataBase Type", DataBaseType);

			// Numbers and the flag are written as decimal text and true/false, which
			// getConnectorXML parses back.
			prop.setProperty("Max Active Connections", maxActiveConn+"");
			prop.setProperty("Max Wait Milliseconds until New Connection", maxWaitConn+"");
			prop.setProperty("Max Idle Connections", maxIdleConn+"");
			prop.setProperty("Max Active Statements", maxActiveStmts+"");
			prop.setProperty("Max Idle Statements", maxIdleStmts+"");
			prop.setProperty("Min Idle Milliseconds for Statement Eviction", minIdleTime+"");
			prop.setProperty("Load Database Pool on Startup", loadDatabasePoolOnStartup+"");

			//storeToXML
			prop.storeToXML(fOs,propertiesFileName + "--: Properties File created for Multiple Database Pooling - Tarvo");

			//report success
			retVal			=	true;

		}catch(Exception e){
			System.out.println("Error " + this.getClass().getName()+ "-setXML->" + e.toString());
		}finally{
			if(fOs != null) try{ fOs.close(); }catch(Exception ign){};
		}

		return retVal;
	}

	//GETTER methods
	public String getDataBaseType(){return DataBaseType;}
	public String getJDBCDriver(){return JDBCDriver;}
	public String getJDBCurl(){return JDBCurl;}
	public String getLogin(){return login;}
	public String getPassword(){return paswd;}
	public String getValidationStr(){return validationStr;}
	public int getMaxActiveConn(){return maxActiveConn;}
	public int getMaxWaitConn(){return maxWaitConn;}
	public int getMaxIdleConn(){return maxIdleConn;}
	public int getMaxActiveStmts(){return maxActiveStmts;}
	public int getMinIdleTime(){return minIdleTime;}
	public int getMaxIdleStmts(){return maxIdleStmts;}
	public boolean getloadDatabasePoolOnStartup(){ return loadDatabasePoolOnStartup;}

	//SETTER methods
	public void setDataBaseType(String DataBaseType){this.DataBaseType	= DataBaseType;}
	/**
	 * Setters change fields only: setDataBaseType above does not update thisDataBaseType, and
	 * nothing reaches a file until setConnectorXML runs.
	 */
	public void setJDBCDriver(String JDBCDriver){this.JDBCDriver	= JDBCDriver;}
	public void setJDBCurl(String JDBCurl){this.JDBCurl	= JDBCurl;}
	public void setLogin(String login){this.login	= login;}
	public void setPassword(String paswd){this.paswd	= paswd;}
	public void setValidationStr(String validationStr){this.validationStr	= validationStr;}
	public void setMaxActiveConn(int maxActiveConn){this.maxActiveConn	= maxActiveConn;}
	public void setMaxWaitConn(int maxWaitConn){this.maxWaitConn	= maxWaitConn;}
	public void setMaxIdleConn(int maxIdleConn){this.maxIdleConn	= maxIdleConn;}
	public void setMaxActiveStmts(int maxActiveStmts){this.maxActiveStmts	= maxActiveStmts;}
	public void setMinIdleTime(int minIdleTime){this.minIdleTime	= minIdleTime;}
	public void setMaxIdleStmts(int maxIdleStmts){this.maxIdleStmts	= maxIdleStmts;}
	public void setLoadDatabasePoolOnStartup(boolean loadDatabasePoolOnStartup){this.loadDatabasePoolOnStartup	= loadDatabasePoolOnStartup;}
}
