// Stand-in of the host's scheduler: a summary's percent complete as the average of its children.
package com.ibm.tivoli.maximo.skd.model;

import java.util.List;

public class AveragePercentCompleteMethod implements IPercentCompleteSummaryMethod
{
    private final String percentColumn;

    public AveragePercentCompleteMethod(String percentColumn)
    {
        this.percentColumn = percentColumn;
    }

    public String getPercentColumn()
    {
        return percentColumn;
    }

    public double getPercentComplete(List<? extends IMXActivity> children)
    {
        double sum = 0;
        for (IMXActivity child : children)
            sum += child.getDouble(percentColumn);
        return children.isEmpty() ? 0 : sum / children.size();
    }
}
