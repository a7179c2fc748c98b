// Stand-in of the host: a work order.
package psdi.plusa.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public interface PlusAWORemote extends MboRemote
{
    void setSaveFLBFR(boolean save) throws RemoteException;
}
