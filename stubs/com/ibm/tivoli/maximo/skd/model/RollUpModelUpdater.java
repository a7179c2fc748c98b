// Stand-in of the host's scheduler: rolls summary dates up a schedule, children first: each task
// is given to the visitor, each summary to the summary visitor; each activity they change is
// handed to the change handler.
package com.ibm.tivoli.maximo.skd.model;

public class RollUpModelUpdater
{
    private final AdjustSummaryTimesRollupVisitor visitor;
    private final AdjustSummaryTimesRollupVisitor summaryVisitor;
    private final IMXGanttModelChangedHandler handler;
    private int processed;
    private int changed;

    public RollUpModelUpdater(IMXActivityModelProcessor processor, AdjustSummaryTimesRollupVisitor visitor,
                              AdjustSummaryTimesRollupVisitor summaryVisitor, IMXGanttModelChangedHandler handler)
    {
        this.visitor = visitor;
        this.summaryVisitor = summaryVisitor;
        this.handler = handler;
    }

    public void update(IMXActivity root)
    {
        MXActivity activity = (MXActivity) root;
        for (MXActivity child : activity.getChildren())
            update(child);
        processed++;
        if ((activity.getChildren().isEmpty() ? visitor : summaryVisitor).visit(activity))
        {
            changed++;
            handler.activityChanged(activity);
        }
    }

    public int getProcessed()
    {
        return processed;
    }

    public int getChanged()
    {
        return changed;
    }
}
