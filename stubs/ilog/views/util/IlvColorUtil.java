// Stand-in of the Gantt library: colours from their text form ("#rrggbb").
package ilog.views.util;

import java.awt.Color;

public class IlvColorUtil
{
    public static Color toColor(String text)
    {
        return Color.decode(text);
    }
}
