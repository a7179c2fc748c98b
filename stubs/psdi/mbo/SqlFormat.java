// Stand-in of the host: fills the bind markers of a where clause or statement. :1, :2, ... take
// the values set by position; :&synonymlist&_DOMAIN[VALUE,...] the external values of the domain's
// internal values; :USER is the session user; :YES and :NO are 1 and 0; any other
// :name is the attribute of that name of the record given (:RELATIONSHIP.name that of its first
// related record), :&OWNER&.name that of its owner. Strings become quoted literals, dates
// and timestamps date literals; markers inside quoted literals are left alone.
package psdi.mbo;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * Fills bind markers by plain text substitution, whereas the host formats each value for the
 * connected database; unlike the host, markers of the form :&name& (such as :&date&) are not
 * replaced but copied as written, since & ends a marker here.
 */
public class SqlFormat
{
    private final UserInfo userInfo;
    private final MboRemote mbo;
    private final String sql;
    private final Map<Integer, String> values = new TreeMap<Integer, String>();
    private static final java.util.regex.Pattern SYNONYM_LIST = java.util.regex.Pattern.compile(":&synonymlist&_(\\w+)\\[([\\w,]+)\\]");

    public SqlFormat(String sql)
    {
        this(null, null, sql);
    }

    public SqlFormat(UserInfo userInfo, String sql)
    {
        this(userInfo, null, sql);
    }

    public SqlFormat(MboRemote mbo, String sql)
    {
        this(null, mbo, sql);
    }

    SqlFormat(UserInfo userInfo, MboRemote mbo, String sql)
    {
        this.userInfo = userInfo;
        this.mbo = mbo;
        this.sql = sql;
    }

    private static String quote(String value)
    {
        return value == null ? "null" : "'" + value.replace("'", "''") + "'";
    }

    /**
     * Always writes a quoted string and ignores the object and attribute, whereas the host formats
     * the value by the attribute's data type.
     */
    public void setObject(int position, String objectName, String attributeName, String value)
    {
        values.put(position, quote(value));
    }

    /**
     * The type given is ignored here; the host formats by it.
     */
    public void setObject(int position, String maxType, String value)
    {
        values.put(position, quote(value));
    }

    public void setLong(int position, long value)
    {
        values.put(position, String.valueOf(value));
    }

    public void setInt(int position, int value)
    {
        values.put(position, String.valueOf(value));
    }

    public void setDouble(int position, double value)
    {
        values.put(position, String.valueOf(value));
    }

    /**
     * Always an ANSI DATE literal, where the host uses the date syntax of its database.
     */
    public void setDate(int position, Date value)
    {
        values.put(position, value == null ? "null" : "DATE '" + new SimpleDateFormat("yyyy-MM-dd").format(value) + "'");
    }

    public void setTimestamp(int position, Date value)
    {
        values.put(position, value == null ? "null" : "TIMESTAMP '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value) + "'");
    }

    public String format()
    {
        StringBuilder out = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < sql.length(); i++)
        {
            char c = sql.charAt(i);
            if (!quoted && c == ':' && mbo != null && sql.startsWith("&OWNER&.", i + 1))
            {
                int end = i + 9;
                while (end < sql.length() && Character.isLetterOrDigit(sql.charAt(end)))
                    end++;
                try
                {
                    out.append(quote(mbo.getOwner().getString(sql.substring(i + 9, end))));
                }
                catch (MXException | RemoteException e)
                {
                    throw new IllegalStateException(e);
                }
                i = end - 1;
                continue;
            }
            java.util.regex.Matcher list = !quoted && c == ':' ? SYNONYM_LIST.matcher(sql).region(i, sql.length()) : null;
            if (list != null && list.lookingAt())
            {
                try
                {
                    String[] internals = list.group(2).split(",");
                    for (int n = 0; n < internals.length; n++)
                        out.append(n == 0 ? "" : ",").append(psdi.server.MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList(list.group(1), internals[n]));
                }
                catch (MXException | RemoteException e)
                {
                    throw new IllegalStateException(e);
                }
                i = list.end() - 1;
                continue;
            }
            int end = i + 1;
            while (!quoted && c == ':' && end < sql.length() && (Character.isLetterOrDigit(sql.charAt(end))
                   || sql.charAt(end) == '.' && end + 1 < sql.length() && Character.isLetter(sql.charAt(end + 1))))
                end++;
            if (end == i + 1)
            {
                quoted ^= c == '\'';
                out.append(c);
                continue;
            }
            out.append(bound(sql.substring(i + 1, end)));
            i = end - 1;
        }
        return out.toString();
    }

    private String bound(String marker)
    {
        if (Character.isDigit(marker.charAt(0)))
        {
            String value = values.get(Integer.valueOf(marker));
            return value == null ? "null" : value;
        }
        if (marker.equalsIgnoreCase("USER"))
            return quote(userInfo != null ? userInfo.getUserName() : null);
        if (marker.equalsIgnoreCase("YES") || marker.equalsIgnoreCase("NO"))
            return marker.equalsIgnoreCase("YES") ? "1" : "0";
        try
        {
            if (mbo != null)
                return quote(mbo.getString(marker));
        }
        catch (MXException | RemoteException e)
        {
            throw new IllegalStateException(e);
        }
        return ":" + marker;
    }
}
