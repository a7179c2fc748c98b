// Stand-in of the host: a ticket record; the assets selected in a list become its records under
// MULTIASSETLOCCI.
package psdi.app.ticket;

import java.rmi.RemoteException;

import psdi.app.asset.AssetSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class Ticket extends Mbo implements TicketRemote
{
    public void copyAssetsToMultiAsset(AssetSetRemote assets) throws MXException, RemoteException
    {
        for (Object asset : assets.getSelection())
            getMboSet("MULTIASSETLOCCI").add().setValue("assetnum", ((MboRemote) asset).getString("assetnum"), NOACCESSCHECK);
    }

    /**
     * A work order made from the ticket (WORKORDER, its description, asset and site, ORIGRECORDID
     * the ticket's id) and saved: the message parameters (its number) first, the work order last.
     */
    public java.util.Vector createWorkorder() throws MXException, RemoteException
    {
        psdi.mbo.MboSetRemote workOrders = getMboServer().getMboSet("WORKORDER", getUserInfo());
        MboRemote workOrder = workOrders.add();
        for (String attribute : new String[] { "DESCRIPTION", "ASSETNUM", "SITEID", "ORGID" })
            workOrder.setValue(attribute, getString(attribute), NOACCESSCHECK);
        workOrder.setValue("ORIGRECORDID", getString("TICKETID"), NOACCESSCHECK);
        workOrders.save();
        java.util.Vector result = new java.util.Vector();
        result.add(new String[] { workOrder.getString("WONUM") });
        result.add(workOrder);
        return result;
    }
}
