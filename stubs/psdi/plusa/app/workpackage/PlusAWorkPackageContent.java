// Stand-in of the host: a task card or work order of a work package. Its stored fields are taken
// again from its PM (the record under PM): when it is next due (NEXTDATE) and the units to go
// (PLUSAUNTOGO); the aviation meters named are those the host reads the units on.
package psdi.plusa.app.workpackage;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusAWorkPackageContent extends Mbo implements PlusAWorkPackageContentRemote
{
    public void refreshPersistentFields(String flightHoursMeter, String flightCyclesMeter) throws MXException, RemoteException
    {
        MboRemote pm = getMboSet("PM").getMbo(0);
        if (pm == null)
            return;
        setValue("NEXTDATE", pm.getDate("NEXTDATE"), NOACCESSCHECK);
        setValue("PLUSAUNTOGO", pm.getDouble("PLUSAUNTOGO"), NOACCESSCHECK);
    }
}
