// Stand-in of the host: the setup of a flight log book. Every setup may be revised; the revision is
// a new record of the same set with the setup's values and the next REVISIONNUM.
package psdi.plusa.app.plusaflbsetup;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusAFLBSetup extends Mbo implements PlusAFLBSetupRemote
{
    public boolean canReviseFLBSetup() throws MXException, RemoteException
    {
        return true;
    }

    public MboRemote reviseFLBSetup() throws MXException, RemoteException
    {
        MboRemote revision = getThisMboSet().add();
        for (Map.Entry<String, Object> e : getValues().entrySet())
            if (e.getValue() != null)
                revision.setValue(e.getKey(), e.getValue().toString());
        revision.setValue("revisionnum", getInt("revisionnum") + 1);
        return revision;
    }
}
