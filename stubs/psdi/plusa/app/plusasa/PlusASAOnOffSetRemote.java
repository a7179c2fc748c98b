// Stand-in of the host: a set of installs and removals of assets.
package psdi.plusa.app.plusasa;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusASAOnOffSetRemote extends MboSetRemote
{
    void setAllowDelete(boolean allow) throws MXException, RemoteException;

    void setSuppressCreateTran(boolean suppress) throws MXException, RemoteException;
}
