// Stand-in of the host: a set of user records; the group administration restriction is the
// setting mxe.stub.groupadminwhere (none when unset).
package psdi.app.signature;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class MaxUserSet extends MboSet implements MaxUserSetRemote
{
    public String getMaxGroupAdminWhereMain() throws MXException, RemoteException
    {
        return MXServer.getMXServer().getSetting("mxe.stub.groupadminwhere");
    }
}
