// Stand-in of the host: an asset of the add-on. Whether a master PM applies to it is worked out
// from the OMP's rules, which the stand-in reads from its attribute isMasterPMApplicable (Y unless
// given). A category or serial change takes the value of the last row of the change history; a
// file in process is one of its PLUSAIMPFILE records with STATUS INPROG; its active OMP is its
// child record under PLUSAACTIVEOMP. Transactions, work order generation and PM resets are the
// host's and do nothing here.
package psdi.plusa.app.asset;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.app.meter.DeployedMeterSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.app.masterpm.PlusAMasterPMRemote;
import psdi.util.MXException;

public class PlusAAsset extends Mbo implements PlusAAssetRemote
{
    public boolean isMasterPMApplicable(PlusAMasterPMRemote masterPM, boolean check) throws MXException, RemoteException
    {
        return isNull("isMasterPMApplicable") || getBoolean("isMasterPMApplicable");
    }

    public void checkCreateTran() throws MXException, RemoteException
    {
    }

    public void createTran() throws MXException, RemoteException
    {
    }

    public void autoWogen() throws MXException, RemoteException
    {
    }

    /** The asset's scheduled events (PLUSALFEVENT) are marked as having their active dates reviewed. */
    public void updateActiveDateReviewed(MboRemote onOff, ArrayList reviewed) throws MXException, RemoteException
    {
        MboSetRemote events = getMboSet("PLUSALFEVENT");
        for (int i = 0; events.getMbo(i) != null; i++)
            events.getMbo(i).setValue("activedatereviewed", true);
    }

    public void updateAssetCat(MboSetRemote categories) throws MXException, RemoteException
    {
        if (categories.count() > 0)
            setValue("plusacatid", categories.getMbo(categories.count() - 1).getString("catid"));
    }

    public void updateAssetSerial(MboSetRemote serials) throws MXException, RemoteException
    {
        if (serials.count() > 0)
            setValue("serialnum", serials.getMbo(serials.count() - 1).getString("serial"));
    }

    public void updateRegistration() throws MXException, RemoteException
    {
    }

    public MboRemote getActiveOMP() throws MXException, RemoteException
    {
        return getMboSet("PLUSAACTIVEOMP").getMbo(0);
    }

    /** The projection's criteria (date, frequency and its unit) are cleared. */
    public void resetProjectionCriteria() throws MXException, RemoteException
    {
        for (String attribute : new String[] { "PLUSAPROJECTIONDATE", "PLUSAPROJFREQUENCY", "PLUSAPROJFREQUIT" })
            setValueNull(attribute, NOACCESSCHECK);
    }

    public boolean verifyIfHasFileInProcess() throws MXException, RemoteException
    {
        MboSetRemote files = getMboSet("PLUSAIMPFILE");
        for (int i = 0; files.getMbo(i) != null; i++)
            if (files.getMbo(i).getString("status").equalsIgnoreCase("INPROG"))
                return true;
        return false;
    }

    public void resetPMsWithTimeSinceInformation(DeployedMeterSetRemote meters) throws MXException, RemoteException
    {
    }
}
