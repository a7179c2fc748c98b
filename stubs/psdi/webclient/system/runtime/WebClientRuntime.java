// Stand-in of the host: the web client runtime: events sent through it are queued on the session;
// it knows the class registered for each control type (the host's registry, extended by the
// project's control-registry.properties), the web client settings and a few text helpers.
package psdi.webclient.system.runtime;

import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import psdi.server.MXServer;
import psdi.util.MXSession;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

public class WebClientRuntime
{
    public static boolean isNull(String value)
    {
        return value == null || value.trim().length() == 0;
    }

    private static final WebClientRuntime runtime = new WebClientRuntime();
    private final Properties registry = new Properties();

    private WebClientRuntime()
    {
        try (InputStream in = WebClientRuntime.class.getResourceAsStream("/control-registry.properties"))
        {
            if (in != null)
                registry.load(in);
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** The app's screen definition is dropped, so that the app is built again from its presentation when next opened; the stand-in keeps none. */
    public void removeAppDescriptor(String appName)
    {
    }

    public static WebClientRuntime getWebClientRuntime()
    {
        return runtime;
    }

    /** The stand-in host has one user at a time: the session started last. */
    private volatile WebClientSession session;

    public void sessionStarted(WebClientSession session)
    {
        this.session = session;
    }

    /** The web client session a request comes from: the one its parameter uisessionid names, else null. */
    public WebClientSession getWebClientSession(HttpServletRequest request)
    {
        WebClientSession current = session;
        return current != null && current.getUISessionID().equals(request.getParameter("uisessionid")) ? current : null;
    }

    /** The class of a control type; a type the registry does not name is a plain control. */
    public String getControlClass(String type)
    {
        return registry.getProperty(type.toLowerCase(), ControlInstance.class.getName());
    }

    public void removeControl(ControlInstance control)
    {
        control.detachForHost();
        if (control.getWebClientSession() != null)
            control.getWebClientSession().removeControl(control);
    }

    public String getHelpUrl(String topic, String page, String langCode)
    {
        return "help/" + langCode + "/" + topic + "/" + page;
    }

    public static void sendEvent(WebClientEvent event)
    {
        event.getWebClientSession().queueEvent(event);
    }

    public static void sendEvent(WebClientSession session, String targetId, String type, Object value)
    {
        session.queueEvent(new WebClientEvent(type, targetId, value, session));
    }


    public static String getWebClientProperty(String name, String defaultValue)
    {
        String value = MXServer.getMXServer().getSetting(name);
        return value == null ? defaultValue : value;
    }

    public static String getWebClientSystemProperty(String name)
    {
        return getWebClientProperty(name, null);
    }

    public static String getWebClientSystemProperty(String name, String defaultValue)
    {
        return getWebClientProperty(name, defaultValue);
    }

    public static String replaceString(String text, String from, String to)
    {
        return text.replace(from, to);
    }

    /** A unique id as the user sees it (with the locale's grouping) as a number; -1 when it is none. */
    public static long formatStringUniqueId(String text, Locale locale)
    {
        try
        {
            return NumberFormat.getInstance(locale).parse(text.trim()).longValue();
        }
        catch (ParseException | RuntimeException e)
        {
            return -1;
        }
    }

    public static MXSession getMXSession(Object httpSession)
    {
        return ((WebClientSession) httpSession).getMXSession();
    }
}
