// Stand-in of the host: the database procedure that evaluates fleets (all of them, or one by its
// id). A fleet gathers the assets of the models its members have (PLUSASAFLEET: FLEETID, ASSETID,
// SITEID, ASSETMODELID, REMOVED): evaluating it marks removed, now, each member whose asset (table
// ASSET: ASSETID, SITEID, PLUSAMODELID) is there no more with that model, and makes a member of
// each asset of those models not in it yet; evaluating all fleets with the scope EndItemsOnly takes
// in end items (PLUSAISENDITEM) only.
package psdi.plusa.orapiranha;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.LinkedHashSet;
import java.util.Set;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class SAProc
{
    public static void proc(Connection connection, String scope) throws MXException, RemoteException
    {
        Set<Long> fleets = new LinkedHashSet<Long>();
        for (Mbo member : MXServer.getMXServer().getTable("PLUSASAFLEET"))
            fleets.add(member.getLong("fleetid"));
        for (long fleetId : fleets)
            evaluate(fleetId, "EndItemsOnly".equalsIgnoreCase(scope));
    }

    public static void proc(Connection connection, long fleetId) throws MXException, RemoteException
    {
        evaluate(fleetId, false);
    }

    private static void evaluate(long fleetId, boolean endItemsOnly) throws MXException, RemoteException
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote members = server.getMboSet("PLUSASAFLEET", server.getSystemUserInfo());
        SqlFormat where = new SqlFormat("fleetid = :1");
        where.setLong(1, fleetId);
        members.setWhere(where.format());
        members.reset();
        Set<String> assets = new LinkedHashSet<String>();
        for (Mbo asset : server.getTable("ASSET"))
            assets.add(asset.getLong("assetid") + "/" + asset.getString("siteid") + "/" + asset.getLong("plusamodelid"));
        Set<Long> models = new LinkedHashSet<Long>();
        Set<String> kept = new LinkedHashSet<String>();
        MboRemote member;
        for (int i = 0; (member = members.getMbo(i)) != null; i++)
        {
            models.add(member.getLong("assetmodelid"));
            String key = member.getLong("assetid") + "/" + member.getString("siteid") + "/" + member.getLong("assetmodelid");
            if (member.isNull("removed") && !(assets.contains(key) && kept.add(key)))
                member.setValue("removed", server.getDate());
        }
        for (Mbo asset : server.getTable("ASSET"))
            if (models.contains(asset.getLong("plusamodelid")) && (!endItemsOnly || asset.getBoolean("plusaisenditem"))
                && kept.add(asset.getLong("assetid") + "/" + asset.getString("siteid") + "/" + asset.getLong("plusamodelid")))
            {
                member = members.add();
                member.setValue("fleetid", fleetId);
                member.setValue("assetid", asset.getLong("assetid"));
                member.setValue("siteid", asset.getString("siteid"));
                member.setValue("assetmodelid", asset.getLong("plusamodelid"));
            }
        members.save();
    }
}
