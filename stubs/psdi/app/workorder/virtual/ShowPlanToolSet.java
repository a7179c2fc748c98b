// Stand-in of the host: the planned tools of a work order; their hours are kept as they are.
package psdi.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ShowPlanToolSet extends MboSet
{
    public void updateHours() throws MXException, RemoteException
    {
    }
}
