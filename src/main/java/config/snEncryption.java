/*
 * Turns a string into a reversible shifted form and back, and packs URL parameters into one such
 * value with an optional expiry value. encrypt pads the input with generated characters and
 * derives eight key digits from the current day, month and year. It then shifts every character by
 * 37 plus a key digit and frames the result with a length character in front and the eight key
 * characters at the end. decrypt reads both back from the string itself, so it needs no instance
 * state or date. encryptURLtoURLParam wraps this into snKunchika and snTaalaka parameters, and the
 * two decryptURLParamToURL methods rebuild a query string from them, rejecting the encoded part
 * when its expiry time has passed.
 */
package config;

import config.interfaces.snURLEncryptionInterface;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;

public final class snEncryption implements snURLEncryptionInterface {
  /**
   * Target length of the padded text plus 9: shorter inputs are padded up to this minus 9, longer
   * ones are left whole. encryptURLtoURLParam raises it when the parameters would not fit.
   */
  private int PASSWORD_MaxLen = 50;
  private final DecimalFormat fmt1 = new DecimalFormat("00");
  private final DecimalFormat fmt2 = new DecimalFormat("00.000");
  private final DecimalFormat fmt3 = new DecimalFormat("00000000");

  /**
   * Offset added to every encoded character and to the length and key characters.
   */
  private static final int dspl = 37;
  /**
   * Length of a getTimestamp string: 4 year digits, 8 for month, day, hour and minute, and 6 for
   * ss.sss.
   */
  private static final int taalakaSize = 18;
  /**
   * Extra room added on top of the requested length, so the padding step always has at least one
   * character to add.
   */
  private static final int minEncryptSize=10;

  public snEncryption() {
  }

  public snEncryption(int encryptLen) {
    setEncryptionStringLength(encryptLen + minEncryptSize);
  }

  public void setEncryptionStringLength(int encryptLen) {
    PASSWORD_MaxLen = encryptLen;
  }

  /**
   * Output is one length character, then the padded input shifted character by character, then
   * eight key characters, so its length is at least 9 plus the input length. A null input throws
   * NullPointerException.
   */
  public synchronized String encrypt(String e_str) {
    String encryptedStr = "" + e_str;
    GregorianCalendar dt = new GregorianCalendar();
    String passStr = new String(e_str);
    int passStruLen = PASSWORD_MaxLen;
    int y, lng;
    String xst, yy, xx;
    int lenPass = 0;
    int sz = passStruLen - 9;
    lenPass = passStr.length();
    // When the input is already sz or longer, the requested pad size is zero or negative and
    // nothing is added.
    String str = passStr + _f_addl_info(sz - lenPass);
    lng = str.length();
    int day_dt = dt.get(Calendar.DATE);
    int month_dt = dt.get(Calendar.MONTH) + 1;
    int year_dt = dt.get(Calendar.YEAR);
    // Each field is rotated by _f_shiftdigits, and the three are packed as day, month, year into
    // one number that fmt3 prints as exactly eight digits; for example 70, 21 and 4123 give
    // 70214123.
    long x1 = (_f_shiftdigits(day_dt, 2, 1) * 100 +
               _f_shiftdigits(month_dt, 2, 1));
    x1 *= 10000;
    x1 += _f_shiftdigits(year_dt, 4, 3);
    xst = fmt3.format(x1);
    xx = "";
    // The key digits themselves travel at the end, each as its digit character plus dspl, so
    // decrypt can rebuild the key without knowing the date.
    for (y = 0; y < 8; y++) {
      xx += (char) (dspl + (int) xst.charAt(y));
    }
    // The key repeats by doubling until it is at least as long as the padded text.
    while (lng > xst.length()) {
      xst = xst + xst;
    }
    yy = "";
    for (y = 0; y < lng; y++) {
      yy += (char) (dspl + (int) str.charAt(y) +
                    Integer.parseInt("" + xst.charAt(y)));
    }
    // The leading character stores the unpadded length, which decrypt uses to drop the padding.
    yy = (char) (dspl + lenPass) + yy;
    encryptedStr = yy + xx;
    return encryptedStr;
  }

  private String getTimestamp() {
    return getTimestamp(0);
  }

