// Stand-in of the host: reading the scheduler's settings.
package com.ibm.tivoli.maximo.skd.model;

public class MXPropertyUtil
{
    /** A setting's value as a yes or no: true, 1, y and yes (any case) are yes. */
    public static boolean getBoolean(String value)
    {
        return value != null && java.util.Arrays.asList("true", "1", "y", "yes").contains(value.trim().toLowerCase());
    }
}
