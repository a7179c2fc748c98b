// Stand-in of the host's scheduler: reading the scheduler's settings and the properties of schedule
// nodes.
package com.ibm.tivoli.maximo.skd.model;

public class MXPropertyUtil
{
    /** A value as a yes or no: a flag, a number (not 0), or text: true, 1, y and yes (any case) are yes. */
    public static boolean getBoolean(Object value)
    {
        if (value instanceof Boolean)
            return (Boolean) value;
        if (value instanceof Number)
            return ((Number) value).intValue() != 0;
        return value != null && java.util.Arrays.asList("true", "1", "y", "yes").contains(value.toString().trim().toLowerCase());
    }

    /** Whether the bit (a mask) is set in the node's number property. */
    public static boolean isBitSet(IMXPropertyGetterSetter node, String name, long bit)
    {
        Object value = node.getProperty(name);
        return value instanceof Number && (((Number) value).longValue() & bit) != 0;
    }
}
