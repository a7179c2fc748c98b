// Stand-in of the host's utilities: text helpers.
package com.ibm.tivoli.maximo.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StringUtil
{
    /** An error with its stack trace, as text. */
    public static String toString(Throwable t)
    {
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
