// Stand-in of the host: a work order; it knows whether a save also handles the failure report of
// its flight log book discrepancy.
package psdi.plusa.app.workorder;

import psdi.mbo.Mbo;

public class PlusAWO extends Mbo implements PlusAWORemote
{
    private boolean saveFLBFR = true;

    public void setSaveFLBFR(boolean save)
    {
        this.saveFLBFR = save;
    }

    public boolean isSaveFLBFR()
    {
        return saveFLBFR;
    }
}
