// Stand-in of the host: a set of log problems, from which work is made.
package psdi.plusa.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusACMSetRemote extends MboSetRemote
{
    void createWOTasksForLogProb() throws MXException, RemoteException;

    void createWOForLogProb() throws MXException, RemoteException;
}
