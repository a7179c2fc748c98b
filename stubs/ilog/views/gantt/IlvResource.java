// Stand-in of the Gantt library: a resource of a Gantt model.
package ilog.views.gantt;

public interface IlvResource
{
}
