// Stand-in of the host: a node of a path tree (systems within systems). Its children are its
// child records under CHILDREN (records of PLUSACMPATH); the line shown is its DESCRIPTION; its
// check box is its CHECKED flag.
package psdi.plusa.app.plusacm;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.mbo.RapTreeSet;
import psdi.util.MXException;

public class PlusACMPath extends Mbo implements PlusACMPathRemote
{
    public String key() throws MXException, RemoteException
    {
        return String.valueOf(getUniqueIDValue());
    }

    public String displayLine() throws MXException, RemoteException
    {
        return getString("description");
    }

    public int numberOfChildren() throws MXException, RemoteException
    {
        return ((MboSetRemote) childSet()).count();
    }

    /** The set of the tree: the one holding the top node, above which no path record stands. */
    public RapTreeSet treeSet() throws MXException, RemoteException
    {
        MboRemote owner = getOwner();
        return owner instanceof PlusACMPath ? ((PlusACMPath) owner).treeSet() : (RapTreeSet) getThisMboSet();
    }

    /** The children are there from the start: nothing to fetch. */
    public void expand(boolean expand) throws MXException, RemoteException
    {
    }

    public RapTreeSet childSet() throws MXException, RemoteException
    {
        return (RapTreeSet) getMboSet("CHILDREN", "PLUSACMPATH", null);
    }

    public boolean isCheckboxChecked() throws MXException, RemoteException
    {
        return getBoolean("checked");
    }

    public void checkBoxChanged() throws MXException, RemoteException
    {
        setValue("checked", !isCheckboxChecked());
    }
}
