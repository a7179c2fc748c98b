// Stand-in of the host: a user's database access record.
package psdi.app.signature.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface DatabaseAccessIDRemote extends MboRemote
{
    void clearDatabaseUserID() throws MXException, RemoteException;

    boolean dbUserToBeDropped() throws MXException, RemoteException;
}
