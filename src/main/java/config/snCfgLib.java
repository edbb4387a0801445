/*
 * Copies HTTP request parameters and per-request objects into a Hashtable and offers static
 * helpers to read and write it. Keys passed as strings are upper-cased on both put and get;
 * integer keys from snConfigVars hold the request, response, writer, database connection and the
 * registered snCfgLib itself. setVariables runs before the instance getters and setConnectionId,
 * which read the request it stores. Values are mostly kept as text and parsed back by the typed
 * getters, which give 0 when a key is absent or blank.
 */
package config;

import java.io.PrintWriter;
import java.sql.Connection;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class snCfgLib
{
/**
 * One object shared by every instance and thread; getCfgLibV hands out this same object.
 */
public static snConfigVars V = new snConfigVars();
public static final String Session = "SessionHashTbl";

PrintWriter pW					= null;
DecimalFormat fmt 	= new DecimalFormat("00");
DecimalFormat fmt1 	= new DecimalFormat("0.00");
String ip_addr 		= "127.0.0.1";
String mac_addr 	= "000000000000";
/**
 * Table filled by setVariables; later calls that pass a null table keep writing into this one.
 */
Hashtable hV 		= null;	

/**
 * Returns lib, or a new snCfgLib when lib is null and no cfgLib entry exists yet; if an entry
 * already exists, a null lib comes back as null.
 */
public snCfgLib setVariables	(HttpServletRequest req, HttpServletResponse res,snCfgLib lib, Hashtable hT )
{
	// A passed table always replaces the held one; a new table is made only when neither exists.
	if(hT==null && this.hV ==null)
	{
		hT = new Hashtable();
	}
	// keep the existing table when none is passed in
	if(hT!=null)
		this.hV = hT;
	
	res.setContentType	("text/html");
	try
	{
		Enumeration paramNameList = req.getParameterNames();	  
		while((paramNameList).hasMoreElements())
		{
			String paramKey 	= 	(String) (paramNameList.nextElement());
			String paramValue	=	req.getParameter(paramKey);
			paramValue			=	( (paramValue == null) ? "" : paramValue );
			// Double quotes become single quotes, e.g. a"b is stored as a'b.
			paramValue			=	paramValue.replace('"','\'');     
			// Stored under the upper-cased name, e.g. parameter userId under USERID; only the
			// first value of a repeated parameter is kept.
			putHash(this.hV,paramKey,paramValue);
		}
		putHash(this.hV,snConfigVars.SystemName,	"IOC - KeSO Online");
		putHash(this.hV,snConfigVars.ServletAlias,		req.getServletPath());	
		// getWriter throws if getOutputStream was already used; the error is printed and filling
		// continues without a writer entry.
		try { hV.put(new Integer(snConfigVars.client),res.getWriter()); } catch(Exception e) { System.out.println(e); }
		hV.put(new Integer(snConfigVars.request),req);
		hV.put(new Integer(snConfigVars.response),res);
		
		// The library is registered once per table, so later calls keep the first instance.
		if(null== hV.get(new Integer(snConfigVars.cfgLib)) )
		{
			if(lib== null)
				lib=new snCfgLib();
			hV.put(new Integer(snConfigVars.cfgLib),lib);
		}		
		
		putHash(this.hV,snConfigVars.ImgPath,	"img/");
		putHash(this.hV,snConfigVars.CssPath,	"css/");	
		ip_addr=req.getRemoteAddr();
		// getRemoteHost gives the client host name, or its IP when not resolved, and is stored
		// under MacAddr as is.
		mac_addr=req.getRemoteHost();
		putHash(this.hV,snConfigVars.RemoteAddr,ip_addr);		
		putHash(this.hV,snConfigVars.MacAddr,mac_addr);
	}
	catch(Exception e)
	{
		// A failure stops filling midway; entries already put stay and lib is still returned.
		System.out.println(e);
	}
	return lib;	
}
/**
 * The default applies only when the parameter is absent; an empty value stays empty, and a null
 * default yields null.
 */
public static String getParamStr(HttpServletRequest req, String param , String defalt)
{
	String nxtline	= 	req.getParameter(param);
	nxtline			=	nxtline == null?defalt:nxtline;
	if(nxtline		!=	null)
	{
		nxtline = nxtline.trim();
	}
	return nxtline;
}
/**
 * Not trimmed and not caught: " 5", text, or a null default throws NumberFormatException.
 */
public static int getParamInt(HttpServletRequest req, String param , String defalt)
{
	String nxtline	= 	req.getParameter(param);
	nxtline			=	nxtline == null?defalt:nxtline;
	return (Integer.parseInt(nxtline));
}

public static long getParamLong(HttpServletRequest req, String param , String defalt)
{
	String nxtline	= 	req.getParameter(param);
	nxtline			=	nxtline == null?defalt:nxtline;
	return (Long.parseLong(nxtline));
}

/**
 * Anything but case-insensitive "true", including null, gives false.
 */
public static boolean getParamBoolean(HttpServletRequest req, String param , String defalt)
{
	String nxtline	= 	req.getParameter(param);
	nxtline			=	nxtline == null?defalt:nxtline;
	return (Boolean.parseBoolean(nxtline));
}

/**
 * Stores under the name exactly as given, not upper-cased, so getHashStr(HV, String) finds it only
 * if the name is already upper case.
 */
public static void putHash(Hashtable HV,HttpServletRequest req, String val)
{
	if(req.getParameter(val)!=null)
		HV.put(val,new String(req.getParameter(val)));
}
/**
 * Upper-casing the key makes lookups through getHashStr(HV, String) match in any case; a null
 * value throws NullPointerException.
 */
public static void putHash(Hashtable HV, String val , String valu)
{
	HV.put(val.toUpperCase(),new String(valu));
}
public static void putHash(Hashtable HV, int val, String valu)
{
	HV.put(new Integer(val), new String(valu));
	return;
}

/**
 * Numbers are stored as text, e.g. 42 as "42", and parsed back by getHashInt or getHashLong.
 */
public static void putHash(Hashtable HV, int val, int valu)
{
	HV.put(new Integer(val), new String("" + valu) );
	return;
}

public static void putHash(Hashtable HV, int val, long valu)
{
	HV.put(new Integer(val), new String("" + valu) );
	return;
}

public static void putHash(Hashtable HV, int val, double valu)
{
	HV.put(new Integer(val), new String("" + valu) );	
	return;
}
/**
 * Returns the trimmed text, or "" when the upper-cased key is missing.
 */
public static String getHashStr(Hashtable HV, String val)
{
	String retVal = "";	
	val=val.toUpperCase();
	if(HV.containsKey(val) && (HV.get(val).toString()!= null))
	{
		retVal=HV.get(val).toString();
	}
	return retVal.trim();
}
/**
 * Missing or blank gives 0; non-numeric text such as "12a" throws NumberFormatException.
 */
public static long getHashLong(Hashtable HV, String val)
{
	long retVal = 0;
	String xstr="";
	val=val.toUpperCase();
	if(HV.containsKey(val) && (HV.get(val).toString()!= null))
	{
		if(!snCfgLib.isBlank(snCfgLib.getHashStr(HV, val)))
		{
			xstr=HV.get(val).toString().trim();
			retVal = Long.parseLong(xstr);
		}
	}
	return retVal;
}
public static String getHashStr(Hashtable HV, int val)
{
	String retVal = "";
	Integer valI = new Integer(val);

	if(HV.containsKey(valI) && (HV.get(valI).toString()!= null))
	{
		retVal=HV.get(valI).toString();
	}
	return retVal.trim();
}
/**
 * Missing or blank gives 0; text out of int range, e.g. "3000000000", throws
 * NumberFormatException.
 */
public static int getHashInt(Hashtable HV, int val)
{
	int retVal = 0;
	Integer valI = new Integer(val);
	String xstr="";
	if(HV.containsKey(valI) && (HV.get(valI).toString()!= null))
	{
		if(!snCfgLib.isBlank(snCfgLib.getHashStr(HV, val)))
		{
			xstr=HV.get(valI).toString().trim();
			retVal = Integer.parseInt(xstr);
		}
	}
	return retVal;
}
public static long getHashLong(Hashtable HV, int val)
{
	long retVal = 0;
	Integer valI = new Integer(val);
	String xstr="";
	if(HV.containsKey(valI) && (HV.get(valI).toString()!= null))
	{
		if(!snCfgLib.isBlank(snCfgLib.getHashStr(HV, val)))
		{
			xstr=HV.get(valI).toString().trim();
			retVal = Long.parseLong(xstr);
		}
	}
	return retVal;
}
/**
 * The key is "ECNo" plus the number, e.g. 17 gives "ECNo17", and is not upper-cased, so read it
 * back with getHashECNo.
 */
public static  void putHashECNo(Hashtable HV, long ecno, int setVal)
{
	String xstr = "ECNo" + ecno;
	String sStr = "" + setVal;
	HV.put(xstr, new String(sStr));
}
/**
 * Returns 0 when no value was stored for this number.
 */
public static int getHashECNo(Hashtable HV, long ecno)
{
	int retVal = 0;
	String xstr = "ECNo" + ecno;
	String rStr = null;
	if(HV.containsKey(xstr))
	{
		rStr = HV.get(xstr).toString();
		if(rStr != null)
		{
			rStr = rStr.trim();
			if(!snCfgLib.isBlank(rStr))
			{
				rStr = rStr.trim();
				if(rStr.equals(""))rStr="0";
				retVal = Integer.parseInt(rStr);
			}
		}
	}
	return retVal;
}
/**
 * A null connection removes the entry, since Hashtable rejects null values.
 */
public static  void putHashConnection(Hashtable HV, Connection con)
{
	if(con!=null)
	{
		HV.put( new Integer(snConfigVars.DBConn), con );
	}
	else
	{
		HV.remove(new Integer(snConfigVars.DBConn));
	}
}
public static Connection getHashConnection(Hashtable HV)
{
	Connection retVal = null;
	Integer valI = new Integer(snConfigVars.DBConn);
	if(HV.containsKey(valI) && (HV.get(valI)!= null))
	{
		retVal = (Connection) HV.get(valI) ;
	}
	return retVal;
}
public void putClientPrintWriter(Hashtable HV,PrintWriter pW)
{
	HV.put(new Integer(snConfigVars.client), pW);
	return;
}
/**
 * Returns the writer setVariables stored, or null if getWriter failed there.
 */
public PrintWriter getClientPrintWriter(Hashtable HV)
{
	return ((PrintWriter)HV.get(new Integer(snConfigVars.client)));
}

public HttpServletRequest getRequest(Hashtable HV)
{
	return( (HttpServletRequest)HV.get(new Integer(snConfigVars.request)));
}

public HttpServletResponse getResponse(Hashtable HV)
{
	return((HttpServletResponse)HV.get(new Integer(snConfigVars.response)));
}

/**
 * Returns the shared static V only when a library instance is registered in HV, otherwise null.
 */
public static snConfigVars getCfgLibV(Hashtable HV)
{
	snCfgLib LIB = getCfgLib(HV);
	if(LIB!=null)
	{
		return(V);
	}
	return(null);
}
/**
 * Null for a null table or when no library has been registered.
 */
public static snCfgLib getCfgLib(Hashtable HV)
{
	snCfgLib lib=null;
	if(HV!=null)
	{
		lib=(snCfgLib)HV.get(new Integer(snConfigVars.cfgLib));
	}
	return(lib);
}
/**
 * True for null, empty or whitespace-only text.
 */
public static boolean isBlank(String xstr)
{
	if(xstr!=null)
		if(!xstr.trim().equals(""))
			return false;
	return true;
}
public Connection get_DbConnection(Hashtable HV)
{	
	return((Connection)HV.get(new Integer(snConfigVars.DBConn)));
}
/**
 * Needs the request stored by setVariables; getSession(true) creates a session if none exists, so
 * the id always ends with a session id.
 */
public void setConnectionId(Hashtable HV)
{
	HttpServletRequest req = getRequest(HV);
	GregorianCalendar tmNow = new GregorianCalendar();
	String conid = "";

	// MONTH counts from 0, hence the +1; fmt pads to two digits, e.g. March gives 03.
	conid = "" + tmNow.get(tmNow.YEAR) + fmt.format(tmNow.get(tmNow.MONTH)+1) +fmt.format(tmNow.get(tmNow.DAY_OF_MONTH));
	conid += "-" + new Date().getTime() + "-" + req.getSession(true).getId();
	try
	{
		// If encryption fails the plain id is stored instead.
		conid = new snEncryption().encrypt(new String(conid));
	}
	catch(Exception e)
	{
		System.out.println(e);
	}
	putHash(HV,snConfigVars.ConnID,conid);
}
/**
 * Always returns true; only an exception thrown by setConnectionId signals failure.
 */
public boolean createSession(Hashtable HV)
{	
	boolean retVal = false;
	setConnectionId(HV);
	retVal   = true;
	return(retVal);
}
}
