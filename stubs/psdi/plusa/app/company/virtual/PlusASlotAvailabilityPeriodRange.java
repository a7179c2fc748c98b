// Stand-in of the host: the dialog record of a range of availability periods, owned by a slot.
// Creating the periods adds to the slot's PLUSASLOTAVPER one period a day, from STARTDATE to
// ENDDATE, each from the day's start to its end.
package psdi.plusa.app.company.virtual;

import java.rmi.RemoteException;
import java.util.Calendar;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusASlotAvailabilityPeriodRange extends Mbo implements PlusASlotAvailabilityPeriodRangeRemote
{
    public void createAvailabilityPeriods() throws MXException, RemoteException
    {
        Calendar day = Calendar.getInstance();
        day.setTime(getDate("startdate"));
        while (!day.getTime().after(getDate("enddate")))
        {
            MboRemote period = getOwner().getMboSet("PLUSASLOTAVPER").add();
            period.setValue("perioddate", day.getTime());
            day.add(Calendar.DAY_OF_MONTH, 1);
            day.add(Calendar.SECOND, -1);
            period.setValue("periodenddate", day.getTime());
            day.add(Calendar.SECOND, 1);
        }
    }
}
