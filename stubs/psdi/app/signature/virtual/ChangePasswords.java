// Stand-in of the host: the change-passwords dialog record; generating a password does nothing.
package psdi.app.signature.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.util.MXException;

public class ChangePasswords extends Mbo implements ChangePasswordsRemote
{
    public void generatePassword() throws MXException, RemoteException
    {
    }
}
