// Stand-in of the host: a user's database access record. Clearing the ID blanks DBUSERID, which
// puts the database user up to be dropped at the next save.
package psdi.app.signature.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.util.MXException;

public class DatabaseAccessID extends Mbo implements DatabaseAccessIDRemote
{
    public void clearDatabaseUserID() throws MXException, RemoteException
    {
        setValueNull("dbuserid");
    }

    public boolean dbUserToBeDropped() throws MXException, RemoteException
    {
        return isModified() && isNull("dbuserid");
    }
}
