// Stand-in of the host: a service of the business-object server, as a caller sees it.
package psdi.server;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public interface AppServiceRemote
{
    MboSetRemote getMboSet(String objectName, UserInfo userInfo) throws MXException, RemoteException;
}
