// Stand-in of the host's scheduler: a summary's percent complete as the average of its children.
package com.ibm.tivoli.maximo.skd.model;

public class AveragePercentCompleteMethod implements IPercentCompleteSummaryMethod
{
    public AveragePercentCompleteMethod(String percentColumn)
    {
    }
}
