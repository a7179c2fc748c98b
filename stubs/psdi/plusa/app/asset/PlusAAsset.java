// Stand-in of the host: an asset of the add-on. Whether a master PM applies to it is worked out
// from the OMP's rules, which the stand-in reads from its attribute isMasterPMApplicable (Y unless
// given).
package psdi.plusa.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.plusa.app.masterpm.PlusAMasterPMRemote;
import psdi.util.MXException;

public class PlusAAsset extends Mbo implements PlusAAssetRemote
{
    public boolean isMasterPMApplicable(PlusAMasterPMRemote masterPM, boolean check) throws MXException, RemoteException
    {
        return isNull("isMasterPMApplicable") || getBoolean("isMasterPMApplicable");
    }
}
