// Stand-in of the host: a scheduled inspection event of an asset. Its next due date (CALCDUEDATE)
// is the last date done (LASTDONEDATE) and FREQUENCY days on; without a last date it has none.
package psdi.plusa.app.plusalf;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.plusa.util.PlusARapDate;
import psdi.util.MXException;

public class PlusALFEvent extends Mbo implements PlusALFEventRemote
{
    public void calculateNextDueDate() throws MXException, RemoteException
    {
        if (isNull("lastdonedate"))
            setValueNull("calcduedate");
        else
            setValue("calcduedate", PlusARapDate.add(getDate("lastdonedate"), 'D', getDouble("frequency")));
    }

    /** The meter fields of the event are set from its PM meter by the host; the stand-in keeps them. */
    public void initPMMeterFields() throws MXException, RemoteException
    {
    }
}
