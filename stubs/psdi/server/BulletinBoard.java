// Stand-in of the host: flags posted for a user while a step runs.
package psdi.server;

import java.util.HashSet;
import java.util.Set;

import psdi.security.UserInfo;

public class BulletinBoard
{
    private final Set<String> posted = new HashSet<String>();

    public void post(String flag, UserInfo user)
    {
        posted.add(flag + "/" + user.getUserName());
    }

    public void remove(String flag, UserInfo user)
    {
        posted.remove(flag + "/" + user.getUserName());
    }

    /** A flag posted for every user. */
    public void post(String flag)
    {
        posted.add(flag);
    }

    public void remove(String flag)
    {
        posted.remove(flag);
    }

    public boolean isPosted(String flag, UserInfo user)
    {
        return posted.contains(flag + "/" + user.getUserName());
    }
}
