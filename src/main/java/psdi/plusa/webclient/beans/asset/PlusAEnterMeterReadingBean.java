/*
 * Backs a meter reading dialog opened under an asset. Opening it checks the METREAD option for the
 * parent's site, refuses an asset still to be added and validates the parent asset, and any
 * failure throws before the dialog works. On execute the asset is read again by assetnum and
 * siteid, autoWogen runs on that copy when it is found, and then the base execute completes the
 * dialog.
 */
package psdi.plusa.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusa.app.asset.PlusAAssetRemote;
import psdi.security.ProfileRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAEnterMeterReadingBean extends DataBean {
    protected void initialize()
            throws MXException, RemoteException {
        super.initialize();
        int runningEventLastWhon = 0;
        ProfileRemote p = clientSession.getMXSession().getProfile();
        DataBean siteBean = getParent();
        String siteid = (siteBean != null) ? siteBean.getMbo().getString("siteid") : p.getDefaultSite();
        // The option is checked against the site of the parent asset, or the user's default site when there is none.
        if (!p.getAppOptionAuth("PLUSAASSET", "METREAD", siteid)) {
            throw new MXApplicationException("plusaasset", "unauthEnterMtrRdngs");
        }

        DataBean currentBean = getParent();

        if (currentBean != null) {

            // An asset that is new and not yet saved is refused before its validate runs.
            if (currentBean.getMbo().toBeAdded()) {
                throw new MXApplicationException("plusaasset", "parentNotSaved");
            }

            MboRemote assetMbo = currentBean.getMbo();
            assetMbo.validate();


        }


    }

    public int execute()
            throws MXException, RemoteException {

        // Needs a parent bean, because the asset number and site come from the parent's current
        // row.
        MboRemote assetMbo = getParent().getMbo();
        String assetnum = assetMbo.getString("assetnum");
        PlusAAssetRemote assetMboRemote = null;
        MboSetRemote assetremoteset = null;
        SqlFormat assetwhere = new SqlFormat(assetMbo, "assetnum=:1 and siteid=:2");
        assetwhere.setObject(1, "ASSET", "ASSETNUM", assetnum);
        assetwhere.setObject(2, "ASSET", "SITEID", assetMbo.getString("siteid"));
        // The asset is fetched again by assetnum and siteid into a separate "$asset" set; autoWogen runs on
        // that row before super.execute().
        assetremoteset = assetMbo.getMboSet("$asset", "ASSET", assetwhere.format());

        // When no saved asset matches, autoWogen is skipped and the base execute still runs.
        if (!assetremoteset.isEmpty()) {

            assetMboRemote = (PlusAAssetRemote) assetremoteset.getMbo(0);
        }

        if (assetMboRemote != null) {
            assetMboRemote.autoWogen();
        }

        return super.execute();
    }
}
