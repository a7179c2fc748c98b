// Stand-in of the host: a user record.
package psdi.app.signature;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Declares only seven of the many methods of the host's user record interface.
 */
public interface MaxUserRemote extends MboRemote
{
    void authorizeGroups(MboSetRemote groupSet, String relationship) throws MXException, RemoteException;

    void maxUserCanDelete() throws MXException, RemoteException;

    boolean deleteThisUser() throws MXException, RemoteException;

    void openMainRecordDialog(String dialogId) throws MXException, RemoteException;

    void cancelMainRecordDialog(String dialogId) throws MXException, RemoteException;

    void clearGenPswdInfo() throws MXException, RemoteException;

    void generatePassword() throws MXException, RemoteException;
}
