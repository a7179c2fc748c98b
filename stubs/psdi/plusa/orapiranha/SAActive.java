// Stand-in of the host: the serviceability check of an asset. The stand-in keeps no maintenance
// history: an asset is serviceable when its record of the ASSET table (by ASSETID and SITEID) has
// now a STATUS that stands for OPERATING (value list LOCASSETSTATUS).
package psdi.plusa.orapiranha;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class SAActive
{
    public SAActive(Rap rap)
    {
    }

    public boolean isServiceable(long assetId, String siteId, Date asOf) throws MXException, RemoteException
    {
        for (Mbo asset : MXServer.getMXServer().getTable("ASSET"))
            if (asset.getLong("assetid") == assetId && asset.getString("siteid").equals(siteId))
                return "OPERATING".equals(asset.getTranslator().toInternalString("LOCASSETSTATUS", asset.getString("status")));
        return false;
    }
}
