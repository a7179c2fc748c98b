// Stand-in of the host's scheduler: the id of a row of a compare view, "NODEID.N": the node's id
// and the model it is of (N: 0 the row both share, 1 the left, 2 the right).
package com.ibm.tivoli.maximo.miniapps.scheduler.compare.max;

public class CompareID
{
    public final String nodeId;
    public final int modelIndex;

    public CompareID(String id)
    {
        int dot = id.lastIndexOf('.');
        nodeId = dot < 0 ? id : id.substring(0, dot);
        modelIndex = dot < 0 ? 0 : Integer.parseInt(id.substring(dot + 1));
    }
}
