// Stand-in of the host: helpers that pass events and messages to the event's session.
package psdi.webclient.system.controller;

import psdi.util.MXException;

public class Utility
{
    public static void sendEvent(WebClientEvent event)
    {
        event.getWebClientSession().queueEvent(event);
    }

    public static void showMessageBox(WebClientEvent event, String group, String key, Object[] params)
    {
        event.getWebClientSession().showMessageBox(event, group, key, params);
    }

    public static void showMessageBox(WebClientEvent event, MXException e)
    {
        event.getWebClientSession().showMessageBox(event, e);
    }

    public static void addMXWarnings(SessionContext session, MXException[] warnings)
    {
        session.getMasterInstance().addMXWarnings(warnings);
    }
}
