// Stand-in of the host: a new asset assembly. Its sub assemblies are its records under PLUSANEWSUB;
// each one without an ASSETNUM is a warning (its description and a comma). The asset exists when
// the ASSET table holds its ASSETNUM at its SITEID; creating it adds that record. Meters and sub
// assets: the stand-in keeps no templates to make them from, so none are made.
package psdi.plusa.app.plusanewas;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

public class PlusANewAsset extends StatefulMbo implements PlusANewAssetRemote
{
    public void createMeters() throws MXException, RemoteException
    {
    }

    public void createSubAssets() throws MXException, RemoteException
    {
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
        for (Mbo asset : getMboServer().getTable("ASSET"))
            if (asset.getString("assetnum").equals(getString("assetnum")) && asset.getString("siteid").equals(getString("siteid")))
                return true;
        return false;
    }

    public void createAsset() throws MXException, RemoteException
    {
        MboSetRemote assets = getMboServer().getMboSet("ASSET", getUserInfo());
        MboRemote asset = assets.add();
        for (String attribute : new String[] { "assetnum", "siteid", "orgid", "description" })
            asset.setValue(attribute, getString(attribute));
        assets.save();
    }
}
