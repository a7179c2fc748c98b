// Stand-in of the host: the automation scripts' logger.
package com.ibm.tivoli.maximo.script;

import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class ScriptUtil
{
    public static MXLogger getLogger()
    {
        return MXLoggerFactory.getLogger("maximo.script");
    }
}
