// Stand-in of the host's scheduler: a constraint between two activities of a schedule (type FS,
// FF, SS or SF, lead or lag in hours), with named values for the change handler (OPERATION: what
// was done with it).
package com.ibm.tivoli.maximo.skd.max.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintType;

public class Constraint extends HashMap<String, Object> implements IlvConstraint
{
    private Activity fromActivity;
    private Activity toActivity;
    private String type;
    private double leadLagHours;

    public void setFromActivity(Activity fromActivity)
    {
        this.fromActivity = fromActivity;
    }

    public Activity getFromActivity()
    {
        return fromActivity;
    }

    public void setToActivity(Activity toActivity)
    {
        this.toActivity = toActivity;
    }

    public Activity getToActivity()
    {
        return toActivity;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    /** A type of the Gantt library, kept by its name. */
    public void setType(IlvConstraintType type)
    {
        this.type = type == null ? null : type.toString();
    }

    public String getType()
    {
        return type;
    }

    public void setLeadLagHours(double leadLagHours)
    {
        this.leadLagHours = leadLagHours;
    }

    public double getLeadLagHours()
    {
        return leadLagHours;
    }

    /** The constraint goes among the activity's outgoing constraints. */
    public void addConstraintToActivity(Schedule schedule, Activity activity, Object reply)
    {
        @SuppressWarnings("unchecked")
        List<Constraint> constraints = (List<Constraint>) activity.getProperty("_CONSTRAINTS");
        if (constraints == null)
            activity.setProperty("_CONSTRAINTS", constraints = new ArrayList<Constraint>());
        constraints.add(this);
    }

    /** The constraint is taken out of its from activity's outgoing constraints. */
    public void remove(Schedule schedule)
    {
        if (fromActivity != null && fromActivity.getProperty("_CONSTRAINTS") instanceof List)
            ((List<?>) fromActivity.getProperty("_CONSTRAINTS")).remove(this);
    }

    public boolean equals(Object other)
    {
        return this == other;
    }

    public int hashCode()
    {
        return System.identityHashCode(this);
    }
}
