// Stand-in of the host: a service of the business-object server; its sets are the server's tables.
// The server's own service, "SYSTEM", is always there.
package psdi.server;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public class AppService implements AppServiceRemote
{
    private final MXServer server;

    public AppService(MXServer server) throws RemoteException
    {
        this.server = server;
    }

    public MboSetRemote getMboSet(String objectName, UserInfo userInfo) throws MXException, RemoteException
    {
        return server.getMboSet(objectName, userInfo);
    }
}
