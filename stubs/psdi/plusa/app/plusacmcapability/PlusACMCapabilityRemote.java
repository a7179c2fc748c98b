// Stand-in of the host: a capability record, which can be revised into a new revision.
package psdi.plusa.app.plusacmcapability;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public interface PlusACMCapabilityRemote extends StatefulMboRemote
{
    void canReviseCapability() throws MXException, RemoteException;

    MboRemote reviseCapability() throws MXException, RemoteException;
}
