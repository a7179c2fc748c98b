// Stand-in of the host: a master task card or check linked to an OMP. Its check content is the
// PLUSAOMPCHECKCONTENT rows, which are deleted only once the user agrees; the modification type is
// kept in MODTYPE. Its applicability set, it keeps why: the comments (COMMENTS) and whether the
// task was deleted (ISTASKDELETED); its APPLICABLE is set by its caller.
package psdi.plusa.app.plusaomp;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class PlusAOMPLink extends Mbo implements PlusAOMPLinkRemote
{
    public void confirmDeleteFromCheckContent() throws MXException, RemoteException
    {
        if (getMboSet("PLUSAOMPCHECKCONTENT").isEmpty())
            return;
        switch (MXApplicationYesNoCancelException.getUserInput("confirmDeleteFromCheckContent", getMboServer(), getUserInfo()))
        {
            case -1:
                throw new MXApplicationYesNoCancelException("confirmDeleteFromCheckContent", "plusaomp", "confirmDeleteFromCheckContent");
            case MXApplicationYesNoCancelException.YES:
                return;
            default:
                throw new MXApplicationException("plusamel", "savecancelled");
        }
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
        setValue("COMMENTS", comments, NOACCESSCHECK);
        setValue("ISTASKDELETED", taskDeleted, NOACCESSCHECK);
    }
}
