// Stand-in of the host: the formats values are shown in.
package psdi.util;

import java.util.Locale;

public class MXFormat
{
    /** How "no" is shown to a user of the locale. */
    public static String getDisplayNoValue(Locale locale)
    {
        return "N";
    }
}
