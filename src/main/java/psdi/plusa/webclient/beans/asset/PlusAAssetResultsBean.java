/*
 * Asset results list bean that, when a record is selected, may warn before doing the standard
 * selection. The warning appears when the record is a PlusA asset with no plusacatid, aviation is
 * not installed, and the mxe.plusa.disableACMMessage property is not 1. After selection, if
 * aviation is installed and PLUSACATID is set, the page moves to the plusaview tab.
 */
package psdi.plusa.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusa.app.asset.PlusAAssetRemote;
import psdi.plusa.orapiranha.PlusACMUtility;
import psdi.server.MXServer;
import psdi.util.MXApplicationWarningException;
import psdi.util.MXException;
import psdi.webclient.beans.asset.AssetResultsBean;

public class PlusAAssetResultsBean extends AssetResultsBean {

    public PlusAAssetResultsBean() {
        super();
    }

    /**
     * A value of 1, compared without case, suppresses the warning; a missing property leaves it
     * on.
     */
    public final static String disableMessage = "mxe.plusa.disableACMMessage";

    public int selectrecord() throws MXException, RemoteException {
        MboRemote mbo = this.getMbo();
        if(mbo instanceof PlusAAssetRemote){
            String value = MXServer.getMXServer().getProperty(disableMessage);
            if(mbo.isNull("plusacatid") && !PlusACMUtility.isAviationInstalled() &&
                            (value == null || (value != null && !"1".equalsIgnoreCase(value)))){
                clientSession.addWarning(new MXApplicationWarningException("plusaasset", "NotACMAsset"));
            }
        }
        int ret = super.selectrecord();        
        // This check uses the record read before the standard selection ran.
        if(PlusACMUtility.isAviationInstalled() && !mbo.isNull("PLUSACATID")){
            clientSession.getCurrentApp().getCurrentPage().gotoTab("plusaview");
        }
        return ret;
    }

}
