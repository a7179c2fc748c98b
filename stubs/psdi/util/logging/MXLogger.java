// Stand-in of the host: a named logger; debug and info are off, warnings and errors go to stderr.
package psdi.util.logging;

/**
 * Prints warnings and errors as single stderr lines; a throwable adds only its toString, no stack
 * trace.
 */
public class MXLogger
{
    private final String name;

    public MXLogger(String name)
    {
        this.name = name;
    }

    public boolean isDebugEnabled()
    {
        return false;
    }

    public boolean isInfoEnabled()
    {
        return false;
    }

    public boolean isWarnEnabled()
    {
        return true;
    }

    public boolean isErrorEnabled()
    {
        return true;
    }

    public void debug(Object message)
    {
    }

    public void info(Object message)
    {
    }

    public void warn(Object message)
    {
        System.err.println("WARN " + name + ": " + message);
    }

    public void warn(Object message, Throwable t)
    {
        warn(message + ": " + t);
    }

    public void error(Object message)
    {
        System.err.println("ERROR " + name + ": " + message);
    }

    public void error(Object message, Throwable t)
    {
        error(message + ": " + t);
    }
}
