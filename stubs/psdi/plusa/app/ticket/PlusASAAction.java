// Stand-in of the host: an install, removal (ACTION, value list PLUSAACTIONCAT) or service (TYPE
// S) action of an event, on an asset (ASSETID) under another (ROOTASSETID) at ACTIONDATE. Its
// on/off is the PLUSASAONOFF record of that asset, parent, label (ACTIONUIN) and position that
// came on (an install) or went off (a removal) at the ACTIONDATE stored, fetched in a set of its
// own. Its administration mode is ADMINMODE.
package psdi.plusa.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class PlusASAAction extends Mbo implements PlusASAActionRemote
{
    public static final String INSTALLATION = "INSTALLATION";
    public static final String REMOVAL = "REMOVAL";

    public MboRemote getAssociatedOnOffDisconnected() throws MXException, RemoteException
    {
        String action = getTranslator().toInternalString("PLUSAACTIONCAT", getString("ACTION"));
        if (!INSTALLATION.equals(action) && !REMOVAL.equals(action))
            return null;
        SqlFormat where = new SqlFormat(this, "assetid = :assetid and parentassetid = :rootassetid and label = :actionuin and "
                                              + (isNull("POSITION") ? "position is null" : "position = :1") + " and "
                                              + (INSTALLATION.equals(action) ? "ontime" : "offtime") + " = :2");
        where.setObject(1, "PLUSASAONOFF", "POSITION", getString("POSITION"));
        where.setTimestamp(2, isModified("ACTIONDATE") && getMboInitialValue("ACTIONDATE").asDate() != null ? getMboInitialValue("ACTIONDATE").asDate() : getDate("ACTIONDATE"));
        MboSetRemote onOffs = getMboServer().getMboSet("PLUSASAONOFF", getUserInfo());
        onOffs.setWhere(where.format());
        onOffs.reset();
        return onOffs.getMbo(0);
    }

    /** The action is done through the install/remove dialog of the tree: the stand-in makes no other checks either way. */
    public void setIrDialogAction(boolean irDialogAction)
    {
    }

    public void SETADMIN() throws MXException, RemoteException
    {
        setValue("ADMINMODE", true, NOACCESSCHECK);
    }

    public void RESETADMIN() throws MXException, RemoteException
    {
        setValue("ADMINMODE", false, NOACCESSCHECK);
    }
}
