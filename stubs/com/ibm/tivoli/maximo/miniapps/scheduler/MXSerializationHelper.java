// Stand-in of the host's scheduler: what the writers of a view's data know of its user: the time
// zone, and whether the model is being sent again after a refresh (not in the stand-in host).
package com.ibm.tivoli.maximo.miniapps.scheduler;

import java.util.TimeZone;

import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridUtil;
import com.ibm.tivoli.maximo.util.Supplier;

import psdi.security.UserInfo;

public class MXSerializationHelper implements TreeGridUtil.ITGSerializationHelper
{
    private final Supplier<UserInfo> user;

    public MXSerializationHelper(Supplier<UserInfo> user)
    {
        this.user = user;
    }

    public MXSerializationHelper(final UserInfo userInfo)
    {
        this(() -> userInfo);
    }

    public TimeZone getUserTimeZone()
    {
        return user.get().getTimeZone();
    }

    public boolean isModelRefresh()
    {
        return false;
    }
}
