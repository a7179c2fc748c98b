// Stand-in of the host: a master task card or check linked to an OMP. Its check content is the
// PLUSAOMPCHECKCONTENT rows; the modification type is kept in MODTYPE.
package psdi.plusa.app.plusaomp;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.util.MXException;

public class PlusAOMPLink extends Mbo implements PlusAOMPLinkRemote
{
    public void confirmDeleteFromCheckContent() throws MXException, RemoteException
    {
    }

    public void deleteFromCheckContent() throws MXException, RemoteException
    {
        getMboSet("PLUSAOMPCHECKCONTENT").deleteAll();
    }

    public void setModificationType(String modificationType) throws MXException, RemoteException
    {
        setValue("modtype", modificationType, NOACCESSCHECK);
    }

    public void setApplicability(boolean applicable, boolean taskDeleted, String comments) throws MXException, RemoteException
    {
    }
}
