// Stand-in of the host: the dialog that generates a work order from a PM. Its record belongs to
// the PM; the PM's work order is added to the WORKORDER table.
package psdi.webclient.beans.pm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PMWOGenBean extends DataBean
{
    public int dogenerate() throws MXException, RemoteException
    {
        MboRemote pm = getMbo().getOwner();
        MboSetRemote workOrders = MXServer.getMXServer().getMboSet("WORKORDER", pm.getUserInfo());
        MboRemote workOrder = workOrders.add();
        for (String attribute : new String[] { "pmnum", "siteid", "assetnum", "location" })
            workOrder.setValue(attribute, pm.getString(attribute));
        workOrders.save();
        return EVENT_HANDLED;
    }
}
