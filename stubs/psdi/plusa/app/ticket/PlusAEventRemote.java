// Stand-in of the host: an event (a ticket of the add-on) on an asset, with its install and
// removal actions (PLUSASAACTION).
package psdi.plusa.app.ticket;

import java.rmi.RemoteException;

import psdi.app.ticket.TicketRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusAEventRemote extends TicketRemote
{
    void setAdmin() throws MXException, RemoteException;

    void resetAdmin() throws MXException, RemoteException;

    void createSynchronizationActions(MboSetRemote onOffs) throws MXException, RemoteException;

    void mergeActionsOnOffs(MboSetRemote actions, MboSetRemote onOffs) throws MXException, RemoteException;

    void deleteNotSynchronizedActions(MboSetRemote actions) throws MXException, RemoteException;
}
