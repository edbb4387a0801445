/*
 * A servlet filter that lets a request through only when its existing session carries the
 * SESSION_VALID marker, and otherwise redirects to the dash board URL under the context path.
 * setSessionValid sets that marker and creates the session if needed, so it must run for a session
 * before that session's later filtered requests can pass.
 */
package sessions;

import config.snConfigVars;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/*
 * Sends a request that did not come in through the application's proper entry to the dash board,
 * and lets a session through once the application has marked it valid (snAuthentications.properlyLoggedIn).
 */
public class snIndirectEntryRedirectorFilter implements Filter
{
	/**
	 * This is the session attribute key; only its presence is checked, not its value.
	 */
	private static final String SESSION_VALID = "snIndirectEntryRedirectorFilter.SessionValid";
	private FilterConfig filterConfig = null;

	public snIndirectEntryRedirectorFilter() {}

	public snIndirectEntryRedirectorFilter(FilterConfig filterConfig) { this.filterConfig = filterConfig; }

	public void setSessionValid(HttpServletRequest request, HttpServletResponse response)
	{
		request.getSession(true).setAttribute(SESSION_VALID, Boolean.TRUE);
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException
	{
		HttpServletRequest req = (HttpServletRequest) request;
		// getSession(false) keeps the check from creating a session, so a request without one is
		// redirected.
		HttpSession session = req.getSession(false);
		if (session != null && session.getAttribute(SESSION_VALID) != null)
			chain.doFilter(request, response);
		else
			((HttpServletResponse) response).sendRedirect(req.getContextPath() + new snConfigVars().getDashBoardURL());
	}

	public void init(FilterConfig filterConfig) throws ServletException { this.filterConfig = filterConfig; }

	public void destroy() { filterConfig = null; }
}
