// Stand-in of the host's scheduler: a summary's percent complete weighted by duration (the
// children's average when they have none).
package com.ibm.tivoli.maximo.skd.model;

import java.util.List;

public class DurationPercentCompleteMethod extends AveragePercentCompleteMethod
{
    private final String durationColumn;

    public DurationPercentCompleteMethod(String percentColumn, String durationColumn)
    {
        super(percentColumn);
        this.durationColumn = durationColumn;
    }

    public double getPercentComplete(List<? extends IMXActivity> children)
    {
        double sum = 0, duration = 0;
        for (IMXActivity child : children)
        {
            sum += child.getDouble(getPercentColumn()) * child.getDouble(durationColumn);
            duration += child.getDouble(durationColumn);
        }
        return duration > 0 ? sum / duration : super.getPercentComplete(children);
    }
}
