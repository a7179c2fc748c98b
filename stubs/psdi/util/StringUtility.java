// Stand-in of the host: text helpers.
package psdi.util;

public class StringUtility
{
    public static boolean isEmpty(String value)
    {
        return value == null || value.trim().length() == 0;
    }
}
