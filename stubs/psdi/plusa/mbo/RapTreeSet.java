// Stand-in of the host: a set of records that are nodes of a tree. Its parameters are handed in
// with set, in order, and read back by position with p.
package psdi.plusa.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

public interface RapTreeSet
{
    /** Starts the set over: the parameters handed in so far are dropped. */
    void initConstruction() throws MXException, RemoteException;

    void set(Object parameter) throws MXException, RemoteException;

    Object p(int index) throws MXException, RemoteException;

    /** The node of the tree with that key: a record of the set or one below it. */
    RapTreeNode getTreeNode(String key) throws MXException, RemoteException;
}
