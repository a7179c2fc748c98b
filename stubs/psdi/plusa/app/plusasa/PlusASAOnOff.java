// Stand-in of the host: an install or removal of an asset (ASSETNUM) on another (PARENT). Doing it
// gives the asset record of the ASSET table that parent, or none for a removal (ACTION=REMOVE).
// As a position of the on/off history (ASSETID on PARENTASSETID from ONTIME to OFFTIME, at its LCN),
// its children are the positions under its asset that are on at its ASOFDATE; a serial install
// puts a position there at an LCN from the TRANSACTIONDATE. Its current configuration is its child
// set PLUSACMCONFIG. Images, type and offset upkeep are the host's and answer plainly.
package psdi.plusa.app.plusasa;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PlusASAOnOff extends Mbo implements PlusASAOnOffRemote
{
    public void installRemove() throws MXException, RemoteException
    {
        for (Mbo asset : getMboServer().getTable("ASSET"))
            if (asset.getString("assetnum").equals(getString("assetnum")))
            {
                if (getString("action").equalsIgnoreCase("REMOVE"))
                    asset.setValueNull("parent");
                else
                    asset.setValue("parent", getString("parent"));
            }
    }

    public void installRemoveNoSerializedAsset(boolean assetChanged) throws MXException, RemoteException
    {
    }

    public void installSerial(PlusASAOnOffRemote serialAsset, String lcn) throws MXException, RemoteException
    {
        serialAsset.setValue("parentassetid", getLong("assetid"));
        serialAsset.setValue("lcn", lcn);
        serialAsset.setValue("ontime", getDate("transactiondate"));
    }

    /** The date the install or removal is done: its TRANSACTIONDATE. */
    public void setActionDate(Date date) throws MXException, RemoteException
    {
        setValue("transactiondate", date, NOACCESSCHECK);
    }

    public void removeSerial() throws MXException, RemoteException
    {
    }

    public void populateTypeField() throws MXException, RemoteException
    {
    }

    public void updateOffsetsForCounts() throws MXException, RemoteException
    {
    }

    public boolean lifeOffsetsEnabled() throws MXException, RemoteException
    {
        return getBoolean("lifeoffsetsenabled");
    }

    /** The position its parent asset holds at its as-of date. */
    public MboRemote parentSAOnOff() throws MXException, RemoteException
    {
        return getMboSet("$PARENTSAONOFF", "PLUSASAONOFF", "assetid = :parentassetid and siteid = :siteid and ontime <= :asofdate and (offtime > :asofdate or offtime is null)").getMbo(0);
    }

    public HashMap getInitiatedFrom() throws MXException, RemoteException
    {
        return new HashMap();
    }

    public String displayImage() throws MXException, RemoteException
    {
        return null;
    }

    public int numberOfChildren() throws MXException, RemoteException
    {
        return numberOfChildren(new String[0], new String[0]);
    }

    /** The positions on under its asset at its as-of date whose attributes have the values given. */
    public int numberOfChildren(String[] attributes, String[] values) throws MXException, RemoteException
    {
        MboSetRemote children = getMboServer().getMboSet("PLUSASAONOFF", getUserInfo());
        String where = "parentassetid = :assetid and siteid = :siteid and ontime <= :asofdate and (offtime > :asofdate or offtime is null)";
        for (int i = 0; i < attributes.length; i++)
            where += " and " + attributes[i] + " = :" + (i + 1);
        psdi.mbo.SqlFormat sql = new psdi.mbo.SqlFormat(this, where);
        for (int i = 0; i < values.length; i++)
            sql.setObject(i + 1, "PLUSASAONOFF", attributes[i], values[i]);
        children.setWhere(sql.format());
        children.reset();
        return children.count();
    }

    public MboSetRemote getCurrentConfiguration() throws MXException, RemoteException
    {
        return getMboSet("PLUSACMCONFIG");
    }

    public Date getAssetInception() throws MXException, RemoteException
    {
        return getDate("assetinception");
    }

    public void setAssetInception(Date inception) throws MXException, RemoteException
    {
        setValue("assetinception", inception, NOACCESSCHECK);
    }

    public Date getParentInception() throws MXException, RemoteException
    {
        return getDate("parentinception");
    }

    public void setParentInception(Date inception) throws MXException, RemoteException
    {
        setValue("parentinception", inception, NOACCESSCHECK);
    }
}
