// Stand-in of the host's scheduler: reads a view setting as a number.
package com.ibm.tivoli.maximo.miniapps.scheduler.util;

public class PropertyUtil
{
    /** The setting's value; the default when it is not set. A value that is no number is an error. */
    public static int getIntProperty(UISerializationHelper helper, String name, int defaultValue)
    {
        Object value = helper.getProperty(name);
        return value == null ? defaultValue : Integer.parseInt(value.toString().trim());
    }
}
