/*
 * Reads HTTP request parameters and checks them: input is trimmed, cut to a maximum length, then
 * matched against a regex picked by type code or given directly, or run through the email checks.
 * Rejections are added to the caller's errmsg Vector, and the caller's default is returned in
 * place of rejected input.
 */
package servlets.validations;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

public class snValidations
{
	/**
	 * Codes are distinct powers of two, but only one code is looked up at a time; EMAIL has no
	 * pattern because string() sends it to emailValidate instead.
	 */
	static final class snValidationType {
		static final int NAME                 = 1;
		static final int EMAIL                = 2;
		static final int AGE                  = 4;
		static final int SEX                  = 8;
		static final int MARITAL_STATUS       = 16;
		static final int DOT                  = 32;
		static final int WHITE_SPACE          = 64;
		static final int SPACE_ONLY           = 128;
		static final int WHITE_SPACES         = 256;
		static final int SPACES_ONLY          = 512;
		static final int SINGLE_QUOTE         = 1024;
		static final int DOUBLE_QUOTE         = 2048;
		
		static Map <Integer, String> validationPatternMap;
		static {
			HashMap <Integer, String> map = new HashMap <Integer, String> ();
			map.put (snValidationType.NAME                    ,"^[a-zA-Z']*$");
			// AGE accepts 1 to 999 with no leading zero: "42" passes, "042" and "0" fail.
			map.put (snValidationType.AGE                     ,"^[1-9][0-9]{0,2}$");
			map.put (snValidationType.SEX                     ,"^[MmFf]{1}$");
			map.put (snValidationType.MARITAL_STATUS          ,"^[MmUu]{1}$");
			map.put (snValidationType.DOT                     ,"^[.]{1}$");
			map.put (snValidationType.SINGLE_QUOTE            ,"^[']{1}$");
			map.put (snValidationType.DOUBLE_QUOTE            ,"^[\"]{1}$");
			map.put (snValidationType.SPACES_ONLY             ,"^[ ]*$"); // spaces only, no tabs
			map.put (snValidationType.WHITE_SPACES            ,"^[ \t]*$"); // spaces and tabs
			map.put (snValidationType.SPACE_ONLY              ,"^[ ]*$"); // spaces only, no tabs
			map.put (snValidationType.WHITE_SPACE             ,"^[ \t]*$"); // spaces and tabs
			validationPatternMap = map;
		}
	}
	/**
	 * Gets a String input checked against one of the snValidationType patterns.
	 * @param snValidationType
	 * @param maxSizeOfInput
	 * @return defaultValue
	 */
	public String string(HttpServletRequest req,Vector errmsg, String inputVariable, int snValidationType, int maxSizeOfInput, String defaultValue) {
		String retVal = defaultValue;
		// A code missing from the map, such as 64|128, yields a null regex, so the regex overload
		// rejects every non-null input.
		if (snValidationType != snValidations.snValidationType.EMAIL)
			return string(req, errmsg, inputVariable, snValidations.snValidationType.validationPatternMap.get(snValidationType), maxSizeOfInput, defaultValue);
		String inpStr = stringValidate(getParamStr(req, inputVariable, null), maxSizeOfInput);
		if (inpStr != null) {
			int errors = errmsg.size();
			inpStr = emailValidate(inpStr, errmsg);
			// Comparing sizes before and after keeps the cleaned address only if emailValidate
			// added nothing, even when errmsg already held earlier errors.
			if (errmsg.size() == errors) retVal = inpStr;
		}
		return retVal;
	}

	/**
	 * Gets a String input checked against the given regular expression.
	 * @param defaultValue is the returned string in case inputed string is unacceptable.
	 * @return defaultValue
	 */
	public String string(HttpServletRequest req, Vector errmsg, String inputVariable, String regex, int maxSizeOfInput, String defaultValue) {
		String retVal = defaultValue;
		String inpStr = stringValidate(getParamStr(req, inputVariable, null), maxSizeOfInput);
		if (inpStr != null) {
			// An absent parameter returns defaultValue with no message; with maxSizeOfInput 3, "
			// 1234 " becomes "123", which then matches AGE.
			if (regex != null && Pattern.matches(regex, inpStr)) retVal = inpStr;
			else errmsg.add("\"" + inpStr + "\" is not acceptable for " + inputVariable + ".");
		}
		return retVal;
	}
	private String stringValidate(String inpStr, int maxSz) 
	{
		if (inpStr != null) {
			inpStr = inpStr.trim();
			if (inpStr.length() > maxSz) inpStr = inpStr.substring(0, maxSz);
		}
		return inpStr;
	}

	public String email(HttpServletRequest req, Vector errmsg, String inputVariable, int maxSizeOfInput, String defaultValue)
	{
		// An absent parameter falls back to defaultValue, which is then checked like input; the
		// cleaned string is returned even when messages were added, so callers must inspect
		// errmsg.
		String inpStr = stringValidate(getParamStr(req, inputVariable, defaultValue), maxSizeOfInput);
		return inpStr == null ? null : emailValidate(inpStr, errmsg);
	}

	private String emailValidate(String inpStr, Vector errmsg) {
		// The start checks see the string before illegal characters are removed: ",.a@b" passes
		// them, then becomes ".a@b" with only the odd-character message.
		Pattern ptrn = Pattern.compile("^\\.|^\\@");
		// Check if the email address starts with a dot (.) or at sign (@)
		Matcher mtch = ptrn.matcher(inpStr);
		if (mtch.find())				
			errmsg.add("Email addresses don't start with dots or @ signs."); 
		
		//Check if the email begins with "www."
		ptrn = Pattern.compile("^www\\.");
		mtch = ptrn.matcher(inpStr);
		if (mtch.find())				
			errmsg.add("Email addresses don't start with \"www.\", only web pages do.");

		// Check if the email address contains odd characters
		ptrn = Pattern.compile("[^A-Za-z0-9\\.\\@_\\-~#]+");		
		mtch = ptrn.matcher(inpStr);		
		StringBuffer sb= new StringBuffer();
		boolean result = mtch.find();
		boolean deletedIllegalChars = false;
		while(result) {
			deletedIllegalChars = true;
			mtch.appendReplacement(sb, "");
			result = mtch.find();
		}
		mtch.appendTail(sb);
		inpStr = sb.toString();

		if (deletedIllegalChars) {
			errmsg.add("Email contained incorrect characters such as spaces or commas."); 
		}
		return inpStr;
	}
	
	private static String getParamStr(HttpServletRequest req, String param, String defalt)
	{	String nxtline = req.getParameter(param);
		if (nxtline == null) nxtline = defalt;
		if (nxtline != null) nxtline = nxtline.trim();
		return nxtline;
	}
	/**
	 * With the parameter absent and defalt null or non-numeric, parseInt throws
	 * NumberFormatException to the caller; getParamLong behaves the same way.
	 */
	private static int getParamInt(HttpServletRequest req, String param, String defalt)
	{	String nxtline = req.getParameter(param);
		if (nxtline == null) nxtline = defalt;
		return Integer.parseInt(nxtline);
	}
	private static long getParamLong(HttpServletRequest req, String param, String defalt)
	{	String nxtline = req.getParameter(param);
		if (nxtline == null) nxtline = defalt;
		return Long.parseLong(nxtline);
	}
	private static boolean getParamBoolean(HttpServletRequest req, String param, String defalt)
	{	String nxtline = req.getParameter(param);
		if (nxtline == null) nxtline = defalt;
		// parseBoolean gives true only for "true" in any case, so null or other text yields false,
		// not an exception.
		return Boolean.parseBoolean(nxtline);
	}
}
