// Stand-in of the Gantt library: a change of a constraint of a Gantt model.
package ilog.views.gantt.event;

import ilog.views.gantt.IlvConstraint;

public class ConstraintEvent
{
    private final IlvConstraint constraint;

    public ConstraintEvent(IlvConstraint constraint)
    {
        this.constraint = constraint;
    }

    public IlvConstraint getConstraint()
    {
        return constraint;
    }
}
