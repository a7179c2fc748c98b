// Stand-in of the host: a set of scheduled inspection events.
package psdi.plusa.app.plusalf;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusALFEventSetRemote extends MboSetRemote
{
    void setInitSuppressed(boolean suppressed) throws MXException, RemoteException;
}
