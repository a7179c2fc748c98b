package psdi.plusa.webclient.beans.masterpm;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Table bean whose only change is resetting the remote set when a row is added.
 */
public class PlusAMasterPMAdjustmentFactorBean extends DataBean
{
    public PlusAMasterPMAdjustmentFactorBean()
    {
    }

    @Override
    public int addrow() throws MXException
    {
        // have the remote set reset when the row is added
        this.resetRemote=true;

        return super.addrow();
    }

}
