// Stand-in of the host: bidirectional text support, switched off.
package psdi.util;

/**
 * Returns each value untouched; bidi is off, the prefix empty.
 */
public class BidiUtils
{
    public static boolean isBidiEnabled()
    {
        return false;
    }

    public static String buildAndPush(String value, String langCode)
    {
        return value;
    }

    public static String applyBidiAttributes(Object mboSetInfo, String attributeName, String value, String langCode)
    {
        return value;
    }

    public static String getDelimeterPrefix(String langCode)
    {
        return "";
    }

    public static String buildAndPush(String objectName, String attributeName, String value, String langCode)
    {
        return value;
    }
}
