// Stand-in of the host: who a session belongs to.
package psdi.security;

import java.util.Locale;
import java.util.TimeZone;

public class UserInfo implements java.io.Serializable
{
    private final String userName;

    public UserInfo(String userName)
    {
        this.userName = userName;
    }

    public String getUserName()
    {
        return userName;
    }

    public ConnectionKey getConnectionKey()
    {
        return new ConnectionKey(this);
    }

    public String getPersonId()
    {
        return userName;
    }

    public String getLangCode()
    {
        return "EN";
    }

    public Locale getLocale()
    {
        return Locale.ENGLISH;
    }

    public TimeZone getTimeZone()
    {
        return TimeZone.getDefault();
    }
}
