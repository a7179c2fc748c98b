// Stand-in of the host: an asset of the add-on, as the beans see it.
package psdi.plusa.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusa.app.masterpm.PlusAMasterPMRemote;
import psdi.util.MXException;

public interface PlusAAssetRemote extends MboRemote
{
    boolean isMasterPMApplicable(PlusAMasterPMRemote masterPM, boolean check) throws MXException, RemoteException;
}
