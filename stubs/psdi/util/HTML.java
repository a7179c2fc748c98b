// Stand-in of the host: HTML text helpers.
package psdi.util;

public class HTML
{
    /** The text with its entities written as the characters they stand for. */
    public static String decode(String text)
    {
        if (text == null)
            return null;
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }

    /** The text with the characters HTML gives a meaning to written as entities. */
    public static String encodeTolerant(String text)
    {
        if (text == null)
            return null;
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
