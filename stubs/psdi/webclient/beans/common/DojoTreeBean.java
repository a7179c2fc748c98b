// Stand-in of the host: the bean behind a drill-down tree: the record copied, the nodes to open
// again (object name and unique id, the root last) and the objects that may be dropped on others.
package psdi.webclient.beans.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.webclient.system.beans.DataBean;

public class DojoTreeBean extends DataBean
{
    private final List<Object[]> nodesToOpen = new ArrayList<Object[]>();

    public MboRemote getCopiedMbo()
    {
        return null;
    }

    public List<Object[]> getNodesToOpen()
    {
        return nodesToOpen;
    }

    public void clearNodesToOpen()
    {
        nodesToOpen.clear();
    }

    public Map<String, List<String>> getDropableObjects()
    {
        return new HashMap<String, List<String>>();
    }
}
