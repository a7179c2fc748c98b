// Stand-in of the host's utilities: reading members of JSON objects.
package com.ibm.tivoli.maximo.util;

import com.ibm.json.java.JSONObject;

public class JSON
{
    /** A flag given as a flag, a number (not 0) or text (1, true). */
    public static boolean getBoolean(JSONObject o, String name)
    {
        Object v = o.get(name);
        return v instanceof Boolean ? (Boolean) v : v instanceof Number ? ((Number) v).intValue() != 0 : v != null && ("1".equals(v.toString()) || "true".equalsIgnoreCase(v.toString()));
    }

    public static String getString(JSONObject o, String name)
    {
        Object v = o.get(name);
        return v == null ? null : v.toString();
    }
}
