// Stand-in of the host: finds the asset a control stands for. The asset number is the value of
// the event's control's attribute (its dataattribute) on the current record of the control's
// bean; the asset is read by its number from the asset table.
package psdi.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

public class DynamicAssetUtil
{
    public static String getAssetNumFromEvent(WebClientEvent event) throws MXException, RemoteException
    {
        ControlInstance control = event.getSourceControlInstance();
        String attribute = control == null ? null : control.getProperty("dataattribute");
        if (attribute == null || attribute.length() == 0 || control.getDataBean() == null)
            return null;
        return control.getDataBean().getString(attribute);
    }

    public static MboSetRemote getAssetRemoteForAssetNum(WebClientSession session, String assetnum) throws MXException, RemoteException
    {
        MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", session.getUserInfo());
        assets.setQbe("assetnum", "=" + assetnum);
        assets.reset();
        return assets;
    }
}
