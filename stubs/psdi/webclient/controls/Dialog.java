// Stand-in of the host: a dialog control, with its own data source, and values its parts keep on
// it by name (the map control inside a dialog keeps its accessor there).
package psdi.webclient.controls;

import java.util.HashMap;
import java.util.Map;

import psdi.webclient.system.controller.DatasrcInstance;

public class Dialog extends DatasrcInstance
{
    private final Map<String, Object> values = new HashMap<String, Object>();

    public Object get(String name)
    {
        return values.get(name);
    }

    public void put(String name, Object value)
    {
        values.put(name, value);
    }
}
