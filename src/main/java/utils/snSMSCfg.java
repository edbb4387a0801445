package utils;

import config.snConfigVars;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * Holds SMS settings in static fields shared by every instance. They are loaded once from the file
 * named by snConfigVars, and the values below apply until a load succeeds.
 */
public class snSMSCfg {
	/**
	 * Stays false after a failed load, so the next construction tries to read the file again.
	 */
	private static boolean sms_init = false;
	// constants
	public static final String SMSviaWebService="Send SMS Via WebService";
	/**
	 * These labels are the keys in the file. Matching ignores case because putHash and the getHash
	 * methods upper-case them.
	 */
	public static final String SMSwebServiceWSDL="SMS WebService WSDL URL";
	public static final String SMSmobileNoLen="Mobile-Number Length";
	public static final String SMSuserId="User Id";
	public static final String SMSpasswd="Password";
	public static final String SMSdeptId="Dept Id";
	public static final String SMSMsgFlash="Send Message as Flash";
	public static final String SMSMsgType="Message Type";
	public static final String SMSMsgValidity="Message Validity in seconds";
	public static final String SMSsender="Sender";
	public static final String SMSmobileNoPos="SMS Object Mobile No. ordinal";
	public static final String SMSmessageTextPos="SMS Object Message Text ordinal";
	public static final String SMSuserIdPos="SMS Object User Id ordinal";
	public static final String SMSpasswdPos="SMS Object Password ordinal";
	public static final String SMSdeptIdPos="SMS Object Dept Id ordinal";
	public static final String SMSMsgFlashPos="SMS Object Send Message as Flash ordinal";
	public static final String SMSMsgTypePos="SMS Object Message Type ordinal";
	public static final String SMSMsgValidityPos="SMS Object Message Validity in "
			+ "seconds ordinal";
	public static final String SMSsenderPos="SMS Object Sender ordinal";

	// member variables
	// defaults
	private static boolean bSMSviaWebService =true;
	private static boolean bSMSMsgFlash = false;
	private static int nSMSmobileNoLen =10;
	// position and value variables
	private static int nSMSmobileNoPos=0;
	private static int nSMSmessageTextPos=1;
	/**
	 * An ordinal of -1, or any index outside the SMS data array, means the request field is taken
	 * from these settings instead.
	 */
	private static int nSMSuserIdPos=-1;
	private static int nSMSpasswdPos=-1;
	private static int nSMSdeptIdPos=-1;
	private static int nSMSMsgFlashPos=-1;
	private static int nSMSMsgTypePos=-1;
	private static int nSMSMsgValidityPos=-1;
	private static int nSMSsenderPos=-1;

	private static long nSMSMsgValidity = 18600;
	private static String sSMSuserId = "YOUR_USER_ID";
	private static String sSMSpasswd = "******";
	private static String sSMSdeptId = "19";
	private static String sSMSMsgType = SMSMsgType;
	private static String sSMSsender = "ACMESMS";
	private static String sSMSwebServiceWSDL = "";

	public snSMSCfg(){
		initialize();
	}

	private void initialize(){
		if (sms_init == false){
			sms_init = smsCfgInit();
		}
	}

	/**
	 * Clearing the flag makes the new instance read the file again and overwrite every shared
	 * field.
	 */
	public void reInitialize(){
		sms_init = false;
		new snSMSCfg();
	}

