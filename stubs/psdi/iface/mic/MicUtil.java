// Stand-in of the host: integration helpers; only the integration logger.
package psdi.iface.mic;

import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class MicUtil
{
    public static final MXLogger INTEGRATIONLOGGER = MXLoggerFactory.getLogger("maximo.integration");
}
