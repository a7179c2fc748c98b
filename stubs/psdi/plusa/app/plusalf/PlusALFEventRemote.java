// Stand-in of the host: a scheduled inspection event of an asset.
package psdi.plusa.app.plusalf;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusALFEventRemote extends MboRemote
{
    void calculateNextDueDate() throws MXException, RemoteException;

    void initPMMeterFields() throws MXException, RemoteException;
}
