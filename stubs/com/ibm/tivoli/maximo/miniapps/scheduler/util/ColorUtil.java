// Stand-in of the host's scheduler: colours.
package com.ibm.tivoli.maximo.miniapps.scheduler.util;

import java.awt.Color;

public class ColorUtil
{
    /** The colour (#rrggbb) a shade darker. */
    public static String toDarkerColor(String color)
    {
        return String.format("#%06X", Color.decode(color).darker().getRGB() & 0xffffff);
    }
}
