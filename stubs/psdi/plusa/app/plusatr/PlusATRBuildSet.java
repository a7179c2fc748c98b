// Stand-in of the host: the builds of a planning record. An auto-create lists each build position
// (PLUSACMBUILD) of the record's models (its PLUSATRMODEL records, by the PLUSACMMODEL of their
// MODEL) not listed yet, by its BUILDID, with its MODEL and POSITION; it finds records when there is
// such a position.
package psdi.plusa.app.plusatr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusATRBuildSet extends MboSet implements PlusATRBuildSetRemote
{
    public boolean autoCreate() throws MXException, RemoteException
    {
        boolean found = false;
        MboRemote listedModel;
        for (int i = 0; (listedModel = getOwner().getMboSet("PLUSATRMODEL").getMbo(i)) != null; i++)
            for (Mbo model : MXServer.getMXServer().getTable("PLUSACMMODEL"))
                if (!listedModel.toBeDeleted() && model.getString("model").equals(listedModel.getString("model")))
                    for (Mbo build : MXServer.getMXServer().getTable("PLUSACMBUILD"))
                        if (build.getLong("modelid") == model.getUniqueIDValue())
                        {
                            found = true;
                            if (find(this, "buildid", String.valueOf(build.getUniqueIDValue())) == null)
                            {
                                MboRemote added = add();
                                added.setValue("model", model.getString("model"));
                                added.setValue("buildid", build.getUniqueIDValue());
                                added.setValue("position", build.getString("position"));
                            }
                        }
        return found;
    }

    /** The record of the set whose attribute has the value. */
    public static MboRemote find(MboSetRemote set, String attribute, String value) throws MXException, RemoteException
    {
        for (int i = 0; set.getMbo(i) != null; i++)
            if (set.getMbo(i).getString(attribute).equals(value))
                return set.getMbo(i);
        return null;
    }
}
