// Stand-in of the host: the workflow processes a user may start on a record (the controlee), or on
// several records at once.
package psdi.workflow.virtual;

import psdi.mbo.MboRemote;
import psdi.mbo.NonPersistentMboSet;

public class InitiateWorkflowMboSet extends NonPersistentMboSet implements InitiateWorkflowMboSetRemote
{
    public MboRemote controlee;
    public boolean multiRecordSelected;

    public void setControlee(MboRemote controlee)
    {
        this.controlee = controlee;
    }

    public void setSKDMultiRecordSelected(boolean multi)
    {
        multiRecordSelected = multi;
    }
}
