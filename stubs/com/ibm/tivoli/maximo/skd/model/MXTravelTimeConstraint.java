// Stand-in of the host's scheduler: the travel from one activity to the next a resource works.
package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;

public class MXTravelTimeConstraint implements IlvConstraint
{
    private final IlvActivity from;
    private final IlvActivity to;

    public MXTravelTimeConstraint(IlvActivity from, IlvActivity to)
    {
        this.from = from;
        this.to = to;
    }

    public IlvActivity getFromActivity()
    {
        return from;
    }

    public IlvActivity getToActivity()
    {
        return to;
    }
}
