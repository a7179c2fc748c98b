// Stand-in of the host: the change-passwords dialog record.
package psdi.app.signature.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface ChangePasswordsRemote extends MboRemote
{
    void generatePassword() throws MXException, RemoteException;
}
