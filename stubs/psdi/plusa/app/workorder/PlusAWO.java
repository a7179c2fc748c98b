// Stand-in of the host: a work order; it knows whether a save also handles the failure report of
// its flight log book discrepancy. A deferral of it (a record under PLUSADEF) with STATUS OPEN
// keeps it from being completed or closed.
package psdi.plusa.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WO;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusAWO extends WO implements PlusAWORemote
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

    public void checkForOpenDeferral(String internalStatus) throws MXException, RemoteException
    {
        MboSetRemote deferrals = getMboSet("PLUSADEF");
        MboRemote deferral;
        for (int i = 0; (deferral = deferrals.getMbo(i)) != null; i++)
            if (deferral.getString("STATUS").equalsIgnoreCase("OPEN"))
                throw new MXApplicationException("plusawo", "openDeferralExists", new Object[] { getString("WONUM"), internalStatus });
    }

    public boolean isCompleteCanceledClosed() throws MXException, RemoteException
    {
        String status = getInternalStatus();
        return status.equals("COMP") || status.equals("CAN") || status.equals("CLOSE");
    }
}
