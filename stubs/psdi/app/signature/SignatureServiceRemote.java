// Stand-in of the host: the security service.
package psdi.app.signature;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface SignatureServiceRemote
{
    String[] getSiteAdminWhere(MboSetRemote set, String objectName) throws MXException, RemoteException;
}
