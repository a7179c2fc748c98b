// Stand-in of the host: a zone of an aircraft model. Its child zones are its CHILDREN rows; a zone
// without a PARENT is a top zone. A deep duplicate copies the zone and its children for a model.
package psdi.plusa.app.plusazone;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

public class PlusAZone extends StatefulMbo implements PlusAZoneRemote
{
    public MboSetRemote getChildren() throws MXException, RemoteException
    {
        return getMboSet("CHILDREN");
    }

    public boolean isTop() throws MXException, RemoteException
    {
        return isNull("parent");
    }

    public MboRemote deepDuplicate(String model) throws MXException, RemoteException
    {
        MboRemote copy = duplicate();
        copy.setValue("model", model);
        MboSetRemote children = getChildren();
        for (int i = 0; children.getMbo(i) != null; i++)
        {
            MboRemote child = copy.getMboSet("CHILDREN").add();
            ((Mbo) child).getValues().putAll(((Mbo) children.getMbo(i)).getValues());
            child.setValue("model", model);
        }
        return copy;
    }
}
