// Stand-in of the host: numbering helpers. A task id follows the highest one by the interval
// (setting TASKINTERVAL, 10 when unset); the first task gets the seed (setting TASKSEED, 10).
package psdi.util;

import psdi.server.MXServer;

public class CommonUtil
{
    public static int getNextTaskID(int maxTaskId, String seedVariable, String intervalVariable, String orgSite)
    {
        String seed = MXServer.getMXServer().getSetting(seedVariable);
        String interval = MXServer.getMXServer().getSetting(intervalVariable);
        return maxTaskId <= 0 ? (seed == null ? 10 : Integer.parseInt(seed.trim()))
                              : maxTaskId + (interval == null ? 10 : Integer.parseInt(interval.trim()));
    }
}
