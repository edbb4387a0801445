package utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Time;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 *  <P>Utility class </P>
 */
public class snUtils
{

	public Iterator getSortedHashtableIterator(Hashtable hT)
	{
		// Keys are copied into a new TreeSet, so they must be mutually comparable and non-null,
		// and removing through the returned iterator leaves the table unchanged.
		SortedSet sSet = new TreeSet(hT.keySet());
		return sSet.iterator();
	}

	public Iterator getSortedHashMapIterator(HashMap hM)
	{
		Set set        = hM.keySet();
		// The ordering is natural ordering on a copy of the keys, as above.
		SortedSet sSet = new TreeSet(set);
		return sSet.iterator();
	}

	public Iterator getSortedSetIterator(Set set)
	{
		SortedSet sSet = new TreeSet(set);
		return sSet.iterator();
	}
	/**
	 *	<p>dmy2ymd.</p>
	 *  reorders a dd/MM/yyyy HH:mm:ss date string into yyyy/MM/dd HH:mm:ss order,
	 *  keeping the original separators
	 *
	 * @param dmyStr a <code>String</code> which is in dd/MM/yyyy HH:mm:ss format
	 *
	 * @return a <code>String</code> in yyyy/MM/dd HH:mm:ss format
	 */
	public String dmy2ymd(String dmyStr)
	{
		// Fixed positions: the input needs at least 10 characters or substring throws. The day is
		// chars 0-1, the month 3-4, the year 6-9, and the separators sit at 2 and 5.
		String retVal = dmyStr.substring(0,10);
		retVal = retVal.substring(6,10)+ retVal.substring(5,6) +
		retVal.substring(3,5) + retVal.substring(2,3) + retVal.substring(0,2) ;
		retVal += dmyStr.substring(10);
		return retVal;

	}

	/**
	 *	<p>ymd2dmy.</p>
	 *	reorders a yyyy-MM-dd HH:mm:ss date string into dd-MM-yyyy HH:mm:ss order,
	 *	keeping the original separators
	 *
	 * @param ymdStr a <code>String</code> in yyyy-MM-dd HH:mm:ss format
	 *
	 * @return a <code>String</code> in dd-MM-yyyy HH:mm:ss format
	 */
	public String ymd2dmy(String ymdStr)
	{
		String retVal = ymdStr.substring(0,10);
		// The year is chars 0-3, the month 5-6 and the day 8-9. The separators at 4 and 7 are
		// reused, and everything from char 10 on is kept.
		retVal = retVal.substring(8,10)+ retVal.substring(7,8) +
		retVal.substring(5,7) + retVal.substring(4,5) + retVal.substring(0,4) ;
		retVal += ymdStr.substring(10);
		return retVal;
	}



  /**
   * <p>getEncodeUTF8.</p>
   *
   * Encodes a string to use UTF-8
   *
   * @param pageURL a <code>String</code> to be encoded
   * @return a <code>String</code> value with the encode string
   * @throws RuntimeException when the String cannot be encoded using UTF-8
   */
  public String getEncodeUTF8(String pageURL)
  {
      String result = null;
      try
      {
          // Form encoding turns spaces into '+' and percent-encodes '/', '?', '&' and '=', so pass
          // a single value, not a whole URL.
          result = URLEncoder.encode(pageURL, "UTF-8");
      } 
      catch (UnsupportedEncodingException e)
      {
          // Every Java platform must support UTF-8, so this is not expected to run.
          throw new RuntimeException("UTF-8 not supported", e);
      }
      return result;
  }

