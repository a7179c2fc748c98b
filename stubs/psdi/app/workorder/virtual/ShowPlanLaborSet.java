// Stand-in of the host: the planned labor of a work order; its hours are kept as they are.
package psdi.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ShowPlanLaborSet extends MboSet
{
    public void updateHours() throws MXException, RemoteException
    {
    }
}
