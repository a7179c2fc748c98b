// Stand-in of the host: the set of the location/asset drill-down dialog, one record. The value of
// the field the dialog was opened from goes into it: an asset number (the attribute ASSETNUM) as
// ASSETVALUE and ASSETATTRIBUTE, any other as LOCVALUE and LOCATTRIBUTE, with the record's site.
package psdi.app.common.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class DrillDownSet extends MboSet implements DrillDownSetRemote
{
    public void setup() throws MXException, RemoteException
    {
        if (isEmpty())
            add();
    }

    public void setOriginatingInfo(MboSetRemote originatingSet, String attribute, int pageType) throws MXException, RemoteException
    {
        MboRemote origin = originatingSet == null ? null : originatingSet.getMbo();
        if (origin == null)
            return;
        String kind = attribute.equalsIgnoreCase(getAssetField()) ? "asset" : "loc";
        getMbo(0).setValue(kind + "value", origin.getString(attribute), NOACCESSCHECK);
        getMbo(0).setValue(kind + "attribute", attribute, NOACCESSCHECK);
        getMbo(0).setValue("siteid", origin.getString("siteid"), NOACCESSCHECK);
    }

    public String startWithLocationOrAsset() throws MXException, RemoteException
    {
        return wasLocNull() && !wasAssetNull() ? "ASSET" : "LOCATION";
    }

    public String getAssetField() throws MXException, RemoteException
    {
        return "ASSETNUM";
    }

    public boolean wasAssetNull() throws MXException, RemoteException
    {
        return getMbo(0) == null || getMbo(0).isNull("assetvalue");
    }

    public boolean wasLocNull() throws MXException, RemoteException
    {
        return getMbo(0) == null || getMbo(0).isNull("locvalue");
    }
}
