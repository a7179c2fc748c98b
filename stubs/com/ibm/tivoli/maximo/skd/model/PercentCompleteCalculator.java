// Stand-in of the host's scheduler: rolls percent complete up a schedule. The calculation is the
// host's; here it visits nothing and changes nothing.
package com.ibm.tivoli.maximo.skd.model;

public class PercentCompleteCalculator
{
    public PercentCompleteCalculator(IMXActivityModelProcessor processor, IPercentCompleteMethod method,
                                     IPercentCompleteSummaryMethod summaryMethod, IMXGanttModelChangedHandler handler)
    {
    }

    public void updatePercentComplete(IMXActivity root)
    {
    }

    public int getProcessed()
    {
        return 0;
    }

    public int getChanged()
    {
        return 0;
    }
}
