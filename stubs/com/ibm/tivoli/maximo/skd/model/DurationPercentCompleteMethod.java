// Stand-in of the host's scheduler: a summary's percent complete weighted by duration.
package com.ibm.tivoli.maximo.skd.model;

public class DurationPercentCompleteMethod implements IPercentCompleteSummaryMethod
{
    public DurationPercentCompleteMethod(String percentColumn, String durationColumn)
    {
    }
}
