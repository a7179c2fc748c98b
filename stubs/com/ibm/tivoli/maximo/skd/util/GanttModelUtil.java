// Stand-in of the host's scheduler: model settings; time rollup is on when skd.timerollup is 1.
package com.ibm.tivoli.maximo.skd.util;

import psdi.server.MXServer;

public class GanttModelUtil
{
    public static boolean isTimeRollupEnabled()
    {
        return "1".equals(MXServer.getMXServer().getProperty("skd.timerollup"));
    }
}
