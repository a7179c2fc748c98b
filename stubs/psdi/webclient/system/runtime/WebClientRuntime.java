// Stand-in of the host: the web client runtime; events sent through it are queued on the session.
package psdi.webclient.system.runtime;

import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

public class WebClientRuntime
{
    public static boolean isNull(String value)
    {
        return value == null || value.trim().length() == 0;
    }

    public static void sendEvent(WebClientEvent event)
    {
        event.getWebClientSession().queueEvent(event);
    }

    public static void sendEvent(WebClientSession session, String targetId, String type, Object value)
    {
        session.queueEvent(new WebClientEvent(type, targetId, value, session));
    }
}
