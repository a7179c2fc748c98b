// Stand-in of the host: a set of location hierarchy records (a location under its parent in a
// system); its warnings are the ones the set holds. Saved, a record moved to a new parent
// (NEWPARENT) has that parent as its PARENT.
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class LocHierarchySet extends MboSet
{
    public void save() throws MXException, RemoteException
    {
        for (Mbo hierarchy : getRows())
            if (!hierarchy.toBeDeleted() && !hierarchy.isNull("NEWPARENT"))
            {
                hierarchy.setValue("PARENT", hierarchy.getString("NEWPARENT"), NOACCESSCHECK);
                hierarchy.setValueNull("NEWPARENT", NOACCESSCHECK);
            }
        super.save();
    }
}
