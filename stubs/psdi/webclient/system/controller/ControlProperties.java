// Stand-in of the host: the properties of a control or component, by name (case-insensitive).
package psdi.webclient.system.controller;

import java.util.TreeMap;

public class ControlProperties extends TreeMap<String, String>
{
    public ControlProperties()
    {
        super(String.CASE_INSENSITIVE_ORDER);
    }

    public String getString(String name)
    {
        return get(name);
    }
}
