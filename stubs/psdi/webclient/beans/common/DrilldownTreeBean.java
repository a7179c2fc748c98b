// Stand-in of the host: a tree of the location/asset drill-down dialog, over locations or assets.
// It makes itself the dialog bean's location tree, or its asset tree for assets. A row picked in
// it is what the dialog returns: the dialog's record takes it and its return flag is set.
package psdi.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class DrilldownTreeBean extends DataBean
{
    private boolean refreshTree;

    protected void initialize() throws MXException, RemoteException
    {
        super.initialize();
        if (parent instanceof AssetLocDrilldownBean && "ASSET".equalsIgnoreCase(getMboName()))
            ((AssetLocDrilldownBean) parent).assetBean = this;
        else if (parent instanceof AssetLocDrilldownBean)
            ((AssetLocDrilldownBean) parent).locationsBean = this;
    }

    /** A row picked: it becomes current, the dialog's record takes it (LOCATIONSID and LOCVALUE, or ASSETUID and ASSETVALUE) and the dialog returns it. */
    public int selectrecord() throws MXException, RemoteException
    {
        super.selectrecord();
        if (!(parent instanceof AssetLocDrilldownBean) || getMbo() == null)
            return EVENT_HANDLED;
        boolean asset = "ASSET".equalsIgnoreCase(getMboName());
        parent.getMbo().setValue(asset ? "assetuid" : "locationsid", getMbo().getString(asset ? "assetuid" : "locationsid"));
        parent.getMbo().setValue(asset ? "assetvalue" : "locvalue", getMbo().getString(asset ? "assetnum" : "location"));
        ((AssetLocDrilldownBean) parent).setflag(asset ? AssetLocDrilldownBean.DRILLDOWN_DIALOG_RETURN_ASSET : AssetLocDrilldownBean.DRILLDOWN_DIALOG_RETURN_LOCATION);
        return EVENT_HANDLED;
    }

    /** The tree takes the record its dialog shows: the stand-in's tree reads it when asked. */
    public void syncUniqueIdWithParent()
    {
    }

    /** Whether the tree is drawn again. */
    public void setRefreshTree(boolean refresh)
    {
        refreshTree = refresh;
    }

    public String getobjectname() throws MXException, RemoteException
    {
        return getMboName();
    }

    public String getuniqueidvalue() throws MXException, RemoteException
    {
        return getMbo() == null ? null : String.valueOf(getMbo().getUniqueIDValue());
    }
}
