// Stand-in of the host: a work order record, with a status of the value list WOSTATUS.
package psdi.app.workorder;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.asset.AssetSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

public class WO extends StatefulMbo implements WORemote
{
    public String getStatusListName() throws RemoteException
    {
        return "WOSTATUS";
    }

    public void changeStatus(String status, Date date, String memo) throws MXException, RemoteException
    {
        changeStatus(status, date, memo, NONE);
    }

    /** The work order is being worked from a mobile client (FROMMOBILE). */
    public void setFromMobile(boolean fromMobile) throws MXException, RemoteException
    {
        setValue("FROMMOBILE", fromMobile);
    }

    /** The work order goes under the new parent: its PARENT is the parent's WONUM. */
    public void changeWorkOrderParent(MboRemote newParent) throws MXException, RemoteException
    {
        setValue("PARENT", newParent.getString("WONUM"));
    }

    /** The assets selected in the list become the work order's records under MULTIASSETLOCCI. */
    public void copyAssetsToMultiAsset(AssetSetRemote assets) throws MXException, RemoteException
    {
        for (Object asset : assets.getSelection())
            getMboSet("MULTIASSETLOCCI").add().setValue("assetnum", ((MboRemote) asset).getString("assetnum"), NOACCESSCHECK);
    }
}