	/**
	 * Returns true only if the whole file was read. Any exception is printed and gives false, and
	 * fields assigned before it keep their new values.
	 */
	private boolean smsCfgInit(){
		FileInputStream fstream = null;
		DataInputStream in = null;
		BufferedReader br = null;

		boolean instantiated = false;
		Hashtable hashValues = new Hashtable();

		snConfigVars cfgVars = new snConfigVars();
		String cfgFile = new String(cfgVars.getSMSCfgFileName());

		try {
			// Open the file
			fstream = new FileInputStream(cfgFile);

			// Get the object of DataInputStream
			in = new DataInputStream(fstream);
			br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;

			//Read File Line By Line
			while ((line = br.readLine()) != null) {
				line = line.trim();
				// skip empty lines and '#' comments, read "key=value" pairs
				if (line.length()>0 && (line.charAt(0) != '#')) {
					// The line is split at the first '=', so "a=b=c" gives key "a" and value
					// "b=c". Lines without '=' are ignored, and a repeated key keeps its last
					// value.
					int idx=line.indexOf('=');
					if (idx >= 0) {
						String keystr=line.substring(0, idx);
						String valstr=line.substring(idx+1);

						putHash(hashValues,keystr.trim(),valstr.trim());
					}		
				}
			}

			bSMSviaWebService = getHashBool(hashValues, SMSviaWebService, bSMSviaWebService);
			bSMSMsgFlash = getHashBool(hashValues, SMSMsgFlash, bSMSMsgFlash);
			nSMSmobileNoLen = getHashInt(hashValues, SMSmobileNoLen, nSMSmobileNoLen);

			// A missing key gives an empty string, which fails to parse and keeps the current
			// validity.
			long tmp1 = 0;
			try {
				tmp1 = Long.parseLong(getHashStr(hashValues, SMSMsgValidity));
			} catch (Exception ne) {
				// if conversion fails, keep the current value
				tmp1 = nSMSMsgValidity;
			}
			nSMSMsgValidity = tmp1;

			nSMSmobileNoPos = getHashInt(hashValues, SMSmobileNoPos, nSMSmobileNoPos);
			nSMSmessageTextPos = getHashInt(hashValues, SMSmessageTextPos, nSMSmessageTextPos);
			nSMSuserIdPos = getHashInt(hashValues, SMSuserIdPos, nSMSuserIdPos);
			nSMSpasswdPos = getHashInt(hashValues, SMSpasswdPos, nSMSpasswdPos);
			nSMSdeptIdPos = getHashInt(hashValues, SMSdeptIdPos, nSMSdeptIdPos);
			nSMSMsgFlashPos = getHashInt(hashValues, SMSMsgFlashPos, nSMSMsgFlashPos);
			nSMSMsgTypePos = getHashInt(hashValues, SMSMsgTypePos, nSMSMsgTypePos);
			nSMSMsgValidityPos = getHashInt(hashValues, SMSMsgValidityPos, nSMSMsgValidityPos);
			nSMSsenderPos = getHashInt(hashValues, SMSsenderPos, nSMSsenderPos);

			// These have no fallback: a key absent from the file sets the value to an empty
			// string.
			sSMSuserId = getHashStr(hashValues, SMSuserId);
			sSMSpasswd = getHashStr(hashValues, SMSpasswd);
			sSMSdeptId = getHashStr(hashValues, SMSdeptId);
			sSMSMsgType = getHashStr(hashValues, SMSMsgType);
			sSMSsender = getHashStr(hashValues, SMSsender);
			sSMSwebServiceWSDL = getHashStr(hashValues, SMSwebServiceWSDL);

			// Passing null to putHash removes the key.
			String str = null;
			putHash(hashValues,SMSviaWebService,str);
			putHash(hashValues,SMSMsgFlash,str);
			putHash(hashValues,SMSmobileNoLen,str);
			putHash(hashValues,SMSMsgValidity,str);
			putHash(hashValues,SMSuserId,str);
			putHash(hashValues,SMSpasswd,str);
			putHash(hashValues,SMSdeptId,str);
			putHash(hashValues,SMSMsgType,str);
			putHash(hashValues,SMSsender,str);
			putHash(hashValues,SMSmobileNoLen,str);
			putHash(hashValues,SMSmobileNoPos,str);
			putHash(hashValues,SMSmessageTextPos,str);
			putHash(hashValues,SMSuserIdPos,str);
			putHash(hashValues,SMSpasswdPos,str);
			putHash(hashValues,SMSdeptIdPos,str);
			putHash(hashValues,SMSMsgFlashPos,str);
			putHash(hashValues,SMSMsgTypePos,str);
			putHash(hashValues,SMSMsgValidityPos,str);
			putHash(hashValues,SMSsenderPos,str);

			instantiated = true;
		} catch (Exception e1) {
			System.out.println(e1);
		} finally {
			// A stream is null if opening failed; the resulting exception is swallowed like any
			// close error.
			try {
				in.close();
			} catch (Exception de) {
			}
			try {
				br.close();
			} catch (Exception de) {
			}
			try {
				fstream.close();
			} catch (Exception de) {
			}
		}

		return instantiated;
	}

