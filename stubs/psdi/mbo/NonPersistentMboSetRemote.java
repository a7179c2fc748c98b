// Stand-in of the host: a set of records that are not stored, whose OK runs an action (execute).
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

public interface NonPersistentMboSetRemote extends MboSetRemote
{
    void execute() throws MXException, RemoteException;
}
