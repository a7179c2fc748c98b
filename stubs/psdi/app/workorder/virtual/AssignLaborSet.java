// Stand-in of the host: the labor offered for an assignment; its labor list is the LABOR table.
package psdi.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class AssignLaborSet extends MboSet implements AssignLaborSetRemote
{
    public void setFromSKD(boolean fromSKD) throws MXException, RemoteException
    {
    }

    public MboSetRemote getLaborSet() throws MXException, RemoteException
    {
        return MXServer.getMXServer().getMboSet("LABOR", getUserInfo());
    }
}
