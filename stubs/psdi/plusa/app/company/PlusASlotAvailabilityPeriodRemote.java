// Stand-in of the host: an availability period of a slot, as the beans see it.
package psdi.plusa.app.company;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusASlotAvailabilityPeriodRemote extends MboRemote
{
    void updateWorkPackageScheduledDates() throws MXException, RemoteException;
}
