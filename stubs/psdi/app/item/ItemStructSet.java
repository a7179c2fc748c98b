// Stand-in of the host: a set of item structure lines. copyIAS copies the structure lines of the
// selected records (their children under ITEMSTRUCT) into the item that owns this set.
package psdi.app.item;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ItemStructSet extends MboSet implements ItemStructSetRemote
{
    public void copyIAS() throws MXException, RemoteException
    {
        for (Object selected : getSelection())
        {
            MboRemote source = (MboRemote) selected;
            for (int i = 0; source.getMboSet("ITEMSTRUCT").getMbo(i) != null; i++)
            {
                MboRemote line = source.getMboSet("ITEMSTRUCT").getMbo(i);
                MboRemote copy = getOwner().getMboSet("ITEMSTRUCT").add();
                copy.setValue("itemnum", line.getString("itemnum"), NOACCESSCHECK);
                copy.setValue("quantity", line.getString("quantity"), NOACCESSCHECK);
            }
        }
    }
}
