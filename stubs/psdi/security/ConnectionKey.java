// Stand-in of the host: the key a database connection is handed out and freed under.
package psdi.security;

public class ConnectionKey
{
    private final UserInfo userInfo;

    public ConnectionKey(UserInfo userInfo)
    {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo()
    {
        return userInfo;
    }
}
