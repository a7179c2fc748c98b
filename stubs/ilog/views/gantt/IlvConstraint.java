// Stand-in of the Gantt library: a constraint from one activity to another.
package ilog.views.gantt;

public interface IlvConstraint
{
    IlvActivity getFromActivity();

    IlvActivity getToActivity();
}
