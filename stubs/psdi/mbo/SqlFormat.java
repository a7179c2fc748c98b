// Stand-in of the host: fills the bind markers of a where clause. :1, :2, ... take the values set
// by position, :USER the session user, each as a quoted SQL literal.
package psdi.mbo;

import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.security.UserInfo;

public class SqlFormat
{
    private final UserInfo userInfo;
    private final String sql;
    private final Map<Integer, String> values = new TreeMap<Integer, String>();

    public SqlFormat(UserInfo userInfo, String sql)
    {
        this.userInfo = userInfo;
        this.sql = sql;
    }

    public void setObject(int position, String objectName, String attributeName, String value)
    {
        values.put(position, value);
    }

    public String format()
    {
        Matcher m = Pattern.compile(":(\\d+|USER)\\b").matcher(sql);
        StringBuffer out = new StringBuffer();
        while (m.find())
        {
            String value = m.group(1).equals("USER") ? userInfo.getUserName() : values.get(Integer.valueOf(m.group(1)));
            m.appendReplacement(out, Matcher.quoteReplacement(value == null ? "null" : "'" + value.replace("'", "''") + "'"));
        }
        m.appendTail(out);
        return out.toString();
    }
}
