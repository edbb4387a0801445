/*
 * Tests snAuthentications' id extraction, its CAS logout redirect with delayed session
 * invalidation, and snIndirectEntryRedirectorFilter, using Mockito request, response and session
 * mocks. The session mock is backed by a real map, so an attribute set by one call is seen by the
 * filter afterwards. The CAS host, port, servlets, service parameter and default home come from
 * cas.ini, written by snTestConfig. The dashboard path comes from the main cfg.
 */
package sessions;

import static org.junit.Assert.assertEquals;
import static org.mockito.AdditionalAnswers.returnsFirstArg;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jasig.cas.client.authentication.AttributePrincipalImpl;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.snTestConfig;

public class snAuthenticationsTest {

	@BeforeClass
	public static void setUp() throws Exception { snTestConfig.init(); }

	private static HttpSession session() {
		// A plain mock would return null from getAttribute; the map makes setAttribute and
		// getAttribute round-trip.
		final Map<String, Object> attributes = new HashMap<String, Object>();
		HttpSession session = mock(HttpSession.class);
		doAnswer(i -> attributes.put(i.getArgument(0), i.getArgument(1))).when(session).setAttribute(anyString(), any());
		when(session.getAttribute(anyString())).thenAnswer(i -> attributes.get(i.getArgument(0)));
		return session;
	}

	/**
	 * A null principal leaves getUserPrincipal unstubbed, so it returns null. All three getSession
	 * forms return the same session, which may itself be null.
	 */
	private static HttpServletRequest request(String remoteUser, String principal, HttpSession session) {
		HttpServletRequest req = mock(HttpServletRequest.class);
		when(req.getRemoteUser()).thenReturn(remoteUser);
		if (principal != null) when(req.getUserPrincipal()).thenReturn(new AttributePrincipalImpl(principal));
		when(req.getSession()).thenReturn(session);
		when(req.getSession(true)).thenReturn(session);
		when(req.getSession(false)).thenReturn(session);
		when(req.getContextPath()).thenReturn("/app");
		when(req.getScheme()).thenReturn("http");
		when(req.getServerName()).thenReturn("127.0.0.1");
		when(req.getServerPort()).thenReturn(8080);
		return req;
	}

	private static HttpServletResponse response() {
		HttpServletResponse res = mock(HttpServletResponse.class);
		// encodeRedirectURL hands back its argument, so verify can match the raw redirect URL.
		when(res.encodeRedirectURL(anyString())).then(returnsFirstArg());
		return res;
	}

	@Test
	public void authenticationIdsComeFromTheRemoteUserOrTheCASPrincipal() {
		assertEquals("ab123", snAuthentications.getAuthenticationId_Alpha(request("ab123", null, null)));
		assertEquals("u123", snAuthentications.getAuthenticationId_Alpha(request("CORP\\u123", null, null), "\\"));
		assertEquals("casUser", snAuthentications.getAuthenticationId_Alpha(request(null, "casUser", null)));
		assertEquals("u77", snAuthentications.getAuthenticationId_Alpha(request(null, "CORP\\u77", null), "\\"));
		// A prefix argument is stripped, so E12345 gives 12345. A non-numeric remote user falls
		// through to the principal, and when neither yields digits the result is "0".
		assertEquals("12345", snAuthentications.getAuthenticationId_Numeric(request("12345", null, null)));
		assertEquals("12345", snAuthentications.getAuthenticationId_Numeric(request("E12345", null, null), "E"));
		assertEquals("98765", snAuthentications.getAuthenticationId_Numeric(request("abc", "E98765", null), "E"));
		assertEquals("98765", snAuthentications.getAuthenticationId_Numeric(request(null, "98765", null)));
		assertEquals("0", snAuthentications.getAuthenticationId_Numeric(request("abc", "xyz", null)));
	}

	@Test
	public void sessionCASInvalidateRedirectsToTheLogoutUrlAndInvalidatesAfterTheDelay() throws Exception {
		// The instance is discarded, and the static call below is expected to invalidate only
		// after a delay. invalidate must not have run when the redirect is verified, but must run
		// within three seconds.
		new snAuthentications(300);
		HttpSession session = session();
		HttpServletResponse res = response();
		// With only the session and response, the redirect is the bare logout URL built from
		// cas.ini's prefix, host, port, URL prefix and logout servlet.
		snAuthentications.sessionCASInvalidate(session, res);
		verify(res).sendRedirect("https://cas.example.com:8443/cas/logout");
		verify(session, never()).invalidate();
		verify(session, timeout(3000)).invalidate();

		res = response();
		// Passing the request appends the service parameter with cas.ini's default home URL.
		new snAuthentications(300).sessionCASInvalidate(request("u1", null, session()), res);
		verify(res).sendRedirect("https://cas.example.com:8443/cas/logout?service=http://www.example.com/home");

		res = response();
		session = session();
		new snAuthentications(300).sessionCASInvalidate(request("u1", null, session), res, "", "start.jsp");
		verify(res).sendRedirect("https://cas.example.com:8443/cas/logout?service=http://127.0.0.1:8080/app/start.jsp");
		verify(session, timeout(3000)).invalidate();

		res = response();
		// A non-empty base is joined directly with the page.
		new snAuthentications(300).sessionCASInvalidate(request("u1", null, session()), res, "https://portal.example.com", "/home");
		verify(res).sendRedirect("https://cas.example.com:8443/cas/logout?service=https://portal.example.com/home");

		res = response();
		// A page that is already an absolute URL is used as it is.
		new snAuthentications(300).sessionCASInvalidate(request("u1", null, session()), res, "", "https://portal.example.com/start");
		verify(res).sendRedirect("https://cas.example.com:8443/cas/logout?service=https://portal.example.com/start");
	}

	@Test
	public void properlyLoggedInSessionsPassTheFilterAndOthersGoToTheDashBoard() throws Exception {
		HttpSession marked = session();
		// properlyLoggedIn marks the session, so the filter passes the request down the chain
		// without redirecting.
		snAuthentications.properlyLoggedIn(request("u1", null, marked), response());
		FilterChain chain = mock(FilterChain.class);
		HttpServletRequest req = request("u1", null, marked);
		HttpServletResponse res = response();
		new snIndirectEntryRedirectorFilter().doFilter(req, res, chain);
		verify(chain).doFilter(req, res);
		verify(res, never()).sendRedirect(anyString());

		// A fresh, unmarked session is redirected to the context path plus the DashBoard URL from
		// the main cfg: /app + /dashboard.
		req = request("u1", null, session());
		res = response();
		new snIndirectEntryRedirectorFilter().doFilter(req, res, chain);
		verify(res).sendRedirect("/app/dashboard");
		verify(chain, never()).doFilter(req, res);
	}
}
