// Stand-in of the host: a work order.
package psdi.plusa.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.util.MXException;

public interface PlusAWORemote extends WORemote
{
    void setSaveFLBFR(boolean save) throws RemoteException;

    void checkForOpenDeferral(String internalStatus) throws MXException, RemoteException;

    boolean isCompleteCanceledClosed() throws MXException, RemoteException;
}
