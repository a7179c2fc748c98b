// Stand-in of the host: who a session belongs to.
package psdi.security;

import java.util.Locale;
import java.util.TimeZone;

public class UserInfo implements java.io.Serializable
{
    private final String userName;
    private String langCode = "EN";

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
        return langCode;
    }

    public void setLangCode(String langCode)
    {
        this.langCode = langCode;
    }

    /** A user working at a screen, not a background task. */
    public boolean isInteractive()
    {
        return true;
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
