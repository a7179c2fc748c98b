/*
 * Creates associated PMs from a master PM over a chosen asset set. initialize checks that the
 * master PM's status allows this and, when PLUSAOMPNUM is set, removes assets for which
 * isMasterPMApplicable returns false. execute passes the remaining set to createAssociatedPMs and
 * saves the parent.
 */
package psdi.plusa.webclient.beans.masterpm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboConstants;
import psdi.plusa.app.asset.PlusAAssetRemote;
import psdi.plusa.app.masterpm.PlusAMasterPMRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusACreateAssocPMBean extends DataBean
{
    public PlusACreateAssocPMBean()
    {
    }

    public int execute() throws MXException, RemoteException
    {
        MboSetRemote assetSet = this.getMboSet();
        PlusAMasterPMRemote masterPm = (PlusAMasterPMRemote)this.parent.getMbo();

        try
        {
            // Clears READONLY on the master PM before createAssociatedPMs runs against it.
            masterPm.setFlag(MboConstants.READONLY, false);
            masterPm.createAssociatedPMs(assetSet);
            this.parent.save();
        }
        catch (MXApplicationException mxax)
        {
            // On a notvalidjp error, new PM rows already created under the master PM are marked
            // deleted so they are not saved; every application error is still rethrown.
            if (mxax.getErrorKey().equals("notvalidjp"))
            {
                MboSetRemote pmSet = masterPm.getMboSet("$PMS1", "PM");
                int i = 0;

                MboRemote pm = pmSet.getMbo(i);

                while (pm != null)
                {
                    if (pm.isNew())
                    {
                        pm.setDeleted(true);
                    }

                    pm = pmSet.getMbo(++i);
                }
            }

            throw mxax;
        }

        return EVENT_HANDLED;
    }

    @Override
    protected void initialize() throws MXException, RemoteException
    {
        super.initialize();

        PlusAMasterPMRemote masterPm = (PlusAMasterPMRemote)this.parent.getMbo();
        masterPm.canCreateAssociatedPMsOMPStatusCheck();

        // with an OMP set, filter out assets the master PM does not apply to
        if (!masterPm.isNull("PLUSAOMPNUM"))
        {

            MboSetRemote assetSet = this.getMboSet();

            int i = 0;

            MboRemote mbo = assetSet.getMbo(i);

            while (mbo != null)
            {
                // remove assets if not applicable
                if (!((PlusAAssetRemote)mbo).isMasterPMApplicable(masterPm, false))
                {
                    // After a remove, the index stays put because the next asset is read at the
                    // same position; it advances only for kept assets.
                    assetSet.remove(mbo);
                }
                else
                {
                    i++;
                }

                mbo = assetSet.getMbo(i);
            }
        }
    }
}