  /**
   * Builds a fixed-width yyyyMMddHHmmss.sss string for now plus addSeconds; the fixed width lets
   * two such strings be ordered with compareTo. Synchronized because fmt1 and fmt2 are shared
   * DecimalFormat instances.
   */
  private synchronized String getTimestamp(int addSeconds) {
    GregorianCalendar dt = new GregorianCalendar();
    dt.add(Calendar.SECOND, addSeconds);
    String dtstr = "" + dt.get(Calendar.YEAR);
    dtstr += (fmt1.format(dt.get(Calendar.MONTH) + 1) +
                fmt1.format(dt.get(Calendar.DATE)) +
                fmt1.format(dt.get(Calendar.HOUR_OF_DAY)) +
                fmt1.format(dt.get(Calendar.MINUTE)) + "." +
                fmt2.format(dt.get(Calendar.SECOND) + dt.get(Calendar.MILLISECOND) / 1000.0)
        );
    return dtstr;
  }

  public String encryptURLtoURLParam(String url, String url_params, String encodingFormat, boolean verifyTimestamp) {
    int url_TTL_seconds=180; // time to live for ensuring secure call by default to 3 mins
    return encryptURLtoURLParam(url, url_params, encodingFormat, verifyTimestamp, url_TTL_seconds);
  }

  /**
   * The params are encoded into one snKunchika value after PASSWORD_MaxLen is raised to at least
   * their length plus 10, so padding always has room; the raise persists for later calls on this
   * instance. With verifyTimestamp, an snTaalaka value carries now plus url_TTL_seconds as an
   * expiry. url is prepended unchanged, so it must already end with ? or &.
   */
  public String encryptURLtoURLParam(String url, String url_params, String encodingFormat, boolean verifyTimestamp, int url_TTL_seconds) {
    String encryptedURLasParam="";
    String encryptedStr="" + url_params;
    int slen=minEncryptSize;
    if (PASSWORD_MaxLen<(encryptedStr.length()+slen)) {
      setEncryptionStringLength(encryptedStr.length() + slen);
    }
    encryptedURLasParam = snKunchika+"="+encrypt(encryptedStr, encodingFormat);
    if (verifyTimestamp) {
      snEncryption sE = new snEncryption(taalakaSize);
      encryptedURLasParam += ("&"+snTaalaka+"=" + sE.encrypt(getTimestamp(url_TTL_seconds), encodingFormat));      
    }
    encryptedURLasParam=url+encryptedURLasParam;
    return encryptedURLasParam;
  }
  
  /**
   * Returns an empty string when verification is on and the snTaalaka parameter is absent or
   * decodes to a time earlier than now. Other parameters are re-encoded as name=value pairs in the
   * order the request enumerates them. The snKunchika value is decoded and appended as is, since
   * it already holds name=value pairs. An expired value empties the whole result whatever its
   * position among the parameters.
   */
  public String decryptURLParamToURL(HttpServletRequest request, String encodingFormat, boolean verifyTimestamp) {
    String urlParams="";
    String dlm="";
    Enumeration enReq=null;
    if (verifyTimestamp && request.getParameter(snTaalaka) == null)
      return "";
    enReq = request.getParameterNames();
    while(enReq.hasMoreElements()) {
      String name=(String)(enReq.nextElement());
      Object val=request.getParameter(name);
      if (val instanceof String) {
        if (name.equals(snTaalaka)) {
          if (verifyTimestamp) {
            String dtstr = getTimestamp();
            snEncryption sE = new snEncryption(28);
            // decrypt is static, so the length passed to this instance has no effect; getParameter
            // has already URL-decoded the value.
            String taalakaStr = sE.decrypt((String)val);
            if (taalakaStr.compareTo(dtstr) < 0)
              return "";
          }
        } else {
          if (name.equals(snKunchika)) {
            String decryptedStr=decrypt((String)val);
            urlParams += (dlm + decryptedStr);
            dlm="&";
          } else {
            urlParams += (dlm + name + "=" + URLEncoder.encode((String)val, Charset.forName(encodingFormat == null ? "UTF-8" : encodingFormat)));
            dlm="&";
          }
        }
      }      
    }
    return urlParams;
  }

