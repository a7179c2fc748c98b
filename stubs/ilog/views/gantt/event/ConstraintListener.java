// Stand-in of the Gantt library: hears the changes of a Gantt model's constraints.
package ilog.views.gantt.event;

public interface ConstraintListener
{
    void constraintChanged(ConstraintEvent event);
}
