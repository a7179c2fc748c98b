// Stand-in of the host: a set of value list entries picked in a dialog, not stored.
package psdi.plusa.app.plusacm.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.NonPersistentMboSet;
import psdi.plusa.app.plusacm.PlusACMVL;
import psdi.util.MXException;

public class PlusACMVLNonPerSet extends NonPersistentMboSet
{
    /** A new record of the set with the entry's values. */
    public void insertMbo(PlusACMVL entry) throws MXException, RemoteException
    {
        ((Mbo) add()).getValues().putAll(entry.getValues());
    }
}