  /**
   * Collects the parameters first and decides afterwards. decryptedStr starts as an empty string
   * when no check is wanted and as null otherwise. With a check it becomes empty only when the
   * timestamp decodes to a time later than now, so a missing, equal or earlier timestamp leaves
   * the snKunchika part out while other pairs are still returned. Hashtable key order decides the
   * order of the plain pairs.
   */
  public String decryptURLParamToURL(Hashtable hTbl, String encodingFormat, boolean verifyTimestamp) {
    String urlParams="";
    String dlm="";
    boolean chkTimestamp=false;
    String kunchikaStr=null;
    String timeStampStr=null;
    Enumeration enReq=null;
    enReq = hTbl.keys();
    while(enReq.hasMoreElements()) {
      String name=(String)(enReq.nextElement());
      Object val=hTbl.get(name);
      if (val instanceof String) {
        if (name.equals(snTaalaka)) {
          if (verifyTimestamp)
            timeStampStr=(String)val;
        } else {
          if (name.equals(snKunchika)) {
            kunchikaStr=(String)val;
          } else {
            urlParams += (dlm + name + "=" + URLEncoder.encode((String)val, Charset.forName(encodingFormat == null ? "UTF-8" : encodingFormat)));
            dlm="&";
          }
        }
      }      
    }
    String decryptedStr=(!verifyTimestamp)?"":null;
    if (kunchikaStr!=null) {
      if (timeStampStr!=null) {
        String dtstr = getTimestamp();
        snEncryption sE = new snEncryption(28);
        String taalakaStr = sE.decrypt(timeStampStr);
        if (taalakaStr.compareTo(dtstr) > 0)
          decryptedStr="";
      }
      if (decryptedStr!=null) {
        decryptedStr = decrypt(kunchikaStr);
        urlParams += (dlm + decryptedStr);
        dlm = "&";
      }      
    }
    return urlParams;
  }

  /**
   * Same encoding as encrypt(String), then URL-encoded with encodingFormat, or UTF-8 when null,
   * because shifted characters can be punctuation or pass 126; for example z shifted by 37 plus a
   * key digit of 9 becomes character 168. If encoding fails, the error is printed and the
   * unencoded text is returned.
   */
  public synchronized String encrypt(String e_str, String encodingFormat) {
    String encryptedStr = "" + e_str;
    GregorianCalendar dt = new GregorianCalendar();
    String passStr = new String(e_str);
    int passStruLen = PASSWORD_MaxLen;
    int y, lng;
    String xst, yy, xx;
    int lenPass = 0;
    int sz = passStruLen - 9;
    lenPass = passStr.length();
    String str = passStr + _f_addl_info(sz - lenPass);
    lng = str.length();
    int day_dt = dt.get(Calendar.DATE);
    int month_dt = dt.get(Calendar.MONTH) + 1;
    int year_dt = dt.get(Calendar.YEAR);
    long x1 = (_f_shiftdigits(day_dt, 2, 1) * 100 +
               _f_shiftdigits(month_dt, 2, 1));
    x1 *= 10000;
    x1 += _f_shiftdigits(year_dt, 4, 3);
    xst = fmt3.format(x1);
    xx = "";
    for (y = 0; y < 8; y++) {
      xx += (char) (dspl + (int) xst.charAt(y));
    }
    while (lng > xst.length()) {
      xst = xst + xst;
    }
    yy = "";
    for (y = 0; y < lng; y++) {
      yy += (char) (dspl + (int) str.charAt(y) +
                    Integer.parseInt("" + xst.charAt(y)));
    }
    yy = (char) (dspl + lenPass) + yy;
    encryptedStr = yy + xx;
    try {
      encryptedStr=URLEncoder.encode(encryptedStr
          , encodingFormat == null ? "UTF-8" : encodingFormat);
    }
    catch (Exception ee) {
      System.out.println("Unsupported Encoding : "+ee);
    }
    return encryptedStr;
  }

