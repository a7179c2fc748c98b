// Stand-in of the host: a control on a page, with its properties.
package psdi.webclient.system.controller;

import java.util.Map;
import java.util.TreeMap;

public class ControlInstance
{
    private final String id;
    private final Map<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    public ControlInstance(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    public String getProperty(String name)
    {
        return properties.get(name);
    }

    public void setProperty(String name, String value)
    {
        properties.put(name, value);
    }

    public void removeProperty(String name)
    {
        properties.remove(name);
    }

    /** The cursor put in the control: kept as its property "focus". */
    public void setFocus()
    {
        properties.put("focus", "true");
    }

    public String toString()
    {
        return id + properties;
    }
}
