/*
 * Checks snEncryption: plain encrypt and decrypt round trips, a URL-encoded form, and query
 * strings packed into encrypted parameters that decryptURLParamToURL unpacks from either a request
 * or a Hashtable. With the time check on, the URL also carries a taalaka parameter. An expired or
 * missing one makes decryption return an empty string. Extra plain parameters in a request are
 * appended to the result. The helpers hand over decoded values, as a servlet container would.
 */
package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class snEncryptionTest {

	/** the parameters of an encrypted url, decoded as the servlet container hands them on */
	private static Map<String, String> params(String url) throws Exception {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// Splits each pair at its first '=' only, so values holding '=' stay whole; URLDecoder
		// also turns '+' into a space.
		for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
			int idx = pair.indexOf('=');
			params.put(pair.substring(0, idx), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
		}
		return params;
	}

	private static HttpServletRequest request(final Map<String, String> params) {
		HttpServletRequest req = mock(HttpServletRequest.class);
		// thenAnswer builds a fresh enumeration on each call, so the names can be read more than
		// once, and lookups follow later changes to the map.
		when(req.getParameterNames()).thenAnswer(i -> Collections.enumeration(params.keySet()));
		when(req.getParameter(org.mockito.ArgumentMatchers.anyString())).thenAnswer(i -> params.get(i.getArgument(0)));
		return req;
	}

	@Test
	public void encryptAndDecryptRoundTrip() {
		snEncryption sE = new snEncryption();
		String secret = "Password#123 with spaces";
		String encrypted = sE.encrypt(secret);
		assertNotEquals(secret, encrypted);
		assertEquals(secret, snEncryption.decrypt(encrypted));
		// A null second argument gives a URL-encoded form, which decrypt with "UTF-8" turns back.
		String urlForm = sE.encrypt(secret, null);
		assertTrue(urlForm.matches("[A-Za-z0-9%+._*-]+"));
		assertEquals(secret, snEncryption.decrypt(urlForm, "UTF-8"));
		// A value longer than fifty characters must still round-trip.
		String longer = "a much longer value than the fifty characters of the default length";
		assertEquals(longer, snEncryption.decrypt(sE.encrypt(longer)));
	}

	@Test
	public void encryptedUrlParametersComeBackWithinTheirTimeToLive() throws Exception {
		snEncryption sE = new snEncryption();
		// With false, the time check is off and kunchika follows report.jsp? directly.
		String url = sE.encryptURLtoURLParam("report.jsp?", "id=5&name=x", null, false);
		assertTrue(url.startsWith("report.jsp?kunchika="));
		assertEquals("id=5&name=x", sE.decryptURLParamToURL(request(params(url)), null, false));
		assertEquals("id=5&name=x", sE.decryptURLParamToURL(new Hashtable<String, String>(params(url)), null, false));

		url = sE.encryptURLtoURLParam("report.jsp?", "id=5&name=x", null, true, 180);
		Map<String, String> params = params(url);
		assertTrue(params.containsKey("taalaka"));
		params.put("page", "2");
		// The request's extra plain parameter page=2 is appended. The Hashtable, holding only the
		// generated parameters, gives back the original query.
		assertEquals("id=5&name=x&page=2", sE.decryptURLParamToURL(request(params), null, true));
		Hashtable<String, String> hT = new Hashtable<String, String>(params(url));
		assertEquals("id=5&name=x", sE.decryptURLParamToURL(hT, null, true));

		// A lifetime of -60 is already over: with the time check the result is empty, and without
		// it the query still comes back.
		Map<String, String> expired = params(sE.encryptURLtoURLParam("report.jsp?", "id=5&name=x", null, true, -60));
		assertEquals("", sE.decryptURLParamToURL(request(expired), null, true));
		assertEquals("", sE.decryptURLParamToURL(new Hashtable<String, String>(expired), null, true));
		assertEquals("id=5&name=x", sE.decryptURLParamToURL(request(expired), null, false));
		Map<String, String> noTimestamp = params(url);
		noTimestamp.remove("taalaka");
		assertEquals("", sE.decryptURLParamToURL(request(noTimestamp), null, true));
		assertEquals("", sE.decryptURLParamToURL(new Hashtable<String, String>(noTimestamp), null, true));

		// A second query and lifetime must also round-trip through both the request and the
		// Hashtable forms.
		Map<String, String> plusSign = params(sE.encryptURLtoURLParam("list.jsp?", "id=417", null, true, 120));
		assertEquals("id=417", sE.decryptURLParamToURL(request(plusSign), null, true));
		assertEquals("id=417", sE.decryptURLParamToURL(new Hashtable<String, String>(plusSign), null, true));
	}
}
