// Stand-in of the host: a set of path tree nodes. Its parameters are handed in with set; a set of
// children takes those of the set above it, but for the picture code (parameter 6), which is the
// first letter of the PICTURECODE of the node whose children it holds, where that has one: X for
// check boxes; blank at the top.
package psdi.plusa.app.plusacm;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.plusa.mbo.RapTreeNode;
import psdi.plusa.mbo.RapTreeSet;
import psdi.util.MXException;

public class PlusACMPathSet extends MboSet implements RapTreeSet
{
    private final List<Object> parameters = new ArrayList<Object>();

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
        if (index < parameters.size())
            return parameters.get(index);
        MboRemote owner = getOwner();
        if (!(owner instanceof PlusACMPath))
            return index == 6 ? ' ' : null;
        String code = index == 6 ? owner.getString("picturecode") : "";
        return code.length() > 0 ? code.charAt(0) : ((RapTreeSet) owner.getThisMboSet()).p(index);
    }

    public RapTreeNode getTreeNode(String key) throws MXException, RemoteException
    {
        for (int i = 0; getMbo(i) != null; i++)
        {
            PlusACMPath node = (PlusACMPath) getMbo(i);
            if (node.key().equals(key))
                return node;
            RapTreeNode below = node.childSet().getTreeNode(key);
            if (below != null)
                return below;
        }
        return null;
    }
}