  /**
   * Makes ln filler characters, none when ln is zero or negative, each within 33 to 126 because it
   * is 33 plus a value mod 94. The current minute, second and millisecond, mixed with random
   * numbers, seed a generator that picks a start num, a multiple of 100 below 10000. Each step
   * divides num by 144, emits the quotient, and carries the remainder times 100 plus the quotient.
   * Starting from 100 this gives !, f, M and }; a start of 0 gives only !.
   */
  private static String _f_addl_info(int ln) {
    String j = "", tx;
    long num;
    GregorianCalendar dt = new GregorianCalendar();
    int mquo = 0;
    tx = "" + Math.round(dt.get(Calendar.MINUTE) * 100 + dt.get(Calendar.SECOND));
    tx = "" + (dt.get(Calendar.MINUTE) * 100 + dt.get(Calendar.SECOND)) + "." +
        dt.get(Calendar.MILLISECOND);
    Random rndmA = new Random(Math.round(Math.random() * dspl));
    tx = "" +
        (rndmA.nextInt(98765) +
         Math.round( (Double.parseDouble(tx) +
                      rndmA.nextInt(100) / dspl) * 100) / 100);
    // Keeps the last four digits, whose first two and last two are summed to seed the second
    // generator.
    tx = tx.substring(tx.length() - 4);

    num = 0;
    num +=
        (long) (Integer.parseInt(tx.substring(0, 2)) +
                Integer.parseInt(tx.substring(tx.length() - 2)));
    num *= 100;

    Random rndm = new Random(num);
    num = (long) rndm.nextInt(10000) % 100;
    j = "";
    num *= 100;
    int den = 144;
    for (; ln > 0; ln--) {
      int quo = (int) num / den;
      int rem = (int) num % den;
      mquo = quo % 94;
      j += (char) (33 + mquo);
      num = rem * 100 + quo;
    }
    return j;
  }

  /**
   * Reverses encrypt: the first character minus 37 gives the original length, and the last eight
   * characters minus 37 give the key digits. Only that many characters after the first are shifted
   * back, so the padding and key are never decoded. Input must be unencoded and at least nine
   * characters long; URL-encoded text goes to the two-argument overload.
   */
  public static String decrypt(String encr_str) {
    int y;
    String passStr = encr_str;
    String yy = new String(passStr);
    int lenPass = (int) yy.charAt(0) - dspl;
    yy = passStr.substring(1);
    String xx = yy.substring(yy.length() - 8);
    String x1 = "";
    for (y = 0; y < 8; y++) {
      x1 += (char) ( (int) xx.charAt(y) - dspl);
    }
    while (lenPass > x1.length()) {
      x1 = x1 + x1;
    }
    y = 0;
    String str = passStr.substring(1, lenPass + 1);
    yy = "";
    for (y = 0; y < lenPass; y++) {
      yy += (char) ( (int) str.charAt(y) - dspl -
                    Integer.parseInt("" + x1.charAt(y)));
    }
    return yy;
  }

  /**
   * URL-decodes first, using UTF-8 when encodingFormat is null; if decoding fails it prints the
   * error and works on an empty string, so charAt(0) then throws StringIndexOutOfBoundsException.
   */
  public static String decrypt(String encr_str, String encodingFormat) {
    int y;
    String passStr="";
    try {
      passStr=URLDecoder.decode(encr_str
          , encodingFormat == null ? "UTF-8" : encodingFormat);
    }
    catch (Exception ee) {
      System.out.println("Error in Decoding "+ee);
    }
    String yy = new String(passStr);
    int lenPass = (int) yy.charAt(0) - dspl;
    yy = passStr.substring(1);
    String xx = yy.substring(yy.length() - 8);
    String x1 = "";
    for (y = 0; y < 8; y++) {
      x1 += (char) ( (int) xx.charAt(y) - dspl);
    }
    while (lenPass > x1.length()) {
      x1 = x1 + x1;
    }
    y = 0;
    String str = passStr.substring(1, lenPass + 1);
    yy = "";
    for (y = 0; y < lenPass; y++) {
      yy += (char) ( (int) str.charAt(y) - dspl -
                    Integer.parseInt("" + x1.charAt(y)));
    }
    return yy;
  }

  /**
   * Moves the last ln minus snum digits of an ln-digit number in front of the rest. With ln 2 and
   * snum 1, 12 becomes 21, and 7, read as 07, becomes 70. With ln 4 and snum 3 the last digit
   * moves, so 1234 becomes 4123.
   */
  private static long _f_shiftdigits(long num, long ln, long snum) {
    long xlng =
        Math.round(
        (num % Math.pow(10, ln - snum)) * Math.pow(10, snum) + Math.floor(num / Math.pow(10, ln - snum)));
    return xlng;
  }
}
