/*
 * Checks snValidations' string and email readers against mocked request parameters. Each call
 * takes the request, a shared error Vector, the parameter name, a type or regex, a maximum length
 * and a default. The tests show that values are trimmed and cut to length, and that the default
 * comes back for missing or failing input. They also show that each failure appends a message to
 * the Vector, while a missing parameter adds none.
 */
package servlets.validations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class snValidationsTest {

	/**
	 * Parameters come as name, value pairs; names not listed return null.
	 */
	private static HttpServletRequest request(String... params) {
		HttpServletRequest req = mock(HttpServletRequest.class);
		for (int i = 0; i < params.length; i += 2) when(req.getParameter(params[i])).thenReturn(params[i + 1]);
		return req;
	}

	@Test
	public void stringsAreCheckedAgainstTheirTypesPattern() {
		snValidations V = new snValidations();
		Vector errmsg = new Vector();
		HttpServletRequest req = request("name", " O'Brien ", "age", "25", "sex", "X", "quote", "\"", "long", "Alexandrina",
			"mail", " john.doe@example.com", "badmail", "www.john@example.com");
		// Surrounding spaces are trimmed, and the apostrophe is accepted for NAME.
		assertEquals("O'Brien", V.string(req, errmsg, "name", snValidations.snValidationType.NAME, 20, "-"));
		assertEquals("25", V.string(req, errmsg, "age", snValidations.snValidationType.AGE, 3, "0"));
		assertEquals("\"", V.string(req, errmsg, "quote", snValidations.snValidationType.DOUBLE_QUOTE, 1, ""));
		// Over-long input is cut, not rejected: Alexandrina cut to 5 gives Alexa, with no error
		// added.
		assertEquals("Alexa", V.string(req, errmsg, "long", snValidations.snValidationType.NAME, 5, "-"));
		assertEquals("john.doe@example.com", V.string(req, errmsg, "mail", snValidations.snValidationType.EMAIL, 40, "-"));
		// A missing parameter returns the default without adding an error, so the count is still 0
		// below.
		assertEquals("none", V.string(req, errmsg, "missing", snValidations.snValidationType.NAME, 20, "none"));
		assertEquals(0, errmsg.size());

		// A value failing its type returns the default and adds one message naming the field.
		assertEquals("U", V.string(req, errmsg, "sex", snValidations.snValidationType.SEX, 1, "U"));
		assertEquals(1, errmsg.size());
		assertTrue(errmsg.get(0).toString().contains("sex"));
		assertEquals("-", V.string(req, errmsg, "badmail", snValidations.snValidationType.EMAIL, 40, "-"));
		assertEquals(2, errmsg.size());
		// 1000 fits the length of 4 but fails the AGE type, so the error count rises to 3.
		assertEquals("0", V.string(request("age", "1000"), errmsg, "age", snValidations.snValidationType.AGE, 4, "0"));
		assertEquals(3, errmsg.size());
	}

	@Test
	public void stringsAreCheckedAgainstARegex() {
		snValidations V = new snValidations();
		Vector errmsg = new Vector();
		HttpServletRequest req = request("pin", "560001", "code", "AB-12");
		assertEquals("560001", V.string(req, errmsg, "pin", "^[0-9]{6}$", 10, "000000"));
		// AB-12 fails the regex, giving the default and the only error in this test.
		assertEquals("000000", V.string(req, errmsg, "code", "^[0-9]{6}$", 10, "000000"));
		// Cutting happens before matching: 560001 cut to 5 gives 56000, which matches five digits.
		assertEquals("56000", V.string(req, errmsg, "pin", "^[0-9]{5}$", 5, "00000"));
		assertEquals(1, errmsg.size());
	}

	@Test
	public void emailsAreCleanedWithTheirFaultsNamed() {
		Vector errmsg = new Vector();
		snValidations V = new snValidations();
		assertEquals("www.johndoe@example.com", V.email(request("mail", " www.john doe@example.com"), errmsg, "mail", 40, ""));
		assertEquals("none", V.email(request(), errmsg, "mail", 40, "none"));
		assertEquals(2, errmsg.size());
		assertTrue(errmsg.get(0).toString().contains("www."));
		assertTrue(errmsg.get(1).toString().contains("spaces"));
	}
}
