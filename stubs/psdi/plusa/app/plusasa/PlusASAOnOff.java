// Stand-in of the host: an install or removal of an asset (ASSETNUM) on another (PARENT). Doing it
// gives the asset record of the ASSET table that parent, or none for a removal (ACTION=REMOVE).
package psdi.plusa.app.plusasa;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.util.MXException;

public class PlusASAOnOff extends Mbo implements PlusASAOnOffRemote
{
    public void installRemove() throws MXException, RemoteException
    {
        for (Mbo asset : getMboServer().getTable("ASSET"))
            if (asset.getString("assetnum").equals(getString("assetnum")))
            {
                if (getString("action").equalsIgnoreCase("REMOVE"))
                    asset.setValueNull("parent");
                else
                    asset.setValue("parent", getString("parent"));
            }
    }
}