	/**
   * <p>removeParamFromURLQueryString.</p>
   *
   * Removes a parameter from a URL query string
   *
   * @param urlQueryString a <code>String</code> representing a query URL
   * @param paramName a <code>String</code> representing the parameter to be removed
   * @return a <code>String</code> representing a query URL without the parameter
   */
  	public String removeParamFromURLQueryString(String urlQueryString, String paramName)
  	{
		// Matches the value up to the next '&' and that '&' itself, so removing a middle parameter
		// leaves its neighbours joined by one '&'.
		return removeParamPatternFromURLQueryString(urlQueryString, paramName, "=[^&]*&?");
	}	
		 
	
	/**
   * <p>removeParamPatternFromURLQueryString.</p>
   *
   * Removes a parameter, matched by its name followed by a pattern, from a URL query string
   *
   * @param urlQueryString a <code>String</code> representing a query URL
   * @param paramName a <code>String</code> representing the parameter to be removed
   * @param paramPattern a <code>String</code> regular expression matching what follows the parameter name
   * @return a <code>String</code> representing a query URL without the parameter
   */
  	public String removeParamPatternFromURLQueryString(String urlQueryString, String paramName, String paramPattern)
  	{
		String retStr = "";
		if (urlQueryString == null) {urlQueryString = "";}
		urlQueryString = urlQueryString.trim();
		if (urlQueryString.length() > 0)
		{
		    // the name, taken literally, only where a parameter begins: at the start or after '?' or '&'
		    Pattern patt = Pattern.compile("(?<![^?&])" + Pattern.quote(paramName) + paramPattern);
    		// Example: removing b from "a=1&b=2&c=3" gives the pieces "a=1&" and "c=3", joined as
    		// "a=1&c=3". Removing c leaves "a=1&b=2&", which is trimmed below.
    		String[] resultStr = patt.split(urlQueryString);

			for (int i=0; i < resultStr.length; i++)
			{
			    retStr += resultStr[i];
			}
			retStr = retStr.trim();
			if (retStr.length() > 0)
			{
				int lastCharIdx = retStr.length() - 1;
				// Only one trailing '&' or '?' is dropped, so removing x from "page?x=1" gives
				// "page".
				if (retStr.charAt(lastCharIdx) == '&' || retStr.charAt(lastCharIdx) == '?')
				{
				   retStr = retStr.substring(0, lastCharIdx);
				}

			}

		}
		return retStr;
  	}

	public int executeWithParameters(String[] paramArr, PreparedStatement pSIns) throws Exception	
	{
		return executeWithParameters(paramArr, null, pSIns);
	}

	public int executeWithParameters(String[] paramArr, Object[] paramTypes, PreparedStatement pSIns) throws Exception
	{
		// When types are given, their count decides how many values are bound, so paramArr must be
		// at least that long.
		int nParams = paramTypes == null ? paramArr.length : paramTypes.length;
		return executeWithParameters(paramArr, paramTypes, pSIns, 0, nParams-1);
	}

	public int executeWithParameters(String[] paramArr, Object[] paramTypes, PreparedStatement pSIns, int noOfParams) throws Exception
	{
		// noOfParams counts from the first value. Zero binds nothing but still executes.
		return executeWithParameters(paramArr, paramTypes, pSIns, 0, noOfParams-1);
	}

