// Stand-in of the host: a PM record of the add-on. What the host works out from its rules (is the
// lower tolerance not yet reached, is a threshold exceeded, are work orders open) it answers from
// the record's attribute of that name, false when not given. A revision is a copy, one
// PLUSAREVISIONNUM on, pending revision, with this PM under its PLUSAORIGPM relationship. Its
// active extension and its last scheduled event are its child records under PLUSAPMEXTENSION and
// PLUSALASTLFEVENT; its work type is WORKTYPE.
package psdi.plusa.app.pm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

public class PlusAPM extends StatefulMbo implements PlusAPMRemote
{
    public boolean lowerToleranceNotReached() throws MXException, RemoteException
    {
        return getBoolean("lowerToleranceNotReached");
    }

    public boolean hasOpenWorkOrders() throws MXException, RemoteException
    {
        return getBoolean("hasOpenWorkOrders");
    }

    public boolean isThresholdExceeded() throws MXException, RemoteException
    {
        return getBoolean("isThresholdExceeded");
    }

    public void canRevisePlusAPM() throws MXException, RemoteException
    {
    }

    public MboRemote revisePlusAPM() throws MXException, RemoteException
    {
        MboRemote revision = duplicate();
        revision.setValue("plusarevisionnum", getInt("plusarevisionnum") + 1);
        revision.setValue("status", getTranslator().toExternalDefaultValue(getStatusListName(), "PNDREV", this));
        ((MboSet) revision.getMboSet("PLUSAORIGPM", "PM")).getRows().add(this);
        return revision;
    }

    /** The task card frequency is updated when the PM has adjustment factors to apply. */
    public boolean updateTCFrequency() throws MXException, RemoteException
    {
        return !getMboSet("PLUSAPMADJFACTOR").isEmpty();
    }

    public MboRemote getActivePMExtension() throws MXException, RemoteException
    {
        return getMboSet("PLUSAPMEXTENSION").getMbo(0);
    }

    public MboRemote getLastPlusALFEvent() throws MXException, RemoteException
    {
        return getMboSet("PLUSALASTLFEVENT").getMbo(0);
    }

    public String getWorkType() throws MXException, RemoteException
    {
        return getString("worktype");
    }

    /** A master of duplicates: it has duplicate master keys under PLUSAPMDUPMT. */
    public boolean isDuplicateMaster() throws MXException, RemoteException
    {
        return !getMboSet("PLUSAPMDUPMT").isEmpty();
    }

    /** The PM no longer belongs to a work package: its WPNUM is cleared. */
    public void removeFromWorkPackage() throws MXException, RemoteException
    {
        setValueNull("WPNUM", NOACCESSCHECK);
    }

    public long getPMMeterID() throws MXException, RemoteException
    {
        return getLong("PMMETERID");
    }
}
