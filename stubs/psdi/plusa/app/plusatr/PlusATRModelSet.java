// Stand-in of the host: the models of a planning record. An auto-create lists each configuration
// model (PLUSACMMODEL) of the record's MODEL (each one when it has none) not listed yet, by its
// MODEL; it finds records when there is such a model.
package psdi.plusa.app.plusatr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusATRModelSet extends MboSet implements PlusATRModelSetRemote
{
    public boolean autoCreate() throws MXException, RemoteException
    {
        boolean found = false;
        for (Mbo model : MXServer.getMXServer().getTable("PLUSACMMODEL"))
            if (getOwner().isNull("model") || getOwner().getString("model").equals(model.getString("model")))
            {
                found = true;
                if (PlusATRBuildSet.find(this, "model", model.getString("model")) == null)
                    add().setValue("model", model.getString("model"));
            }
        return found;
    }
}
