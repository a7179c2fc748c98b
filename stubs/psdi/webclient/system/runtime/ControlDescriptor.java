// Stand-in of the host: the registered description of a control: its properties by name.
package psdi.webclient.system.runtime;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import psdi.webclient.system.controller.Property;

public class ControlDescriptor
{
    private final Map<String, Property> properties = new TreeMap<String, Property>(String.CASE_INSENSITIVE_ORDER);

    public ControlDescriptor(List<String> propertyNames)
    {
        for (String name : propertyNames)
            properties.put(name, new Property());
    }

    public Map<String, Property> getProperties()
    {
        return properties;
    }
}
