/*
 * Before saving a location, recomputes PLUSACONFLICT on each REPLOCASSIGN row that is not marked
 * for delete, not newly added, has a STARTDATE and is a PlusAAssignRepLocRemote. The flag is set
 * from doesOverlap(). A RemoteException goes to handleRemoteException, and the base save still
 * runs afterwards.
 */
package psdi.plusa.webclient.beans.location;

import java.rmi.RemoteException;

import psdi.app.location.LocationRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboConstants;
import psdi.plusa.app.workorder.PlusAAssignRepLocRemote;
import psdi.util.MXException;
import psdi.webclient.beans.location.LocationAppBean;

public class PlusAMROLocationAppBean extends LocationAppBean {
    @Override
    public synchronized void save() throws MXException {
        try {
            MboRemote mbo = getMbo();

            if (mbo instanceof LocationRemote) {
                Object unused = null;
                MboSetRemote repLocAssignSet = mbo.getMboSet("REPLOCASSIGN");
                int ix = 0;

                // Walks by index until getMbo returns null, so the loop needs no count of the set.
                for(MboRemote repLocAssign; (repLocAssign = repLocAssignSet.getMbo(ix)) != null; ++ix) {
                    if (!repLocAssign.toBeDeleted() && !repLocAssign.toBeAdded() && !repLocAssign.isNull("STARTDATE") && repLocAssign instanceof PlusAAssignRepLocRemote) {
                        PlusAAssignRepLocRemote assignRepLocRemote = (PlusAAssignRepLocRemote) repLocAssign;

                        if (assignRepLocRemote.doesOverlap()) {
                            repLocAssign.setValue("PLUSACONFLICT", true, MboConstants.NOACCESSCHECK);
                        } else {
                            repLocAssign.setValue("PLUSACONFLICT", false, MboConstants.NOACCESSCHECK);
                        }
                    }
                }
            }
        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        super.save();
    }
}
