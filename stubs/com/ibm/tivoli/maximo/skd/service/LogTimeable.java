// Stand-in of the host's scheduler: times an operation for the log (nothing is logged here).
package com.ibm.tivoli.maximo.skd.service;

public class LogTimeable
{
    public static LogTimeable start(String name)
    {
        return new LogTimeable();
    }

    public void finish()
    {
    }
}
