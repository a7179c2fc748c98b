// Stand-in of the host: a flight log book.
package psdi.plusa.app.plusaflb;

import java.rmi.RemoteException;

import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public interface PlusAFlightLogBookRemote extends StatefulMboRemote
{
    String getInternalStatus() throws MXException, RemoteException;
}
