// Stand-in of the host's scheduler log: debug is off; warnings and errors go to stderr.
package com.ibm.tivoli.maximo.skd.util;

public class Log
{
    public static void debug(String message, Object... args)
    {
    }

    public static boolean isDebug()
    {
        return false;
    }

    public static void warn(String message, Object... args)
    {
        System.err.println("WARN scheduler: " + message);
    }

    public static void error(String message, Throwable t)
    {
        System.err.println("ERROR scheduler: " + message + ": " + t);
    }
}
