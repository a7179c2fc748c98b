// Stand-in of the host's scheduler: model settings; time rollup is on when skd.timerollup is 1.
package com.ibm.tivoli.maximo.skd.util;

import psdi.server.MXServer;

public class GanttModelUtil
{
    /** A project id as a number: its digits. */
    public static long getFormattedProjectID(String projectId)
    {
        return Long.parseLong(projectId.replaceAll("[^0-9]", ""));
    }

    public static boolean isTimeRollupEnabled()
    {
        return "1".equals(MXServer.getMXServer().getSetting("skd.timerollup"));
    }
}
