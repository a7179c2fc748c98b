// Stand-in of the host: a new asset assembly. Its sub assemblies are its records under PLUSANEWSUB;
// each one without an ASSETNUM is a warning (its description and a comma). Its model is the
// PLUSACMMODEL record of its MODEL, whose build positions (PLUSACMBUILD of that MODELID, in LCN
// order) lay out the assembly: the first is the asset itself, each other one a sub assembly under
// the position one indenture up whose LCN begins its own. The sub assemblies made get the numbers
// of ASSETPREFIX and SERIALPREFIX followed by ASSETSUFFIX, counted up (none without a prefix). Its
// meters, under PLUSANEWASSETMETER, are those of its top position (its records under METER). The
// asset exists when the ASSET table holds its ASSETNUM at its SITEID; creating it adds that record,
// one for each sub assembly with a number not there yet and an ASSETMETER for each meter, and sets
// ASSETCREATED.
package psdi.plusa.app.plusanewas;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

public class PlusANewAsset extends StatefulMbo implements PlusANewAssetRemote
{
    public void createMeters() throws MXException, RemoteException
    {
        TreeMap<String, Mbo> builds = builds();
        if (builds.isEmpty())
            return;
        MboSetRemote meters = getMboSet("PLUSANEWASSETMETER");
        MboRemote meter;
        for (int i = 0; (meter = builds.firstEntry().getValue().getMboSet("METER").getMbo(i)) != null; i++)
            if (psdi.plusa.app.plusatr.PlusATRBuildSet.find(meters, "metername", meter.getString("metername")) == null)
                meters.add().setValue("metername", meter.getString("metername"));
    }

    public void createSubAssets() throws MXException, RemoteException
    {
        TreeMap<String, Mbo> builds = builds();
        MboSetRemote subs = getMboSet("PLUSANEWSUB");
        Map<String, String> assetAt = new HashMap<String, String>();
        int number = getInt("assetsuffix");
        for (Mbo build : builds.values())
        {
            String lcn = build.getString("lcn");
            if (assetAt.isEmpty())
            {
                assetAt.put(lcn, getString("assetnum"));
                continue;
            }
            MboRemote sub = null;
            for (int i = 0; subs.getMbo(i) != null; i++)
                if (subs.getMbo(i).getLong("buildid") == build.getUniqueIDValue())
                    sub = subs.getMbo(i);
            if (sub == null)
            {
                String parent = "";
                for (Mbo up : builds.values())
                    if (up.getInt("indenture") == build.getInt("indenture") - 1 && lcn.startsWith(up.getString("lcn")))
                        parent = assetAt.get(up.getString("lcn"));
                sub = subs.add();
                sub.setValue("newassetid", getUniqueIDValue());
                sub.setValue("buildid", build.getUniqueIDValue());
                sub.setValue("position", build.getString("position"));
                sub.setValue("description", build.getString("position"));
                sub.setValue("parent", parent);
                sub.setValue("siteid", getString("siteid"));
                if (!isNull("assetprefix"))
                    sub.setValue("assetnum", getString("assetprefix") + number);
                if (!isNull("serialprefix"))
                    sub.setValue("serialnum", getString("serialprefix") + number);
                number++;
            }
            assetAt.put(lcn, sub.getString("assetnum"));
        }
    }

    /** The build positions of the asset's model by LCN. */
    private TreeMap<String, Mbo> builds() throws MXException, RemoteException
    {
        TreeMap<String, Mbo> builds = new TreeMap<String, Mbo>();
        for (Mbo model : getMboServer().getTable("PLUSACMMODEL"))
            if (model.getString("model").equals(getString("model")))
                for (Mbo build : getMboServer().getTable("PLUSACMBUILD"))
                    if (build.getLong("modelid") == model.getUniqueIDValue())
                        builds.put(build.getString("lcn"), build);
        return builds;
    }

    public StringBuffer getNAAWarningMessages() throws MXException, RemoteException
    {
        StringBuffer warnings = new StringBuffer();
        MboRemote sub;
        for (int i = 0; (sub = getMboSet("PLUSANEWSUB").getMbo(i)) != null; i++)
            if (sub.isNull("assetnum"))
                warnings.append(sub.getString("description")).append(",");
        return warnings;
    }

    public void validateAssetCreation() throws MXException, RemoteException
    {
    }

    public void validateForDuplicateAssets() throws MXException, RemoteException
    {
    }

    public boolean existInAsset() throws MXException, RemoteException
    {
        return existInAsset(getString("assetnum"));
    }

    private boolean existInAsset(String assetnum) throws MXException, RemoteException
    {
        for (Mbo asset : getMboServer().getTable("ASSET"))
            if (asset.getString("assetnum").equals(assetnum) && asset.getString("siteid").equals(getString("siteid")))
                return true;
        return false;
    }

    public void createAsset() throws MXException, RemoteException
    {
        MboSetRemote assets = getMboServer().getMboSet("ASSET", getUserInfo());
        MboRemote asset = assets.add();
        for (String attribute : new String[] { "assetnum", "siteid", "orgid", "description", "serialnum" })
            asset.setValue(attribute, getString(attribute));
        MboRemote sub;
        for (int i = 0; (sub = getMboSet("PLUSANEWSUB").getMbo(i)) != null; i++)
            if (!sub.toBeDeleted() && !sub.isNull("assetnum") && !existInAsset(sub.getString("assetnum")))
            {
                asset = assets.add();
                for (String attribute : new String[] { "assetnum", "description", "serialnum", "parent" })
                    asset.setValue(attribute, sub.getString(attribute));
                asset.setValue("siteid", getString("siteid"));
                asset.setValue("orgid", getString("orgid"));
            }
        assets.save();
        MboSetRemote assetMeters = getMboServer().getMboSet("ASSETMETER", getUserInfo());
        MboRemote meter;
        for (int i = 0; (meter = getMboSet("PLUSANEWASSETMETER").getMbo(i)) != null; i++)
        {
            MboRemote assetMeter = assetMeters.add();
            assetMeter.setValue("assetnum", getString("assetnum"));
            assetMeter.setValue("siteid", getString("siteid"));
            assetMeter.setValue("metername", meter.getString("metername"));
        }
        assetMeters.save();
        setValue("assetcreated", true);
    }
}
