// Stand-in of the Gantt library: the kinds of constraint between two activities.
package ilog.views.gantt;

public final class IlvConstraintType
{
    public static final IlvConstraintType END_START = new IlvConstraintType("End-Start");
    public static final IlvConstraintType END_END = new IlvConstraintType("End-End");
    public static final IlvConstraintType START_START = new IlvConstraintType("Start-Start");
    public static final IlvConstraintType START_END = new IlvConstraintType("Start-End");

    private final String name;

    private IlvConstraintType(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return name;
    }
}
