// Stand-in of the host: a capability record. A revision is a copy of it, added to its set, with
// the next revision number.
package psdi.plusa.app.plusacmcapability;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

public class PlusACMCapability extends StatefulMbo implements PlusACMCapabilityRemote
{
    public void canReviseCapability() throws MXException, RemoteException
    {
    }

    public MboRemote reviseCapability() throws MXException, RemoteException
    {
        int revision = getInt("revisionnum") + 1;
        Mbo revised = (Mbo) getThisMboSet().add();
        revised.getValues().putAll(getValues());
        revised.setValue("revisionnum", revision);
        return revised;
    }
}
