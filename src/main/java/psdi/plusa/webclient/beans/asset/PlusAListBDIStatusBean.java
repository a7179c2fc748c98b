package psdi.plusa.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.util.PlusABDIServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * This bean controls the BDI status of the assets.
 */
public class PlusAListBDIStatusBean extends DataBean {

    public PlusAListBDIStatusBean() {
    }

    /**
     * <p>
     * public int updateMap() throws RemoteException, MXException
     * </p>
     * <p>
     * <b>Method Type</b>: public
     * </p>
     * <p>
     * <b>Description</b> :
     *  Reloads the asset configuration table and notifies the application bean
     *  that its data has changed.
     * </p>
     * <p>
     * <b>Returns</b>:
     * <table border="1" cellpadding="3" cellspacing="0" width="100%">
     * <tr>
     * <td width="20%">int</td>
     * <td width="80%">Always return EVENT_HANDLED</td>
     * </tr>
     * </table>
     * </p>
     */
    public int updateMap() throws RemoteException, MXException {
        MboRemote assetMbo = getMbo();
        DataBean dataBean = app.getDataBean("list_plusabdist_asset_configuration");
        if (assetMbo != null) {
            MboRemote assetConfigMbo = dataBean.getMbo();
            if (assetConfigMbo != null && assetConfigMbo.getBoolean("currentconfig")) {
            }
        }
        // The configuration table is reloaded whether or not an asset is selected.
        dataBean.reloadTable();

        // Fired after the reload, so listeners see the reloaded configuration rows.
        app.getAppBean().fireDataChangedEvent();

        return EVENT_HANDLED;

    }

    /**
     * <p>
     * public int convertToConfig() throws RemoteException, MXException
     * </p>
     * <p>
     * <b>Method Type</b>: public
     * </p>
     * <p>
     * <b>Description</b> :
     *  Reloads the asset configuration table and notifies the application bean
     *  that its data has changed.
     * </p>
     * <p>
     * <b>Returns</b>:
     * <table border="1" cellpadding="3" cellspacing="0" width="100%">
     * <tr>
     * <td width="20%">int</td>
     * <td width="80%">Always return EVENT_HANDLED</td>
     * </tr>
     * </table>
     * </p>
     */
    public int convertToConfig() throws RemoteException, MXException {
       MboRemote assetMbo = getMbo();
       DataBean dataBean = app.getDataBean("list_plusabdist_asset_configuration");
       if (assetMbo != null) {
           MboRemote assetConfigMbo = dataBean.getMbo();
           if (assetConfigMbo != null && !assetConfigMbo.getBoolean("currentconfig")) {
           }

       }
       dataBean.reloadTable();
       app.getAppBean().fireDataChangedEvent();

       return EVENT_HANDLED;

    }

    /**
     * With no PLUSAANBDISTATUS row, a full configuration check runs and true is returned;
     * otherwise only missing configurations are checked and false is returned.
     */
    private boolean checkConfigurations(MboRemote mbo, long missing) throws RemoteException, MXException {
        boolean success = false;
        MboSetRemote set = mbo.getMboSet("PLUSAANBDISTATUS");
        if (set.getMbo(0) == null) {
            success = true;
            PlusABDIServer.checkConfigurations(0L, mbo, missing);
        }
        else {
            PlusABDIServer.checkMissingConfigurations(0L, mbo, missing);
        }
        return success;
    }

}
