/*
 * Tests snUtils helpers for date-format swapping, URL encoding, removing query-string parameters
 * and iterating keys in sorted order. It also checks executeWithParameters, which binds string
 * values to a PreparedStatement by position. Each value's paired type object or constant picks the
 * conversion, and the overload without types trims strings. Both database checks create a table on
 * snConfigVars.getDBConnection and read the inserted row back.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import config.snConfigVars;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.snTestConfig;

public class snUtilsTest {

	@BeforeClass
	public static void setUp() throws Exception { snTestConfig.init(); }

	/**
	 * Concatenating the elements lets a single string like "abc" confirm the iteration order.
	 */
	private static String joined(Iterator it) {
		StringBuilder sb = new StringBuilder();
		while (it.hasNext()) sb.append(it.next());
		return sb.toString();
	}

	@Test
	public void datesUrlsAndSortedKeys() {
		snUtils u = new snUtils();
		// Only the day/year order is swapped, and the separator is kept: "10/12/2026" becomes
		// "2026/12/10".
		assertEquals("2026/12/10 14:30:00", u.dmy2ymd("10/12/2026 14:30:00"));
		assertEquals("10-12-2026 14:30:00", u.ymd2dmy("2026-12-10 14:30:00"));
		// Spaces become '+', reserved characters are percent-escaped, and é is encoded as its two
		// UTF-8 bytes.
		assertEquals("a+b%26c%3D%C3%A9", u.getEncodeUTF8("a b&c=é"));
		assertEquals("a=1&b=2", u.removeParamFromURLQueryString("a=1&lang=en&b=2", "lang"));
		assertEquals("a=1", u.removeParamFromURLQueryString("a=1&lang=en", "lang"));
		// Only the exact name is removed, so "xlang=en" stays while "lang=de" goes.
		assertEquals("a=1&xlang=en&b=2", u.removeParamFromURLQueryString("a=1&xlang=en&lang=de&b=2", "lang"));
		assertEquals("", u.removeParamFromURLQueryString(null, "lang"));
		// The regex is appended to the name, so "id=7&" is cut and the page and "?" remain.
		assertEquals("page.jsp?b=2", u.removeParamPatternFromURLQueryString("page.jsp?id=7&b=2", "id", "=[0-9]+&"));
		Hashtable hT = new Hashtable();
		HashMap hM = new HashMap();
		// Keys are inserted out of order so that sorting is what yields "abc".
		for (String k : Arrays.asList("c", "a", "b")) { hT.put(k, k); hM.put(k, k); }
		assertEquals("abc", joined(u.getSortedHashtableIterator(hT)));
		assertEquals("abc", joined(u.getSortedHashMapIterator(hM)));
		assertEquals("abc", joined(u.getSortedSetIterator(new HashSet(Arrays.asList("b", "c", "a")))));
	}

	@Test
	public void parametersAreSetByTheirTypes() throws Exception {
		Connection con = new snConfigVars().getDBConnection();
		con.createStatement().execute("create table UTIL_T (NAME varchar(20), BORN date, JOINED date, SEEN date, "
			+ "AT_TIME time, CNT int, AMOUNT double, BIG bigint, LAST_DAY date, AT_HMS time)");
		PreparedStatement pS = con.prepareStatement("insert into UTIL_T values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		// Each value pairs with the type at the same index. " Ann " with a "" type is stored
		// untrimmed, "10-12-2026" under DT_TYPE_DMYY becomes 2026-12-10, a null under Long becomes
		// SQL NULL, and "no date" under DT_TYPE_DMONYY is expected to become NULL.
		String[] values = { " Ann ", "10-12-2026", "2026-12-11", "2026-01-31", "08:30:00", "42", "12.5", null, "no date", "08:45:30" };
		Object[] types = { "", snUtilsConstants.DT_TYPE_DMYY, snUtilsConstants.DT_TYPE_YYMD, new java.sql.Date(0),
			new java.sql.Time(0), Integer.valueOf(0), Double.valueOf(0), Long.valueOf(0), snUtilsConstants.DT_TYPE_DMONYY,
			snUtilsConstants.TM_TYPE_HMS };
		assertEquals(1, new snUtils().executeWithParameters(values, types, pS));
		ResultSet rs = con.createStatement().executeQuery("select * from UTIL_T");
		assertTrue(rs.next());
		assertEquals(" Ann ", rs.getString(1));
		assertEquals("2026-12-10", rs.getDate(2).toString());
		assertEquals("2026-12-11", rs.getDate(3).toString());
		assertEquals("2026-01-31", rs.getDate(4).toString());
		assertEquals("08:30:00", rs.getTime(5).toString());
		assertEquals(42, rs.getInt(6));
		assertEquals(12.5, rs.getDouble(7), 0.0);
		assertNull(rs.getObject(8));
		assertNull(rs.getObject(9));
		assertEquals("08:45:30", rs.getTime(10).toString());

		con.createStatement().execute("create table UTIL_S (A varchar(5), B varchar(5))");
		pS = con.prepareStatement("insert into UTIL_S values (?, ?)");
		// Without types, " x " is stored trimmed as "x", and null stays NULL.
		assertEquals(1, new snUtils().executeWithParameters(new String[] { " x ", null }, pS));
		rs = con.createStatement().executeQuery("select A, B from UTIL_S");
		assertTrue(rs.next());
		List<Object> row = Arrays.asList(rs.getObject(1), rs.getObject(2));
		assertEquals(Arrays.asList("x", null), row);
		snConfigVars.closeDBConnection(con);
	}
}
