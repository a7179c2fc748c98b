// Stand-in of the host: a slot of a maintenance location, as the beans see it.
package psdi.plusa.app.company;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusASlotRemote extends MboRemote
{
    void validateIfCalendarAndShiftAreFilled() throws MXException, RemoteException;
}
