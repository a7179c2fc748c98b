// Stand-in of the host: the web client's log; an entry of level WARN or ERROR goes to stderr.
package psdi.webclient.system.serviceability;

public class Serviceability
{
    public final Serviceability logger = this;

    public void log(Level level, String category, Throwable t)
    {
        if (level.compareTo(Level.WARN) >= 0)
            System.err.println(level + " " + category + ": " + t);
    }
}
