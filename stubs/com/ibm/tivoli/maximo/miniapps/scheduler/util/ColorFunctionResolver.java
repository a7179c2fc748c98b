// Stand-in of the host's scheduler: the "color" function of its style sheets: a colour given in any
// form the colour library reads (#rgb hex, a number) is written as #rrggbb; else it stays.
package com.ibm.tivoli.maximo.miniapps.scheduler.util;

import java.awt.Color;

import com.ibm.tivoli.maximo.util.Function1Resolver;
import com.ibm.tivoli.maximo.util.MapResolver;

public class ColorFunctionResolver extends Function1Resolver
{
    public String resolve(MapResolver resolver, String functionName, String arg1)
    {
        try
        {
            return String.format("#%06x", Color.decode(arg1.trim()).getRGB() & 0xffffff);
        }
        catch (NumberFormatException e)
        {
            return arg1;
        }
    }
}
