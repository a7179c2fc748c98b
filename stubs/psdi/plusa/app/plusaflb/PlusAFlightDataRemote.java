// Stand-in of the host: a flight of a flight log book.
package psdi.plusa.app.plusaflb;

import java.rmi.RemoteException;

import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public interface PlusAFlightDataRemote extends StatefulMboRemote
{
    void addReplenFuel() throws MXException, RemoteException;

    void addReplenOil() throws MXException, RemoteException;

    void addReplenOther() throws MXException, RemoteException;

    String getInternalStatus() throws MXException, RemoteException;

    void editHistory() throws MXException, RemoteException;

    void cancelFlightData() throws MXException, RemoteException;
}
