// Stand-in of the host: an assignment of labor or a crew to a work order's task.
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface AssignmentRemote extends MboRemote
{
    void calcFinishDate() throws MXException, RemoteException;
}
