// Stand-in of the host: a user record. Selected groups become rows of the named relationship;
// deleting the user marks the record deleted; the other business methods do nothing.
package psdi.app.signature;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class MaxUser extends Mbo implements MaxUserRemote
{
    public void authorizeGroups(MboSetRemote groupSet, String relationship) throws MXException, RemoteException
    {
        Vector selected = groupSet.getSelection();
        for (Object group : selected)
        {
            MboRemote row = getMboSet(relationship).add();
            row.setValue("groupname", ((MboRemote) group).getString("groupname"), NOACCESSCHECK);
            row.setValue("userid", getString("userid"), NOACCESSCHECK);
        }
    }

    /**
     * Lets every user be deleted in this stub, while the host throws when the user may not be
     * deleted.
     */
    public void maxUserCanDelete() throws MXException, RemoteException
    {
    }

    public boolean deleteThisUser() throws MXException, RemoteException
    {
        delete();
        return true;
    }

    public void openMainRecordDialog(String dialogId) throws MXException, RemoteException
    {
    }

    public void cancelMainRecordDialog(String dialogId) throws MXException, RemoteException
    {
    }

    public void clearGenPswdInfo() throws MXException, RemoteException
    {
    }

    /**
     * Does nothing in this stub, while the host generates a new password for the user.
     */
    public void generatePassword() throws MXException, RemoteException
    {
    }

    public void resetNativeEsigKey() throws MXException, RemoteException
    {
    }
}
