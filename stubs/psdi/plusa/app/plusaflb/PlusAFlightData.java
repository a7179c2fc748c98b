// Stand-in of the host: a flight of a flight log book, its status in the value list
// PLUSAFLTDTSTATUS. A replenishment is a new record under PLUSAFLBREPLENISHMENTFUEL, ...OIL or
// ...OTHER, its FUELOILOTHER 1, 2 or 3; a cancelled flight has the status CANCEL.
package psdi.plusa.app.plusaflb;

import java.rmi.RemoteException;

import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

public class PlusAFlightData extends StatefulMbo implements PlusAFlightDataRemote
{
    public void addReplenFuel() throws MXException, RemoteException
    {
        getMboSet("PLUSAFLBREPLENISHMENTFUEL").add().setValue("fueloilother", 1);
    }

    public void addReplenOil() throws MXException, RemoteException
    {
        getMboSet("PLUSAFLBREPLENISHMENTOIL").add().setValue("fueloilother", 2);
    }

    public void addReplenOther() throws MXException, RemoteException
    {
        getMboSet("PLUSAFLBREPLENISHMENTOTHER").add().setValue("fueloilother", 3);
    }

    public String getInternalStatus() throws MXException, RemoteException
    {
        return getTranslator().toInternalString("PLUSAFLTDTSTATUS", getString("status"));
    }

    /** History may be edited: nothing to prepare in the stand-in. */
    public void editHistory() throws MXException, RemoteException
    {
    }

    public void cancelFlightData() throws MXException, RemoteException
    {
        changeStatus(getTranslator().toExternalDefaultValue("PLUSAFLTDTSTATUS", "CANCEL", this), getMboServer().getDate(), null, NONE);
    }
}
