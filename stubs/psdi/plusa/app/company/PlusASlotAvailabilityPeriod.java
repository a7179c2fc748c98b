// Stand-in of the host: an availability period of a slot (PERIODDATE to PERIODENDDATE). The work
// packages planned in it (child records under PLUSAWORKPACKAGE) take its dates as their schedule.
package psdi.plusa.app.company;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Mbo;
import psdi.util.MXException;

public class PlusASlotAvailabilityPeriod extends Mbo implements PlusASlotAvailabilityPeriodRemote
{
    public void updateWorkPackageScheduledDates() throws MXException, RemoteException
    {
        MboSetRemote workPackages = getMboSet("PLUSAWORKPACKAGE");
        MboRemote workPackage;
        for (int i = 0; (workPackage = workPackages.getMbo(i)) != null; i++)
        {
            workPackage.setValue("schedstart", getDate("perioddate"));
            workPackage.setValue("schedfinish", getDate("periodenddate"));
        }
    }
}
