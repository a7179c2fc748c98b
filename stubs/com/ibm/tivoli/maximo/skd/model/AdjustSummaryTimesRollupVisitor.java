// Stand-in of the host's scheduler: fits summary activities around their children: a summary's
// STARTTIME is its children's earliest, its ENDTIME their latest.
package com.ibm.tivoli.maximo.skd.model;

import com.ibm.tivoli.maximo.util.DateRange;

public class AdjustSummaryTimesRollupVisitor
{
    /** Fits the activity around its children; whether that changed its times. */
    public boolean visit(MXActivity activity)
    {
        DateRange span = ProjectModel.span(activity.getChildren());
        if (span == null || span.getStart().equals(activity.getStartTime()) && span.getEnd().equals(activity.getEndTime()))
            return false;
        activity.setProperty("STARTTIME", span.getStart());
        activity.setProperty("ENDTIME", span.getEnd());
        return true;
    }
}
