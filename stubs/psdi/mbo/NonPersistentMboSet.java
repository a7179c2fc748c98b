// Stand-in of the host: a set of records that are not stored; its action does nothing here.
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class NonPersistentMboSet extends MboSet implements NonPersistentMboSetRemote
{
    public void execute() throws MXException, RemoteException
    {
    }
}
