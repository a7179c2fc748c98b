// Stand-in of the host: an assignment of a repair location, as the beans see it.
package psdi.plusa.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusAAssignRepLocRemote extends MboRemote
{
    boolean doesOverlap() throws MXException, RemoteException;
}
