// Stand-in of the host: HTML text helpers.
package psdi.util;

public class HTML
{
    /** The text with the characters HTML gives a meaning to written as entities. */
    public static String encodeTolerant(String text)
    {
        if (text == null)
            return null;
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
