// Stand-in of the host: who a session belongs to.
package psdi.security;

import java.util.Locale;
import java.util.TimeZone;

import psdi.server.MXServer;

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

    /** The site the user's new records go to: the setting insertsite. */
    public String getInsertSite()
    {
        return MXServer.getMXServer().getSetting("insertsite");
    }

    public String getPersonId()
    {
        return userName;
    }

    public String getLangCode()
    {
        return langCode;
    }

    private boolean interactive = true;

    /** Whether the user works at a screen (true) or as a background task. */
    public void setInteractive(boolean interactive)
    {
        this.interactive = interactive;
    }

    public boolean isInteractive()
    {
        return interactive;
    }

    public void setLangCode(String langCode)
    {
        this.langCode = langCode;
    }

    /** The tenant of a multi-tenant server: none (0). */
    public int getTenantID()
    {
        return 0;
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
