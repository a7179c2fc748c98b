// Stand-in of the host: a set of user records.
package psdi.app.signature;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface MaxUserSetRemote extends MboSetRemote
{
    String getMaxGroupAdminWhereMain() throws MXException, RemoteException;
}
