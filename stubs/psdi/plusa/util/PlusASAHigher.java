// Stand-in of the host: the add-on's installs and removals of assets (on/off) and the upkeep of
// their history. An asset's inception is the earliest ONTIME of its positions (PLUSASAONOFF) at
// its site. An install or removal stores the position given; the history's upkeep after an edit
// (gaps, the asset's parent) is the host's and changes nothing here.
package psdi.plusa.util;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusa.app.plusasa.PlusASAOnOffRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusASAHigher
{
    private final UserInfo userInfo;

    public PlusASAHigher(UserInfo userInfo)
    {
        this.userInfo = userInfo;
    }

    public Date getAssetInception(MboRemote onOff) throws MXException, RemoteException
    {
        return inception(onOff, "assetid");
    }

    public Date getParentInception(MboRemote onOff) throws MXException, RemoteException
    {
        return inception(onOff, "parentassetid");
    }

    private Date inception(MboRemote onOff, String assetAttribute) throws MXException, RemoteException
    {
        MboSetRemote positions = MXServer.getMXServer().getMboSet("PLUSASAONOFF", userInfo);
        positions.setWhere(new SqlFormat(onOff, "assetid = :" + assetAttribute + " and siteid = :siteid").format());
        positions.setOrderBy("ontime");
        positions.reset();
        return positions.isEmpty() ? null : positions.getMbo(0).getDate("ontime");
    }

    public void onoffMaintenance(MboRemote onOff) throws MXException, RemoteException
    {
    }

    public void doGapMaint(PlusASAOnOffRemote onOff, Date assetInception, Date parentInception) throws MXException, RemoteException
    {
    }

    public void SyncOnOffAndAssetParent(MboRemote asset) throws MXException, RemoteException
    {
    }

    public void on(MboRemote onOff) throws MXException, RemoteException
    {
        onOff.getThisMboSet().save();
    }

    public void off(MboRemote onOff) throws MXException, RemoteException
    {
        onOff.getThisMboSet().save();
    }
}
