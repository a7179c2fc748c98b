// Stand-in of the host: a mini-app control, a part of a screen that a script client draws. Its
// server side is the bean its "classname" property names (or the "datasrc" bean), which the control
// makes and is the creator of. An event the client sends carries its data as a JSON object in the
// event's value; the data also come as the request's parameters (of that event's request alone),
// and the bean's handler of the event (MXEventManager) is called with them: its reply is what the
// event returns. Drawing the mini-app sends the bean's options and its style sheet (the file the
// "css" property names in the mini-apps folder of the web client's files), filtered by the bean. An
// event pushed to the client is shown on the session, addressed to the mini-app.
package com.ibm.tivoli.maximo.miniapps.control;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Map;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEventManager;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.DatasrcInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

public class MiniAppControl extends DatasrcInstance
{
    private MXEventManager events;

    public static void pushClientEvent(WebClientSession session, String miniAppId, String eventName, Object data)
    {
        session.queueClientEvent(new WebClientEvent(eventName, miniAppId, data, session));
    }

    public static void sendClientEvent(WebClientSession session, String miniAppId, String eventName, Object data)
    {
        pushClientEvent(session, miniAppId, eventName, data);
    }

    /** An event from the client: to the bean's handler of it, else as to any control. */
    public Object dispatchForHost(WebClientEvent event) throws MXException, RemoteException
    {
        DataBean bean = getDataBean();
        if (bean != null && events == null)
            events = new MXEventManager(bean);
        if (events == null || !events.hasEvent(event.getType()))
            return super.dispatchForHost(event);
        WebClientSession session = getWebClientSession();
        Map<String, String> before = new LinkedHashMap<String, String>();
        for (Map.Entry<String, Object> e : event.getEventMap().entrySet())
        {
            before.put(e.getKey(), session.getRequestParameter(e.getKey()));
            session.setRequestParameter(e.getKey(), e.getValue() == null ? null : e.getValue().toString());
        }
        try
        {
            return events.processEvent(event.getType(), event, session);
        }
        finally
        {
            for (Map.Entry<String, String> e : before.entrySet())
                session.setRequestParameter(e.getKey(), e.getValue());
        }
    }

    public int render() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        int shown = super.render();
        DataBean bean = getDataBean();
        Map<String, Object> options = new LinkedHashMap<String, Object>();
        if (bean instanceof HasOptions)
            options.putAll(((HasOptions) bean).getOptions());
        if (bean instanceof HasDynamicOptions)
            options.putAll(((HasDynamicOptions) bean).getDynamicOptions());
        String css = getProperty("css") == null ? null : loadMiniAppResource(getProperty("css"));
        if (bean instanceof CssFilterable)
            css = ((CssFilterable) bean).filterCss(css, this);
        JSONObject page = new JSONObject();
        page.put("options", options);
        page.put("css", css);
        getWebClientSession().response.write(page.toString());
        return shown;
    }

    /** A file of the mini-apps folder of the web client's files (the path relative to it), or null. */
    public String loadMiniAppResource(String path)
    {
        WebClientSession session = getWebClientSession();
        String base = session.getMaximoRequestContextURL();
        if (base == null)
            return null;
        try (InputStream in = new URL(new URL(base + session.getWebClientURL() + "/" + getMiniAppsDir() + "/"), path).openStream())
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        catch (java.io.IOException e)
        {
            return null;
        }
    }

    public String getMiniAppsDir()
    {
        return "miniapps";
    }
}
