// Stand-in of the host's scheduler: percent complete measured by actual hours.
package com.ibm.tivoli.maximo.skd.model;

import psdi.security.UserInfo;

public class ActualPercentCompleteMethod implements IPercentCompleteMethod
{
    public ActualPercentCompleteMethod(UserInfo userInfo)
    {
    }
}
