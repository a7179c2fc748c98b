// Stand-in of the host: a sub assembly of a new asset assembly. The sub assemblies below it are the
// records of its set whose PARENT is its ASSETNUM, and theirs in turn.
package psdi.plusa.app.plusanewas;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusANewSub extends Mbo implements PlusANewSubRemote
{
    public void removeSubAssemblyHierarchy() throws MXException, RemoteException
    {
        MboRemote child;
        for (int i = 0; (child = getThisMboSet().getMbo(i)) != null; i++)
            if (child.getString("parent").equals(getString("assetnum")))
            {
                ((PlusANewSubRemote) child).removeSubAssemblyHierarchy();
                child.delete();
            }
    }

    public void removeDirectChildren() throws MXException, RemoteException
    {
        MboRemote child;
        for (int i = 0; (child = getThisMboSet().getMbo(i)) != null; i++)
            if (child.getString("parent").equals(getString("assetnum")))
                child.delete();
    }

    /** The children keep this sub assembly as their parent: nothing to set again in the stand-in. */
    public void resetParentOnChildren() throws MXException, RemoteException
    {
    }

    public void unDeleteSubAssemblyHierarchy() throws MXException, RemoteException
    {
        MboRemote child;
        for (int i = 0; (child = getThisMboSet().getMbo(i)) != null; i++)
            if (child.getString("parent").equals(getString("assetnum")))
            {
                child.undelete();
                ((PlusANewSubRemote) child).unDeleteSubAssemblyHierarchy();
            }
    }
}
