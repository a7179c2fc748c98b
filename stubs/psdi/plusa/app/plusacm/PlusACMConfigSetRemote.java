// Stand-in of the host: a set of configurations.
package psdi.plusa.app.plusacm;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusACMConfigSetRemote extends MboSetRemote
{
    void setInitRap(boolean init) throws MXException, RemoteException;
}
