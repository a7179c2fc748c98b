// Stand-in of the host's scheduler: percent complete as entered on the work (the task's PCPHYS).
package com.ibm.tivoli.maximo.skd.model;

import psdi.security.UserInfo;

public class PhysicalPercentCompleteMethod implements IPercentCompleteMethod
{
    public PhysicalPercentCompleteMethod(UserInfo userInfo)
    {
    }

    public double getPercentComplete(IMXActivity task)
    {
        return task.getDouble("PCPHYS");
    }
}
