package sessions;

import config.snConfigVars;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jasig.cas.client.authentication.AttributePrincipal;

import utils.snCASCfg;

/*
 * Used to dynamically create a authentication id String using the HttpServletRequest object.
 */
public class snAuthentications
{
	/**
	 * Milliseconds to wait before invalidating. Static, so every instance and the static
	 * sessionCASInvalidate share it, and a change also reaches threads that have not yet begun to
	 * sleep.
	 */
	private static int SESSION_TIMEOUT_DELAY = 2000;
	public snAuthentications()
	{   
	}
	/**
		 * This is intended to set the session invalidate default wait time. Default is 2000 (2 sec = 2000)  
		 * @param delay
		 */
		public snAuthentications(int delay) {  setSessionInvalidateDelay(delay);	}
	
	/** 
	 * This form of the method assumes the request is a alphanumeric form or postfix
	 * @param request
	 * @return
	 */
	public static String getAuthenticationId_Alpha(HttpServletRequest request)
	{return getAuthenticationId_Alpha(request, null, false);}
	
    /**
     * This form of the method assumes the request is a alphanumeric form of prefix and attempts to
     * parse out the prefix and postfix.
     * @param request
     * @param id_prefix expected route to modify or route of the id to separate out.
     * @return String alphanumeric id without the route, if the prefix was valid in structure. 
     * If it was invalid or null, the String returned is the String in the request.RemoteUser or 
     * if is not found, Attempts to take retrieve the id from the AttributePrincipal's getName() 
     * method. If that too fails, the request.RemoteUser alpha 
     * could be null.
     */
    public static String getAuthenticationId_Alpha(HttpServletRequest request, String id_prefix)
	{return getAuthenticationId_Alpha(request, id_prefix, false);}
	
