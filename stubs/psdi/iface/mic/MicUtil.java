// Stand-in of the host: integration helpers: the integration logger and flag settings.
package psdi.iface.mic;

import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class MicUtil
{
    public static final MXLogger INTEGRATIONLOGGER = MXLoggerFactory.getLogger("maximo.integration");

    /** A setting read as a flag (1, Y or true); the default when it is not set. */
    public static boolean getBooleanProperty(String name, boolean defaultValue) throws MXApplicationException
    {
        String value = MXServer.getMXServer().getSetting(name);
        if (value == null)
            return defaultValue;
        value = value.trim();
        return value.equals("1") || value.equalsIgnoreCase("Y") || value.equalsIgnoreCase("true");
    }
}
