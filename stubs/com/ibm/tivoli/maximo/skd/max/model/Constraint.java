// Stand-in of the host's scheduler: a constraint between two activities of a schedule (type FS,
// FF, SS or SF, lead or lag in hours), with named values for the change handler.
package com.ibm.tivoli.maximo.skd.max.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Constraint extends HashMap<String, Object>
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
}
