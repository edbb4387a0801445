/*
 * Checks snCfgLib's request handling with Mockito mocks. setVariables copies each request
 * parameter into a Hashtable, along with request data under numeric keys, and the static getters
 * read them back. The stored "name" value comes back trimmed and with its double quotes turned
 * into single quotes. getParamStr reads the raw parameter and only trims it. createSession then
 * stores an encrypted connection id.
 */
package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.snTestConfig;

public class snCfgLibTest {

	@BeforeClass
	public static void setUp() throws Exception { snTestConfig.init(); }

	@Test
	public void requestVariablesGoIntoTheHashtableAndTheSessionIdIsEncrypted() throws Exception {
		HttpServletRequest req = mock(HttpServletRequest.class);
		when(req.getParameterNames()).thenReturn(Collections.enumeration(java.util.Arrays.asList("name", "count", "flag")));
		when(req.getParameter("name")).thenReturn(" say \"hi\" ");
		when(req.getParameter("count")).thenReturn("42");
		when(req.getParameter("flag")).thenReturn("true");
		when(req.getServletPath()).thenReturn("/servlet/orders");
		when(req.getRemoteAddr()).thenReturn("127.0.0.1");
		when(req.getRemoteHost()).thenReturn("localhost");
		HttpSession session = mock(HttpSession.class);
		when(session.getId()).thenReturn("SESSION42");
		when(req.getSession(true)).thenReturn(session);
		HttpServletResponse res = mock(HttpServletResponse.class);
		PrintWriter writer = new PrintWriter(new StringWriter());
		when(res.getWriter()).thenReturn(writer);

		snCfgLib lib = new snCfgLib();
		Hashtable hV = new Hashtable();
		assertSame(lib, lib.setVariables(req, res, lib, hV));
		assertEquals("say 'hi'", snCfgLib.getHashStr(hV, "name"));
		// The parameter stored as "count" is found under "COUNT", and the string "42" is read back
		// as the number 42.
		assertEquals(42, snCfgLib.getHashLong(hV, "COUNT"));
		// Numeric keys hold request data: 9901 is the remote address, 9900 the remote host and
		// 9906 the servlet path; 9912 and 9913 hold the "img/" and "css/" folders.
		assertEquals("127.0.0.1", snCfgLib.getHashStr(hV, 9901));
		assertEquals("localhost", snCfgLib.getHashStr(hV, 9900));
		assertEquals("/servlet/orders", snCfgLib.getHashStr(hV, 9906));
		assertEquals("img/", snCfgLib.getHashStr(hV, 9912));
		assertEquals("css/", snCfgLib.getHashStr(hV, 9913));
		assertSame(writer, lib.getClientPrintWriter(hV));
		assertSame(req, lib.getRequest(hV));
		assertSame(res, lib.getResponse(hV));
		assertSame(lib, snCfgLib.getCfgLib(hV));

		// getParamStr keeps the double quotes that the Hashtable copy replaced, and it falls back
		// to the default "x" for a missing name.
		assertEquals("say \"hi\"", snCfgLib.getParamStr(req, "name", "x"));
		assertEquals("x", snCfgLib.getParamStr(req, "missing", "x"));
		assertEquals(42, snCfgLib.getParamInt(req, "count", "0"));
		assertEquals(7L, snCfgLib.getParamLong(req, "missing", "7"));
		assertTrue(snCfgLib.getParamBoolean(req, "flag", "false"));
		snCfgLib.putHash(hV, 9920, 15);
		assertEquals(15, snCfgLib.getHashInt(hV, 9920));
		// A key that was never put reads as 0 rather than failing.
		assertEquals(0, snCfgLib.getHashInt(hV, 9999));

		assertTrue(lib.createSession(hV));
		String connectionId = snEncryption.decrypt(snCfgLib.getHashStr(hV, 9907));
		// The decrypted id must be eight digits, a dash, more digits, a dash, and then the mocked
		// session id SESSION42.
		assertTrue(connectionId, connectionId.matches("\\d{8}-\\d+-SESSION42"));
	}
}
