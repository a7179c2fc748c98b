// Stand-in of the host's scheduler: rolls percent complete up a schedule, children first: a task
// takes the measure of its method, a summary the roll-up of its children, in the summary
// method's column; each activity whose value changes is handed to the change handler.
package com.ibm.tivoli.maximo.skd.model;

public class PercentCompleteCalculator
{
    private final IPercentCompleteMethod method;
    private final IPercentCompleteSummaryMethod summaryMethod;
    private final IMXGanttModelChangedHandler handler;
    private int processed;
    private int changed;

    public PercentCompleteCalculator(IMXActivityModelProcessor processor, IPercentCompleteMethod method,
                                     IPercentCompleteSummaryMethod summaryMethod, IMXGanttModelChangedHandler handler)
    {
        this.method = method;
        this.summaryMethod = summaryMethod;
        this.handler = handler;
    }

    public void updatePercentComplete(IMXActivity root)
    {
        MXActivity activity = (MXActivity) root;
        for (MXActivity child : activity.getChildren())
            updatePercentComplete(child);
        long value = Math.round(activity.getChildren().isEmpty() ? method.getPercentComplete(activity) : summaryMethod.getPercentComplete(activity.getChildren()));
        processed++;
        if (activity.get(summaryMethod.getPercentColumn()) == null || activity.getDouble(summaryMethod.getPercentColumn()) != value)
        {
            activity.setProperty(summaryMethod.getPercentColumn(), value);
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
