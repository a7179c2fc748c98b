// Stand-in of the host: the set behind the add-time-zone dialog.
package psdi.app.timezone;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface RecordTimeZoneDialogSetRemote extends MboSetRemote
{
    void passSelectionToMboSet(Vector selection) throws MXException, RemoteException;
}
