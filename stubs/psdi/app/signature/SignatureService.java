// Stand-in of the host: the security service. The site administration restriction (main clause,
// site subselect) is the setting mxe.stub.siteadminwhere; none when unset.
package psdi.app.signature;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class SignatureService implements SignatureServiceRemote
{
    public String[] getSiteAdminWhere(MboSetRemote set, String objectName) throws MXException, RemoteException
    {
        return new String[] { MXServer.getMXServer().getSetting("mxe.stub.siteadminwhere"), null };
    }
}
