// Stand-in of the host: the planned tools of a work order; updating the hours gives each row the
// work order's duration (its ESTDUR) as TOOLHRS.
package psdi.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ShowPlanToolSet extends MboSet
{
    public void updateHours() throws MXException, RemoteException
    {
        for (int i = 0; getMbo(i) != null; i++)
            getMbo(i).setValue("TOOLHRS", getOwner().getDouble("ESTDUR"));
    }
}
