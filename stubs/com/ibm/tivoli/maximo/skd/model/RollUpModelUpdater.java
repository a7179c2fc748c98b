// Stand-in of the host's scheduler: rolls summary dates up a schedule. The calculation is the
// host's; here it visits nothing and changes nothing.
package com.ibm.tivoli.maximo.skd.model;

public class RollUpModelUpdater
{
    public RollUpModelUpdater(IMXActivityModelProcessor processor, AdjustSummaryTimesRollupVisitor visitor,
                              AdjustSummaryTimesRollupVisitor summaryVisitor, IMXGanttModelChangedHandler handler)
    {
    }

    public void update(IMXActivity root)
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
