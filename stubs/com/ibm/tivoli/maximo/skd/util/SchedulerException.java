// Stand-in of the host's scheduler: an error of the scheduler message group.
package com.ibm.tivoli.maximo.skd.util;

import psdi.util.MXApplicationException;

public class SchedulerException extends MXApplicationException
{
    public SchedulerException(String key, Throwable cause)
    {
        super("scheduler", key, null, cause);
    }
}
