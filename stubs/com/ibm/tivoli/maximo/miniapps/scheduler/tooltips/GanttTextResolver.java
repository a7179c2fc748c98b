// Stand-in of the host's scheduler: fills the text of a tooltip from the data under it: {{name}}
// stands for the property's value, {{fn:value}} for what the function fn gives for the value. A
// date is written in the user's locale and time zone (in UTC when the resolver says so). Every
// resolver has the functions "title" and "weather".
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.IMXGanttPropertyInfo;

import psdi.security.UserInfo;

public abstract class GanttTextResolver<T>
{
    /** A function a tooltip calls as {{name:value}}. */
    public interface TextFunction
    {
        String apply(String fName, String fValue, GanttTextResolver<?> textResolver);
    }

    private static final Pattern FIELD = Pattern.compile("\\{\\{(\\w+)(?::([^}]*))?\\}\\}");
    protected T data;
    private final IMXGanttModel model;
    private final UserInfo userInfo;
    private final Map<String, TextFunction> functions = new HashMap<String, TextFunction>();

    public GanttTextResolver(T data, IMXGanttModel model, UserInfo userInfo)
    {
        this.data = data;
        this.model = model;
        this.userInfo = userInfo;
        addFunction(TitleFunction.FUNCTION_NAME, TitleFunction.INSTANCE);
        addFunction(WeatherFunction.FUNCTION_NAME, WeatherFunction.WEATHER_FUNCTION);
    }

    public void addFunction(String name, TextFunction function)
    {
        functions.put(name, function);
    }

    public T getData()
    {
        return data;
    }

    public IMXGanttModel getModel()
    {
        return model;
    }

    public UserInfo getUserInfo()
    {
        return userInfo;
    }

    public abstract Object getProperty(T data, String name);

    public abstract IMXGanttPropertyInfo getColumnInfo(String name);

    public abstract Collection<String> getPropertyNames(T data);

    protected boolean formatDateAsUTC()
    {
        return false;
    }

    /** The property's value as text ("" without one). */
    public String getText(String name)
    {
        Object value = getProperty(data, name);
        if (value instanceof Date)
        {
            DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, userInfo.getLocale());
            format.setTimeZone(formatDateAsUTC() ? TimeZone.getTimeZone("UTC") : userInfo.getTimeZone());
            return format.format((Date) value);
        }
        return value == null ? "" : value.toString();
    }

    public String resolve(String template)
    {
        Matcher m = FIELD.matcher(template);
        StringBuffer out = new StringBuffer();
        while (m.find())
        {
            TextFunction function = m.group(2) == null ? null : functions.get(m.group(1));
            String text = m.group(2) == null ? getText(m.group(1)) : function == null ? "" : function.apply(m.group(1), m.group(2), this);
            m.appendReplacement(out, Matcher.quoteReplacement(text));
        }
        m.appendTail(out);
        return out.toString();
    }
}
