// Stand-in of the host: facts about the server's set-up.
package psdi.server;

public class MXServerInfo
{
    private final boolean appServerSecurity;

    public MXServerInfo(boolean appServerSecurity)
    {
        this.appServerSecurity = appServerSecurity;
    }

    public boolean useAppServerSecurity()
    {
        return appServerSecurity;
    }
}
