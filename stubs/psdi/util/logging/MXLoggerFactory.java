// Stand-in of the host: hands out loggers by name.
package psdi.util.logging;

public class MXLoggerFactory
{
    public static MXLogger getLogger(String name)
    {
        return new MXLogger(name);
    }
}
