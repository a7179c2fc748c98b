// Stand-in of the host: the loggers every part may use.
package psdi.util.logging;

public class FixedLoggers
{
    public static final MXLogger APPLOGGER = new MXLogger("maximo.application");
}
