// Stand-in of the host: a node of a path tree (systems within systems), with a check box.
package psdi.plusa.app.plusacm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusa.mbo.RapTreeNode;
import psdi.plusa.mbo.RapTreeSet;
import psdi.util.MXException;

public interface PlusACMPathRemote extends MboRemote, RapTreeNode
{
    void expand(boolean expand) throws MXException, RemoteException;

    RapTreeSet childSet() throws MXException, RemoteException;

    boolean isCheckboxChecked() throws MXException, RemoteException;

    void checkBoxChanged() throws MXException, RemoteException;
}
