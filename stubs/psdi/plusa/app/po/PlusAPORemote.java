// Stand-in of the host: a purchase order of the add-on, as the beans see it.
package psdi.plusa.app.po;

import java.rmi.RemoteException;

import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public interface PlusAPORemote extends StatefulMboRemote
{
    boolean verifyIfCapabilityIsCompleted() throws MXException, RemoteException;
}
