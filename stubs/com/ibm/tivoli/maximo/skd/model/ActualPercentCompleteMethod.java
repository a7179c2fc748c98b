// Stand-in of the host's scheduler: percent complete measured by actual hours: the task's
// ACTLABHRS of its ESTLABHRS, at most 100 (0 with none planned).
package com.ibm.tivoli.maximo.skd.model;

import psdi.security.UserInfo;

public class ActualPercentCompleteMethod implements IPercentCompleteMethod
{
    public ActualPercentCompleteMethod(UserInfo userInfo)
    {
    }

    public double getPercentComplete(IMXActivity task)
    {
        double planned = task.getDouble("ESTLABHRS");
        return planned <= 0 ? 0 : Math.min(100, 100 * task.getDouble("ACTLABHRS") / planned);
    }
}
