/*
 * Renders the snCalendar servlet with a mocked request and response, then parses the HTML to check
 * which month is shown. Helpers capture the page, pull the day numbers from the setDate(n) links
 * after the weekday header, and count the blanks before day 1 to find the first weekday, with 0
 * for Sunday. The tests cover the bold selected day, moving by a month or a year, choosing year
 * and month directly, and stripping non-identifier characters from the form and call parameters.
 */
package elreNix.snClasses.snBasic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

public class snCalendarTest {

	/**
	 * Parameters come as name, value pairs; any name not listed returns null from the mock, and
	 * post picks doPost over doGet.
	 */
	private String page(boolean post, String... params) throws Exception {
		HttpServletRequest req = mock(HttpServletRequest.class);
		for (int i = 0; i < params.length; i += 2) when(req.getParameter(params[i])).thenReturn(params[i + 1]);
		HttpServletResponse res = mock(HttpServletResponse.class);
		StringWriter out = new StringWriter();
		when(res.getWriter()).thenReturn(new PrintWriter(out));
		if (post) new snCalendar().doPost(req, res); else new snCalendar().doGet(req, res);
		return out.toString();
	}

	private static List<Integer> days(String page) {
		List<Integer> days = new ArrayList<Integer>();
		// Only links after the last weekday header, "Sa" followed by a newline, are counted as
		// days.
		Matcher m = Pattern.compile("setDate\\((\\d+)\\)").matcher(page.substring(page.indexOf("Sa\n")));
		while (m.find()) days.add(Integer.valueOf(m.group(1)));
		return days;
	}

	private static int blanksBeforeFirstDay(String page) {
		// Counts the &nbsp; blanks between the header and the day-1 link. A split with limit -1
		// keeps trailing empty pieces, so n blanks give n+1 pieces; for example, 2 blanks give 3
		// pieces, and 3 - 1 = 2, meaning Tuesday.
		String grid = page.substring(page.indexOf("Sa\n"), page.indexOf("setDate(1)"));
		return grid.split("&nbsp;", -1).length - 1;
	}

	/**
	 * month is the two-digit option value and lastDay is the month's length. The days must run
	 * 1..lastDay without gaps.
	 */
	private static void assertMonth(String page, int year, String month, int lastDay, int firstWeekday) {
		assertTrue(page.contains("<OPTION value='" + month + "' SELECTED>"));
		assertTrue(page.contains("<OPTION value='" + year + "' SELECTED>"));
		List<Integer> days = days(page);
		assertEquals(lastDay, days.size());
		for (int d = 1; d <= lastDay; d++) assertEquals(d, days.get(d - 1).intValue());
		assertEquals(firstWeekday, blanksBeforeFirstDay(page));
	}

	@Test
	public void december2026StartsOnTuesdayWithTheSelectedDayBold() throws Exception {
		String page = page(false, "date", "20261210");
		assertMonth(page, 2026, "12", 31, 2);
		assertTrue(page.contains("<B>\n<a href=\"#\" onClick=\"javascript:setDate(10);\">"));
		// Exactly one <B> tag appears, so only the selected day is bold.
		assertEquals(1, page.split("<B>", -1).length - 1);
	}

	@Test
	public void prevNextMoveAMonthOrAYearAcrossYearEnds() throws Exception {
		// A prevnext of ±1 moves by a month across year ends, giving Dec 2026 → Jan 2027, which
		// starts on a Friday (5). A value of ±2 moves by a year, so Dec 2026 → Dec 2027 and Mar
		// 2024 → Mar 2023.
		assertMonth(page(true, "date", "20261210", "prevnext", "1"), 2027, "01", 31, 5);
		assertMonth(page(true, "date", "20260115", "prevnext", "-1"), 2025, "12", 31, 1);
		assertMonth(page(true, "date", "20261210", "prevnext", "2"), 2027, "12", 31, 3);
		assertMonth(page(true, "date", "20240310", "prevnext", "-2"), 2023, "03", 31, 3);
	}

	@Test
	public void yearAndMonthChooseTheMonth() throws Exception {
		// These check the leap rules: Feb 2024 has 29 days, while 2100 is divisible by 100 but not
		// 400, so its February has 28. With an empty month, the page is expected to show December,
		// the date parameter's month.
		assertMonth(page(true, "date", "20261210", "year", "2024", "month", "02"), 2024, "02", 29, 4);
		assertMonth(page(true, "date", "20261210", "year", "2100", "month", "02"), 2100, "02", 28, 1);
		assertMonth(page(true, "date", "20261210", "year", "1970", "month", "01"), 1970, "01", 31, 4);
		assertMonth(page(true, "date", "20261210", "year", "1900", "month", ""), 1900, "12", 31, 6);
	}

	@Test
	public void formAndCallAreKeptToIdentifierCharacters() throws Exception {
		// Quotes, angle brackets, parentheses and semicolons are removed, so f1"><script> becomes
		// f1script, both in the opener script and in the hidden field.
		String page = page(false, "date", "20261210", "form", "f1\"><script>", "call", "dt_1');x(");
		assertTrue(page.contains("window.opener.f1script.dt_1x.value = xstr;"));
		assertTrue(page.contains("<input name=\"form\" type=\"hidden\" value=\"f1script\">"));
	}
}
