// Stand-in of the host: a record that is a node of a tree of records (see RapTreeSet).
package psdi.plusa.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

public interface RapTreeNode
{
    /** The node's key in its tree: the record's unique id as text. */
    String key() throws MXException, RemoteException;

    /** The line the tree shows for the node. */
    String displayLine() throws MXException, RemoteException;

    int numberOfChildren() throws MXException, RemoteException;

    /** The set of the tree the node belongs to. */
    RapTreeSet treeSet() throws MXException, RemoteException;
}
