// Stand-in of the host: the record of an item's change-status dialog (ITEMCHANGESTATUS), which
// belongs to the item (or its organization's record) whose status changes. When it is saved, that
// record changes to its STATUS as of its ASOFDATE (now when it has none), with its MEMO; that record
// is not saved by it.
package psdi.app.item.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public class ItemChangeStatus extends Mbo
{
    protected void save() throws MXException, RemoteException
    {
        ((StatefulMboRemote) getOwner()).changeStatus(getString("status"), isNull("asofdate") ? getMboServer().getDate() : getDate("asofdate"), getString("memo"), NONE);
    }
}
