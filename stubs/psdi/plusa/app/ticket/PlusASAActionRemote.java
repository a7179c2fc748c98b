// Stand-in of the host: an install, removal or service action of an event.
package psdi.plusa.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusASAActionRemote extends MboRemote
{
    MboRemote getAssociatedOnOffDisconnected() throws MXException, RemoteException;

    void SETADMIN() throws MXException, RemoteException;

    void RESETADMIN() throws MXException, RemoteException;
}
