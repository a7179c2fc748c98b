// Stand-in of the Gantt library: a constraint was added to a Gantt model.
package ilog.views.gantt.event;

import ilog.views.gantt.IlvConstraint;

public class ConstraintInsertedEvent extends ConstraintEvent
{
    public ConstraintInsertedEvent(IlvConstraint constraint)
    {
        super(constraint);
    }
}
