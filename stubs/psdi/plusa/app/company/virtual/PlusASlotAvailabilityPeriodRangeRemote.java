// Stand-in of the host: the dialog record of a range of availability periods, as the beans see it.
package psdi.plusa.app.company.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusASlotAvailabilityPeriodRangeRemote extends MboRemote
{
    void createAvailabilityPeriods() throws MXException, RemoteException;
}
