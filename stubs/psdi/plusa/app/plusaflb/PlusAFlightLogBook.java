// Stand-in of the host: a flight log book, its status in the value list PLUSAFLBSTATUS.
package psdi.plusa.app.plusaflb;

import java.rmi.RemoteException;

import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

public class PlusAFlightLogBook extends StatefulMbo implements PlusAFlightLogBookRemote
{
    public String getInternalStatus() throws MXException, RemoteException
    {
        return getTranslator().toInternalString("PLUSAFLBSTATUS", getString("status"));
    }
}
