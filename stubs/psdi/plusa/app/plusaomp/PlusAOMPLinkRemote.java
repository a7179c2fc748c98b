// Stand-in of the host: a master task card or check linked to an OMP.
package psdi.plusa.app.plusaomp;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusAOMPLinkRemote extends MboRemote
{
    void confirmDeleteFromCheckContent() throws MXException, RemoteException;

    void deleteFromCheckContent() throws MXException, RemoteException;

    void setModificationType(String modificationType) throws MXException, RemoteException;

    void setApplicability(boolean applicable, boolean taskDeleted, String comments) throws MXException, RemoteException;
}
