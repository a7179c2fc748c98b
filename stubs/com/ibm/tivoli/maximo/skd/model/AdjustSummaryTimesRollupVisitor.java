// Stand-in of the host's scheduler: fits summary activities around their children: a summary's
// STARTTIME is its children's earliest, its ENDTIME their latest.
package com.ibm.tivoli.maximo.skd.model;

import java.util.Date;

public class AdjustSummaryTimesRollupVisitor
{
    /** Fits the activity around its children; whether that changed its times. */
    public boolean visit(MXActivity activity)
    {
        Date start = null, end = null;
        for (MXActivity child : activity.getChildren())
        {
            if (child.getStartTime() != null && (start == null || child.getStartTime().before(start)))
                start = child.getStartTime();
            if (child.getEndTime() != null && (end == null || child.getEndTime().after(end)))
                end = child.getEndTime();
        }
        if (activity.getChildren().isEmpty() || start == null || end == null || start.equals(activity.getStartTime()) && end.equals(activity.getEndTime()))
            return false;
        activity.setProperty("STARTTIME", start);
        activity.setProperty("ENDTIME", end);
        return true;
    }
}
