// Stand-in of the host's utilities: values by name that text templates are filled from. A name
// reads its value; its text form is the value's (coerce may format it otherwise).
package com.ibm.tivoli.maximo.util;

import java.util.HashMap;
import java.util.Map;

public class MapResolver
{
    protected Map<String, Object> data;

    public MapResolver()
    {
        this(new HashMap<String, Object>());
    }

    public MapResolver(Map<String, Object> data)
    {
        this.data = data;
    }

    public void put(String name, Object value)
    {
        data.put(name, value);
    }

    /** The value under the name, or null. */
    public Object resolve(String name)
    {
        return data.get(name);
    }

    /** The text that stands for the name in a template: its value's text, null when it has none. */
    public String resolveText(String name)
    {
        return coerce(name, resolve(name));
    }

    protected String coerce(String key, Object val)
    {
        return val == null ? null : val.toString();
    }
}
