// Stand-in of the host: the asset service of the add-on (service ASSET). An aviation meter
// ("FLIGHT HOURS", ...) is the METER record of that DESCRIPTION. A projection run (a new RUNID
// when 0 is given, else the run again) puts an occurrence of each of the asset's scheduled events
// (its records under PLUSALFEVENT) in table PLUSALFEVENTPROJECTION, due at the event's next due
// date; the asset's projection criteria are then no longer modified. The stand-in projects in one
// turn, whether it is the last or not.
package psdi.plusa.app.asset;

import java.rmi.RemoteException;

import psdi.app.asset.AssetService;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusAAssetService extends AssetService implements PlusAAssetServiceRemote
{
    public String getAviationMeter(UserInfo userInfo, String meter) throws MXException, RemoteException
    {
        for (Mbo m : MXServer.getMXServer().getTable("METER"))
            if (m.getString("DESCRIPTION").equalsIgnoreCase(meter))
                return m.getString("METERNAME");
        return null;
    }

    public long performProjection(MboRemote asset, long runId, boolean finalTurn) throws MXException, RemoteException
    {
        if (runId == 0)
        {
            for (Mbo projected : MXServer.getMXServer().getTable("PLUSALFEVENTPROJECTION"))
                runId = Math.max(runId, projected.getLong("RUNID"));
            runId++;
        }
        resetProjection(asset, runId);
        MboSetRemote projection = MXServer.getMXServer().getMboSet("PLUSALFEVENTPROJECTION", asset.getUserInfo());
        MboSetRemote events = asset.getMboSet("PLUSALFEVENT");
        for (int i = 0; events.getMbo(i) != null; i++)
        {
            MboRemote event = events.getMbo(i);
            MboRemote projected = projection.add();
            for (String attribute : new String[] { "PMUID", "PMNUM", "WONUM", "WORKORDERID", "FREQUNIT", "LEFT", "SITEID" })
                projected.setValue(attribute, event.getString(attribute));
            projected.setValue("ASSETNUM", asset.getString("ASSETNUM"));
            projected.setValue("ESTDUEDATE", event.getDate("CALCDUEDATE"));
            projected.setValue("RUNID", runId);
        }
        projection.save();
        asset.setValue("PLUSAISPROJCRITMODIFIED", false, MboConstants.NOACCESSCHECK);
        return runId;
    }

    public void resetProjection(MboRemote asset, long runId) throws MXException, RemoteException
    {
        for (Mbo projected : new java.util.ArrayList<Mbo>(MXServer.getMXServer().getTable("PLUSALFEVENTPROJECTION")))
            if (projected.getLong("RUNID") == runId)
                MXServer.getMXServer().getTable("PLUSALFEVENTPROJECTION").remove(projected);
    }
}
