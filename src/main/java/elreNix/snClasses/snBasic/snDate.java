/*
 * Converts between Julian Dates and calendar dates: the constructor decodes one into year, month
 * and day, JD encodes a date and time, jd counts days from 1970, and dateAdd adds days to the
 * Julian Date.
 */
package elreNix.snClasses.snBasic;

/** A calendar date held as its astronomical Julian Date (Gregorian calendar from 15 October 1582, Julian before). */
public class snDate {
    public int yyyy, mm, dd;
    public double julianDate;

    public snDate(double julianDate) {
        this.julianDate=julianDate;
        long z=(long) Math.floor(julianDate+0.5), a=z;
        // 2299161 is the day number of 15 October 1582, where the Gregorian correction starts.
        // Example: JD 2451545.0 gives alpha 15, a 2451558, c 6715 and e 14, so the date is 1
        // January 2000.
        if (z>=2299161) {
            long alpha=(long) Math.floor((z-1867216.25)/36524.25);
            a=z+1+alpha-(long) Math.floor(alpha/4.0);
        }
        long b=a+1524;
        long c=(long) Math.floor((b-122.1)/365.25);
        long d=(long) Math.floor(365.25*c);
        long e=(long) Math.floor((b-d)/30.6001);
        dd=(int) (b-d-(long) Math.floor(30.6001*e));
        mm=(int) ((e<14)?e-1:e-13);
        yyyy=(int) ((mm>2)?c-4716:c-4715);
    }

    // days from 1 January 1970 (a Thursday), so that (jd+4)%7 is the weekday with 0 = Sunday
    public static long jd(int day, int month, int year) {
        return (long) Math.floor(JD(year, month, day, 12, 0, 0.0d))-2440588L;
    }

    public static double JD(int year, int month, int day, int hour, int minute, double seconds) {
        int b=0;
        // The yyyymmdd comparison gives dates from 15 October 1582 onward the Gregorian offset b,
        // which is -13 for 1 January 2000; earlier dates keep b at 0.
        if (year*10000+month*100+day>=15821015) {
            int y=(month<=2)?year-1:year;
            int a=Math.floorDiv(y, 100);
            b=2-a+Math.floorDiv(a, 4);
        }
        if (month<=2) { year--; month+=12; }
        return Math.floor(365.25*(year+4716))+Math.floor(30.6001*(month+1))+day+b-1524.5
            +(hour+minute/60.0+seconds/3600.0)/24.0;
    }

    public static snDate dateAdd(snDate date, int days) {
        return new snDate(date.julianDate+days);
    }
}
