// Stand-in of the host: the add-on's logger; errors go to the error stream, debug output nowhere.
package psdi.plusa.util.logging;

import psdi.security.UserInfo;

public class PlusALog
{
    private static final PlusALog log = new PlusALog();

    public static PlusALog getInstance()
    {
        return log;
    }

    public static PlusALog getInstance(UserInfo userInfo)
    {
        return log;
    }

    public void error(Object message)
    {
        System.err.println("plusa: " + message);
    }

    public void debug(Object message)
    {
    }
}
