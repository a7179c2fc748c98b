// Stand-in of the host: a purchase requisition of the add-on, as the beans see it.
package psdi.plusa.app.pr;

import java.rmi.RemoteException;

import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public interface PlusAPRRemote extends StatefulMboRemote
{
    boolean verifyIfCapabilityIsCompleted() throws MXException, RemoteException;
}
