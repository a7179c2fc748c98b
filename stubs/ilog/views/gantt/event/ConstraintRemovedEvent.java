// Stand-in of the Gantt library: a constraint was removed from a Gantt model.
package ilog.views.gantt.event;

import ilog.views.gantt.IlvConstraint;

public class ConstraintRemovedEvent extends ConstraintEvent
{
    public ConstraintRemovedEvent(IlvConstraint constraint)
    {
        super(constraint);
    }
}
