// Stand-in of the host: a discrepancy of a flight log book. A deferral is a new record under
// PLUSADEF, whose PLUSADEFID the discrepancy keeps; its failure list is its records under
// FAILURELIST, and a failure picked from it goes to a new record of FAILUREREPORT.
package psdi.plusa.app.plusaflb;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

public class PlusAFLBDiscrepancy extends StatefulMbo implements PlusAFLBDiscrepancyRemote
{
    public void createDeferral(boolean fromList) throws MXException, RemoteException
    {
        MboRemote deferral = getMboSet("PLUSADEF").add();
        deferral.setValue("plusadefid", deferral.getUniqueIDValue());
        deferral.setValue("flbdnum", getString("flbdnum"));
        setValue("plusadefid", deferral.getUniqueIDValue());
    }

    public MboSetRemote getFailListForReport() throws MXException, RemoteException
    {
        return getMboSet("FAILURELIST");
    }

    public void copyFailListToReportSet(MboRemote failure) throws MXException, RemoteException
    {
        if (failure == null)
            return;
        MboRemote report = getMboSet("FAILUREREPORT").add();
        report.setValue("failurecode", failure.getString("failurecode"));
        report.setValue("type", failure.getString("type"));
    }
}
