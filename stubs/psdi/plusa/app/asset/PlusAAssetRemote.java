// Stand-in of the host: an asset of the add-on, as the beans see it.
package psdi.plusa.app.asset;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.app.meter.DeployedMeterSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.app.masterpm.PlusAMasterPMRemote;
import psdi.util.MXException;

public interface PlusAAssetRemote extends MboRemote
{
    boolean isMasterPMApplicable(PlusAMasterPMRemote masterPM, boolean check) throws MXException, RemoteException;

    void checkCreateTran() throws MXException, RemoteException;

    void createTran() throws MXException, RemoteException;

    void autoWogen() throws MXException, RemoteException;

    void updateActiveDateReviewed(MboRemote onOff, ArrayList reviewed) throws MXException, RemoteException;

    void updateAssetCat(MboSetRemote categories) throws MXException, RemoteException;

    void updateAssetSerial(MboSetRemote serials) throws MXException, RemoteException;

    void updateRegistration() throws MXException, RemoteException;

    MboRemote getActiveOMP() throws MXException, RemoteException;

    void resetProjectionCriteria() throws MXException, RemoteException;

    boolean verifyIfHasFileInProcess() throws MXException, RemoteException;

    void resetPMsWithTimeSinceInformation(DeployedMeterSetRemote meters) throws MXException, RemoteException;
}
