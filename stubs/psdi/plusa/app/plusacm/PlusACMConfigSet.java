// Stand-in of the host: a set of configurations, a tree set whose nodes are configurations.
package psdi.plusa.app.plusacm;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.MboSet;
import psdi.plusa.mbo.RapTreeNode;
import psdi.plusa.mbo.RapTreeSet;
import psdi.util.MXException;

public class PlusACMConfigSet extends MboSet implements PlusACMConfigSetRemote, RapTreeSet
{
    private final List<Object> parameters = new ArrayList<Object>();

    /** Whether the tree is built again at the next fetch: the stand-in host builds none. */
    public void setInitRap(boolean init) throws MXException, RemoteException
    {
    }

    public void initConstruction() throws MXException, RemoteException
    {
        parameters.clear();
    }

    public void set(Object parameter) throws MXException, RemoteException
    {
        parameters.add(parameter);
    }

    public Object p(int index) throws MXException, RemoteException
    {
        return index < parameters.size() ? parameters.get(index) : null;
    }

    public RapTreeNode getTreeNode(String key) throws MXException, RemoteException
    {
        return null;
    }
}
