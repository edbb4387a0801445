package utils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 *  <P>Utility class defined for type inference for dates</P>
 */
public class snUtilsConstants
{

	/**
	 * Only its type matters: snUtils checks whether the first element of a type array is a
	 * java.util.Date.
	 */
	public static final Date DT_TYPE = new Date(); //dummy date for date type array inference

	public static final java.sql.Date DT_TYPESQL_YYMD = null;
	public static final Object[] DT_TYPE_YYMD 	= new Object[]{DT_TYPE, null};
	public static final Object[] DT_TYPE_DMYY	= new Object[]{DT_TYPE, "dd-MM-yyyy"};
	public static final Object[] DT_TYPE_DMONYY = new Object[]{DT_TYPE, "dd-MMM-yyyy"};
	/**
	 * Its format has no 'y', so values are bound as Time.
	 */
	public static final Object[] TM_TYPE_HMS 	= new Object[]{DT_TYPE, "HH:mm:ss"};

	public String  DATE_NOW				= "";
	public String  TIME_NOW				= "";

	/**
	 * Constructor for snUtilsConstants
	 */
	public snUtilsConstants()
	{
		// The values are fixed at construction. Call getDateTimeNow to refresh them.
		getDateTimeNow();
	}


	/**
	 * <p>getDateTimeNow.</p>
	 *  Sets DATE_NOW and TIME_NOW to the current system date and time
	 *
	 */
	public void getDateTimeNow()
	{
		DecimalFormat fmt1 		= new DecimalFormat("00");
		GregorianCalendar cl 	= new GregorianCalendar();
		// The day and month are padded to two digits and the year is not, all joined by dots.
		DATE_NOW = (fmt1.format(cl.get(Calendar.DAY_OF_MONTH))+"."+fmt1.format((cl.get(Calendar.MONTH)+1))+"."+cl.get(Calendar.YEAR));
		//doesnt contain AM/PM info
		TIME_NOW = (fmt1.format(cl.get(Calendar.HOUR_OF_DAY))+"."+fmt1.format(cl.get(Calendar.MINUTE))+"."+fmt1.format(cl.get(Calendar.SECOND)));
	}

}
