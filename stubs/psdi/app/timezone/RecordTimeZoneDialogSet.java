// Stand-in of the host: the set behind the add-time-zone dialog; it keeps the records passed in.
package psdi.app.timezone;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class RecordTimeZoneDialogSet extends MboSet implements RecordTimeZoneDialogSetRemote
{
    private Vector selection = new Vector();

    public void passSelectionToMboSet(Vector selection) throws MXException, RemoteException
    {
        this.selection = selection;
    }

    public Vector getPassedSelection()
    {
        return selection;
    }
}
