// Stand-in of the host: a slot of a maintenance location. Its availability periods come from its
// calendar (CALNUM) and shift (SHIFTNUM), so both must be filled before periods are created.
package psdi.plusa.app.company;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusASlot extends Mbo implements PlusASlotRemote
{
    public void validateIfCalendarAndShiftAreFilled() throws MXException, RemoteException
    {
        if (isNull("calnum") || isNull("shiftnum"))
            throw new MXApplicationException("plusaslot", "calendarShiftRequired", new Object[] { getString("slot") });
    }
}
