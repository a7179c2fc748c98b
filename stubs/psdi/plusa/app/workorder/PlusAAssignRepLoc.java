// Stand-in of the host: an assignment of a repair location from STARTDATE to ENDDATE (no end:
// open). It overlaps when another assignment of its set, not deleted, shares a moment with it.
package psdi.plusa.app.workorder;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PlusAAssignRepLoc extends Mbo implements PlusAAssignRepLocRemote
{
    public boolean doesOverlap() throws MXException, RemoteException
    {
        MboSetRemote assignments = getThisMboSet();
        MboRemote other;
        for (int i = 0; (other = assignments.getMbo(i)) != null; i++)
            if (other != this && !other.toBeDeleted() && !other.isNull("startdate")
                && startsBeforeEnd(getDate("startdate"), other) && startsBeforeEnd(other.getDate("startdate"), this))
                return true;
        return false;
    }

    private static boolean startsBeforeEnd(Date start, MboRemote assignment) throws MXException, RemoteException
    {
        return assignment.isNull("enddate") || !start.after(assignment.getDate("enddate"));
    }
}
