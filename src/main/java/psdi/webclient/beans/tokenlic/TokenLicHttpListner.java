package psdi.webclient.beans.tokenlic;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import psdi.app.tokenlic.TokenLicenseUtil;

/**
 * This is a helper class for Token Licensing functionality.
 * Listener instances of this class are associated with HTTP Sessions to clean up
 * token licensing data during http session teardown.
 */

public class TokenLicHttpListner
	implements HttpSessionBindingListener
{
	/**
	 * Fixed at construction, so cleanup does not depend on the event's session.
	 */
	private String httpSessionId = null;
	private String userId = null;

	public TokenLicHttpListner(String httpSessionIdParam, String userIdParam) {
		this.httpSessionId = httpSessionIdParam;
		this.userId = userIdParam;
	}

	//Not of interest to us during bind event
	public void valueBound(HttpSessionBindingEvent event) {
	}

	//Calls static Helper method from TokenLicenseUtil class to cleanup during unbind
	public void valueUnbound(HttpSessionBindingEvent event) {
		// Per the servlet API, this also runs when the session is invalidated or times out, so
		// each session's token data is released.
		TokenLicenseUtil.cleanUpHttpSession(httpSessionId, userId);
	}

}
