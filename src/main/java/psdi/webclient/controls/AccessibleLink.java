/*
 * Hyperlink to the accessibility statement that renders only in accessibility mode. initialize
 * points the link property at the help URL for the user's language; otherwise render returns 1
 * without calling HyperLink's render.
 */
package psdi.webclient.controls;

import java.lang.reflect.InvocationTargetException;

import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class AccessibleLink extends HyperLink {
	public AccessibleLink() {
	}

	/**
	 * initialize
	 *
	 */
	public void initialize(){
		String helpLink = WebClientRuntime.getWebClientRuntime().getHelpUrl(
                "com.ibm.mam.doc/overview",
                "c_accessibility_statement.html",getWebClientSession().getUserLanguageCode());
		setProperty("link",helpLink);
	}

	public int render() throws NoSuchMethodException, IllegalAccessException,
			InvocationTargetException {
		WebClientSession sess = getWebClientSession();
		boolean accessibilityOn = sess.getAccessibilityMode();
		if (accessibilityOn) {
			return super.render();
		}
		else{
			return 1;
		}
	}

}
