// Stand-in of the host: a set of log problems. Each selected problem gets a work order (a new
// record under WORKORDER), or a task of one (the same, with ISTASK 1), with its description.
package psdi.plusa.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusACMSet extends MboSet implements PlusACMSetRemote
{
    public void createWOTasksForLogProb() throws MXException, RemoteException
    {
        for (Object problem : getSelection())
            workOrderFor((MboRemote) problem).setValue("istask", true);
    }

    public void createWOForLogProb() throws MXException, RemoteException
    {
        for (Object problem : getSelection())
            workOrderFor((MboRemote) problem);
    }

    private MboRemote workOrderFor(MboRemote problem) throws MXException, RemoteException
    {
        MboRemote workOrder = problem.getMboSet("WORKORDER").add();
        workOrder.setValue("description", problem.getString("description"));
        return workOrder;
    }
}
