// Stand-in of the Gantt library: a node of a Gantt model's trees (an activity or a resource).
package ilog.views.gantt;

public interface IlvHierarchyNode
{
    String getID();
}