	public int executeWithParameters(String[] paramArr, Object[] paramTypes, PreparedStatement pSIns, int startIndex, int endIndex) throws Exception
	{
		Date		sqlDt		= null;
		int ret = -1;
		if (pSIns != null)
		{
			//loop through the parameters to set the dynamic SQL parameters
			int nfld				= 0;
			Object[] typObjArr	  	= null;
			int nParams = paramTypes == null ? paramArr.length : paramTypes.length;
			// Only the upper bound is clamped. startIndex is not checked.
			if (endIndex >= nParams) {endIndex = nParams - 1;}

			// nfld counts bound placeholders. An Object[] type whose first element is not a date
			// binds nothing, so later values move up one placeholder.
			for(int i=startIndex; i<=endIndex; i++)
			{
				if (paramTypes == null)
					if (paramArr[i] == null) 
					{
						nfld++;
						try
						{
						pSIns.setString(nfld, paramArr[i]);
						}
						catch(Exception eignore)
						{
							pSIns.setNull(nfld, Types.NCHAR);
						}
					}
					else 
					{
						nfld++;
						// Untyped values are trimmed. The typed String branch below binds them as
						// given.
						pSIns.setString(nfld, paramArr[i].trim());
					}
				else
				{
					// A null or String type falls through to the plain string binding at the end.
					if (paramTypes[i] != null && !(paramTypes[i] instanceof String))
					{
						if (paramTypes[i] instanceof Time)
						{
							nfld++;
							try
							{
								// Expects hh:mm:ss. A null or any other form binds SQL NULL.
								Time tm = Time.valueOf(paramArr[i]);
								pSIns.setTime(nfld, tm);
							}
							catch (Exception ign)
							{
								pSIns.setNull(nfld, Types.TIME);
							}
						}
						else if (paramTypes[i] instanceof Date)
						{
							nfld++;
							try
							{
								// Expects yyyy-mm-dd. A null or bad value binds SQL NULL.
								sqlDt = java.sql.Date.valueOf(paramArr[i]);
								pSIns.setDate(nfld, sqlDt);
							}
							catch(Exception ign)
							{
								pSIns.setNull(nfld, Types.DATE);
							}
						}
						else if (paramTypes[i] instanceof Number)
						{
							if(paramTypes[i] instanceof Integer)
							{
								int num = 0;
								try{ 
									num = Integer.parseInt(paramArr[i]);
									// The normalised text is written back into the caller's array.
									// On failure the original text is kept and still bound as a
									// string.
									paramArr[i] = num + "";
								}catch(Exception ee){
									System.out.println("Integer ["+paramArr[i]+"] " + ee);
								}
							}
							else if(paramTypes[i] instanceof Long)
							{
								long num = 0;
								try{ 
									num = Long.parseLong(paramArr[i]);
									paramArr[i] = num + "";
								}catch(Exception ee){
									System.out.println("Long ["+paramArr[i]+"] " + ee);
								}
							}
							else if(paramTypes[i] instanceof Double)
							{
								double num = 0.0;
								try{ 
									// Exponents are accepted, so "1e3" is bound as "1000.0".
									num = Double.parseDouble(paramArr[i]);
									paramArr[i] = num + "";
								}catch(Exception ee){
									System.out.println("Double ["+paramArr[i]+"] " + ee);
								}
							}
							else if(paramTypes[i] instanceof Float)
							{
								float num = 0.0f;
								try{ 
									num = Float.parseFloat(paramArr[i]);
									paramArr[i] = num + "";
								}catch(Exception ee){
									System.out.println("Float ["+paramArr[i]+"] " + ee);
								}
							}


							// A null value fails to parse above, and only then is bound as a
							// NUMERIC NULL.
							if(paramArr[i] == null) {
								nfld++;
								try{
									pSIns.setNull(nfld, Types.NUMERIC);
								}catch(Exception ign){
									pSIns.setString(nfld, paramArr[i]);
								}
							}
							else 
							{
								nfld++;
								try{
									pSIns.setString(nfld, paramArr[i]);
								}catch(Exception ign){
									pSIns.setNull(nfld, Types.NUMERIC);
								}
							}
						}
						else if(paramTypes[i] instanceof Object[])
						{
							//if parameter is date, the date type is the first element in Obj array and the second element
							//is the date format
							typObjArr = (Object[])paramTypes[i];
							Object objectType = typObjArr[0];
							if (objectType instanceof java.util.Date || objectType instanceof java.sql.Date)
							{
								String dtfmt = (String)typObjArr[1];
								// A null format, as in DT_TYPE_YYMD, falls back to yyyy-MM-dd.
								if (dtfmt == null) {dtfmt = "yyyy-MM-dd";}
								if (paramArr[i] != null) {
									try
									{
										java.util.Date dt = null;
										// The parser is lenient, so out-of-range fields roll over
										// instead of failing. Unparseable text binds SQL NULL.
										dt = (new SimpleDateFormat(dtfmt)).parse(paramArr[i]);
										sqlDt = new java.sql.Date(dt.getTime());
									}
									catch(Exception ign){
										sqlDt = null;
									}
								}
								else
								{
									sqlDt = null;
								}
								if (sqlDt == null)
								{
									nfld++;
									try{
										pSIns.setNull(nfld, Types.DATE);
									}catch(Exception ign){
										pSIns.setDate(nfld, sqlDt);
									}			
								}else{
									nfld++;
									// A format without 'y', such as HH:mm:ss, is bound as a Time,
									// so "14:30:00" keeps only its time of day.
									if (dtfmt.indexOf("y") < 0) pSIns.setTime(nfld, new Time(sqlDt.getTime()));
									else pSIns.setDate(nfld, sqlDt);
								}
							}
						}
						else
						{
							nfld++;
							pSIns.setString(nfld, paramArr[i]);
						}
					}
					else
					{
						nfld++;
						try{
							pSIns.setString(nfld, paramArr[i]);
						}catch(Exception ign){
							pSIns.setNull(nfld, Types.NCHAR);
						}
					}
				}				
			}

			// Returns the update count. The method returns -1 only when pSIns is null.
			ret = pSIns.executeUpdate();
			
		}
		return ret;
	}
}