    /** 
     * This form of the method assumes the request is a postfix form of prefix and attempts to
     * parse out the prefix and postfix. 
	 * @param request
	 * @param id_prefix expected route to modify or route of the id to separate out.
	 * @param onlyNumeric if true, the id is parsed as a number and returned as its String form (0 if not numeric).
	 * @returns String id without the route, if the prefix was valid in structure. 
	 * If it was invalid or null, the String returned is the String in the request.RemoteUser or 
     * if is not found, Attempts to take retrieve the id from the AttributePrincipal's getName()
     * method. If that too fails, the request.RemoteUser alpha 
     * could be null.
	 * */
	public static String getAuthenticationId_Alpha(HttpServletRequest request, String id_prefix, boolean onlyNumeric)
	{
		String retStr = null;
		long retLong = 0;
		try
		{
			retStr = request.getRemoteUser();
			if (id_prefix != null && retStr != null) {
				// Only the text after the first occurrence of id_prefix is kept: "ab:123" with ":"
				// gives "123". Without the prefix the whole name is kept.
				int pos = retStr.indexOf(id_prefix);
				if (pos >= 0 )
					retStr = retStr.substring(pos + id_prefix.length());
			}
			if (onlyNumeric) {
				try {
					// A null or non-numeric id becomes 0.
					retLong = Long.parseLong(retStr);
				}
				catch (Exception e) {
					retLong = 0l;
				}
			}
			
			// && binds first: falls back when a numeric id is not positive, or when the remote
			// user is null or blank.
			if (onlyNumeric && retLong <= 0l || retStr == null || retStr.trim().length() <= 0) {
				// if request.getRemoteUser() did not give a usable id, try to get it from the AttributePrincipal getName()
				AttributePrincipal principal = (AttributePrincipal) request.getUserPrincipal();
				retStr = principal.getName();
				if (id_prefix != null) {
					int pos = retStr.indexOf(id_prefix);
					if (pos >= 0 )
						retStr = retStr.substring(pos + id_prefix.length());
				}
				if (onlyNumeric) {
					try {
						retLong = Long.parseLong(retStr);
					}
					catch (Exception e) {
						retLong = 0l;
					}
				}
			}
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
		// The numeric form returns "0" when no positive id was found; the alpha form may return
		// null.
		return (onlyNumeric ? (""+retLong) : retStr);
	}

	/** 
	 * This form of the method assumes the request is a fairly pure numeric form without a prefix
	 * @param request
	 * @return String numeric id without the route, if the prefix was valid in structure. If it was
	 * invalid or null, the String returned is the String in the request.RemoteUser or if is not found, 
	 * Attempts to take retrieve the id from the AttributePrincipal's getName() method.
	 * If that too fails, the request.RemoteUser Numeric could be 0.
	 */
	public static String getAuthenticationId_Numeric(HttpServletRequest request)
	{return getAuthenticationId_Numeric(request, null);}

	/** 
	 * This form of the method assumes the request is a fairly pure numeric form with a prefix and
	 * attempts to parse out the prefix without the prefix character. 
	 * @param request
	 * @param id_prefix expected route to modify or route of the id to separate out.
	 * @return String numeric id without the route, if the prefix was valid in structure. If it was
	 * invalid or null, the String returned is the String in the request.RemoteUser or if is not found,
	 * Attempts to take retrieve the id from the AttributePrincipal's getName() method.
	 * If that too fails, the request.RemoteUser Numeric could be 0.
	 */
	public static String getAuthenticationId_Numeric(HttpServletRequest request, String id_prefix)
	{return getAuthenticationId_Alpha(request, id_prefix, true);}

	/**
	 * The session is invalidated on a separate thread after SESSION_TIMEOUT_DELAY, so this method
	 * returns and the redirect is sent while it is still valid. A new session is left alone.
	 */
	public static void sessionCASInvalidate(HttpSession session, HttpServletResponse response)
	{
		try
		{
			snConfigVars V = new snConfigVars();
			if (session != null && !session.isNew())
			{
				HttpSession th_session = session;
				Thread thread = new Thread("SessionInvalidateThread")
				{
					@Override
					public void run()
					{
						try 
						{
							// An interrupt ends the wait early and invalidates at once; any
							// exception from invalidate, such as on an already invalidated
							// session, is dropped.
							try
							{Thread.sleep(SESSION_TIMEOUT_DELAY);/** wait before invalidating the session **/}
							catch (InterruptedException ie) {}
							th_session.invalidate();
						}
						catch (Exception ee) {}
					}
				};
				thread.start();		
			}
			// The redirect is sent only when CAS is enabled; otherwise the response is left to the
			// caller. Errors are printed, not thrown.
			if (snConfigVars.snCASEnabled) {
				snCASCfg snCAS = new snCASCfg();
				String logoutUrl = snCASCfg.getCASServerLogoutUrl();
				String redirectURL = response.encodeRedirectURL(logoutUrl);
				response.sendRedirect(redirectURL);
			}
		}
		catch (Exception e)
		{
			System.out.println("Error Invalidating..." + e);
		}
	}

	/** 
	 * This is similar to the sessionCasInvalidate() method above, except that the HttpServletRequest object
	 * is submitted to get the ContextPath() and the default Homepage value for CAS, if any.
	 * @param request
	 * @param response
	 */
	public void sessionCASInvalidate(HttpServletRequest request, HttpServletResponse response)
	{synchronized (this) {
		// getSession() creates a session when none exists; that one is new and so is not
		// invalidated. The lock covers this instance only; the static variant takes none.
		HttpSession session = request.getSession();
		try
		{
			snConfigVars V = new snConfigVars();
			if (session != null && !session.isNew()) {
				HttpSession th_session = session;
				// Same deferred invalidation as the static method.
				Thread thread = new Thread("SessionInvalidateThread")
				{
					@Override
					public void run()
					{
						try 
						{
							try
							{Thread.sleep(SESSION_TIMEOUT_DELAY);/** wait before invalidating the session **/}
							catch (InterruptedException ie) {}
							th_session.invalidate();
						}
						catch (Exception ee) {}
					}
				};
				thread.start();		
			}
			if (snConfigVars.snCASEnabled) {
				snCASCfg snCAS = new snCASCfg();
				String logoutUrl = snCASCfg.getCASServerLogoutUrl();

				// This next line of code is only used for showing whether the cookie was found in our log file for debugging	
					String cookieStr = getCookieValue(request,"tgt");
					// Prints true also when there is no tgt cookie but another cookie has a value,
					// since getCookieValue then returns the others joined.
					System.out.println("Cookies found : [" + (cookieStr != null && cookieStr.length() > 0) + "]");
				// End of debug code

				String casService     = snCAS.getCASlogoutService();
				String casHomeURL     = "";
				String casLogoutServiceURL = "";
				
				if (casService == null) casService = "";
				// The home URL comes from the configured logout home, then the CAS default; when
				// both are blank no service is appended and the bare logout URL is used.
				if (casService.length() > 0) {
					casHomeURL = V.getCASLogoutHomeURL();
					if (casHomeURL.trim().length() <= 0) {
						casHomeURL = snCAS.getCASdefaultHomeUrl();
					}
					if (casHomeURL.trim().length() <= 0) {
						casService = "";
						casHomeURL = "";
					} else {
						if (!casHomeURL.startsWith("http")) { // is a relative string, need to add a home url ...
							if (!casHomeURL.startsWith("/"))
								casHomeURL = snGetURLContext(request) + "/" + casHomeURL;
							else
								casHomeURL = snGetURLPath(request) + casHomeURL;
						}
					}
				} 
				// Plain concatenation with nothing between, so any separator has to be part of
				// casService already.
				casLogoutServiceURL = casService + casHomeURL;
				
				String redirectURL = response.encodeRedirectURL(logoutUrl + casLogoutServiceURL);
				response.sendRedirect(redirectURL);
			}
		}
		catch (Exception e)
		{
			System.out.println("Error Invalidating..." + e);
		}
	}}

	/** 
	 * This is similar to the sessionCasInvalidate() method above, except that the HttpServletRequest object
	 * is submitted to get the ContextPath() and the default Homepage value for CAS, if any. With this method, 
	 * you can overide the default URL page going into the CAS logout redirection and pass in your homeURLPage to go to.
	 * @param request
	 * @param response
	 * @param homeURLPath For the CAS service; if blank, the home url is built from the request's server and context
	 * @param homeURL for the CAS service
	 */
	public void sessionCASInvalidate(HttpServletRequest request, HttpServletResponse response, String homeURLPath, String homeURL)
	{synchronized (this) {
		HttpSession session = request.getSession();
		try
		{
			snConfigVars V = new snConfigVars();
			if (session != null && !session.isNew())
			{
				HttpSession th_session = session;
				Thread thread = new Thread("SessionInvalidateThread")
				{
					@Override
					public void run()
					{
						try 
						{
							try
							{Thread.sleep(SESSION_TIMEOUT_DELAY);/** wait before invalidating the session **/}
							catch (InterruptedException ie) {}
							th_session.invalidate();
						}
						catch (Exception ee) {}
					}
				};
				thread.start();		
			}
			if (snConfigVars.snCASEnabled) {
				snCASCfg snCAS = new snCASCfg();
				String casService     = snCAS.getCASlogoutService();
				String casHomeURL     = "";
				String casLogoutServiceURL = "";
				if (casService == null) casService = "";
				
				String logoutUrl = snCASCfg.getCASServerLogoutUrl();
				if (homeURLPath == null) homeURLPath = "";
				homeURLPath = homeURLPath.trim();
				if (homeURL == null) homeURL = "";
				homeURL = homeURL.trim();

				// With both blank no service is appended; otherwise casService is still the
				// configured one.
				if (homeURL.length() <= 0 && homeURLPath.length() <= 0) {
					casService = "";
					casHomeURL = "";
				} 
				else {
					// A relative homeURL gets the context path first: "home.jsp" becomes
					// "/app/home.jsp", and a blank one becomes "/app/".
					if (!homeURL.startsWith("/") && !homeURL.startsWith("http"))
						homeURL = request.getContextPath() + "/" + homeURL;
					// homeURLPath is prepended as given, with no slash added between.
					if (homeURLPath.length() > 0) 
						casHomeURL = homeURLPath + homeURL;
					else { 
						casHomeURL = homeURL;
						if (!casHomeURL.startsWith("http")) { // is a relative string, need to add a home url ...
							if (!casHomeURL.startsWith("/"))
								casHomeURL = snGetURLContext(request) + "/" + casHomeURL;
							else
								casHomeURL = snGetURLPath(request) + casHomeURL;
						}
					}
				} 
				// This next line of code is only used for showing whether the cookie was found in our log file for debugging	
					String cookieStr = getCookieValue(request,"tgt");
					System.out.println("Cookies found : [" + (cookieStr != null && cookieStr.length() > 0) + "]");
				// End of debug code
				
				casLogoutServiceURL = casService + casHomeURL;
				String redirectURL = response.encodeRedirectURL(logoutUrl + casLogoutServiceURL);
				response.sendRedirect(redirectURL);
			}
		}
		catch (Exception e)
		{
			System.out.println("Error Invalidating..." + e);
		}
	}}
	/**
	 * Get the Context url: the server url followed by the request's context path.
	 * Do not put a slash after this url; a slash / belongs
	 * before any destined url string...
	 * @param request
	 * @return retURL String with the URL context eg http://www.domain.example/webapp
	 */
	private String snGetURLContext(HttpServletRequest request)
	{
		String retURL = "";
		String contextPath = request.getContextPath();
		
			// A root context gives an empty path, so the result ends with the host or port, never
			// with a slash.
			retURL = snGetURLPath(request) + contextPath;
		
		return retURL;
	}
	
	private String snGetURLPath(HttpServletRequest request)
	{
		String retURL = "";
		String scheme   = request.getScheme(); // http 
		String serverName = request.getServerName();
		int portNumber    = request.getServerPort();
		try {
			// A serverName made only of digits and dots (that fits an int once the dots are removed)
			//    keeps its port number; any other serverName gets no port number in the url.
			Integer.parseInt(serverName.replace(".", "")); 
		} 
		catch(Exception ee) {
			portNumber = 0;
		}
	
		retURL = scheme + "://" + serverName + (portNumber > 0 ? ":" + portNumber : "");	
		return retURL;
	}


	public static void properlyLoggedIn( HttpServletRequest request, HttpServletResponse response)
	{
		snIndirectEntryRedirectorFilter snV = new snIndirectEntryRedirectorFilter(null);
		snV.setSessionValid(request, response);
	}
		/**
		 * This is intended to reset the session invalidate default wait time (2 sec = 2000).
		 * @param delay
		 */
	public void setSessionInvalidateDelay(int delay) { SESSION_TIMEOUT_DELAY = delay; }
	
	
	/** 
	 * See if the Cookie value exists and if so returns the cookie value; otherwise returns
	 * all cookie values each followed by "|".
	 * @param request
	 * @param cookieName
	 * @return
	 */
	private String getCookieValue(HttpServletRequest request, String cookieName)
	{synchronized (this) {
		// Names match case-insensitively and the first match's value is returned. Until then each
		// other value is joined with "|": cookies 1 and 2 with no match give "1|2|". No cookies or
		// a null name give ""; an exception gives null.
		String retStr = "";
		try {
			Cookie[] cookies = request.getCookies();
			int iCookieCounter = 0;
			
			//	Find our cookie
			if (cookies != null) {
				while (iCookieCounter < cookies.length) {
					if (cookieName != null) {
						if (cookies[iCookieCounter].getName().toLowerCase().equals( cookieName.toLowerCase())) {
							return cookies[iCookieCounter].getValue();			
						} else {
							retStr = retStr + cookies[iCookieCounter].getValue() + "|";
						}
					}
					iCookieCounter++;
				}
			} 
		} 
		catch (Exception e) {
			retStr = null;
		}
			
		return retStr;
	}}
}