	public boolean getSMSviaWebService(){
		// Prints on every call.
		System.out.println("SMS Via WebService :"+bSMSviaWebService);
		return bSMSviaWebService;
	}

	public boolean getSMSMsgFlash(){
		return bSMSMsgFlash;
	}

	public int getSMSMobileNoLen(){
		return nSMSmobileNoLen;
	}
	public long getSMSMsgValidity(){
		return nSMSMsgValidity;
	}
	public String getSMSuserId(){
		return sSMSuserId;
	}
	public String getSMSpasswd(){
		return sSMSpasswd;
	}
	public String getSMSdeptId(){
		return sSMSdeptId;
	}	
	public String getSMSMsgType(){		
		return sSMSMsgType;
	}
	public String getSMSsender(){
		return sSMSsender;
	}
	public String getSMSwebServiceWSDL(){
		return sSMSwebServiceWSDL;
	}

	public int getSMSmobileNoPos(){
		return nSMSmobileNoPos;
	}
	public int getSMSmessageTextPos(){
		return nSMSmessageTextPos;
	}
	public int getSMSuserIdPos(){
		return nSMSuserIdPos;
	}
	public int getSMSpasswdPos(){
		return nSMSpasswdPos;
	}	
	public int getSMSdeptIdPos(){
		return nSMSdeptIdPos;
	}
	public int getSMSMsgFlashPos(){
		return nSMSMsgFlashPos;
	}
	public int getSMSMsgTypePos(){
		return nSMSMsgTypePos;
	}
	public int getSMSMsgValidityPos(){
		return nSMSMsgValidityPos;
	}
	public int getSMSsenderPos(){
		return nSMSsenderPos;
	}

	/**
	 * Keys are stored upper-cased; a null value removes the key instead of storing it.
	 */
	private void putHash(Hashtable hashtable, String key, String value) {
		if (value != null) {
			hashtable.put(key.toUpperCase(), new String(value));
		} else {
			hashtable.remove(key.toUpperCase());
		}
	}

	/**
	 * An absent key gives the default. A present value becomes false unless it is all digits other
	 * than zero (e.g. "2" is true, "0" is false) or is "true" in any case. "yes", an empty value
	 * and digits too large for an int all give false.
	 */
	private boolean getHashBool(Hashtable hashtable, String key, boolean defaultValue) {
		String retVal = ""+defaultValue;
		boolean retValue = false;
		key=key.toUpperCase();

		if (hashtable.containsKey(key)) {
			if (hashtable.get(key).toString() != null) {
				retVal = hashtable.get(key).toString();
				retVal = retVal.trim();
				if (retVal.matches("[0-9]+")) {
					try {
						retVal = (Integer.parseInt(retVal)) == 0 ? "false" : "true";
					}
					catch(Exception ne){
					}
				}
				retVal = (retVal.length() > 0) ? retVal : "false";
			}
		}
		retValue = Boolean.parseBoolean(retVal);
		return retValue;
	}

	/**
	 * An absent key gives an empty string, and the result is always trimmed.
	 */
	private String getHashStr(Hashtable hashtable, String key) {
		String retVal = "";
		key = key.toUpperCase();
		if (hashtable.containsKey(key)) {
			if (hashtable.get(key).toString() != null) {
				retVal = hashtable.get(key).toString();
			}
		}
		return (retVal.trim());
	}

	/**
	 * A missing key, non-numeric text or a value beyond int range (e.g. "abc" or "99999999999")
	 * gives the default.
	 */
	private int getHashInt(Hashtable hashtable, String key, int defaultValue) {
		int tmpValue = 0;
		try {
			tmpValue = Integer.parseInt(getHashStr(hashtable, key));
		} catch (Exception ne) {
			// if conversion fails, use the default value
			tmpValue = defaultValue;
		}

		return tmpValue;
	}

}
