// Stand-in of the host's scheduler: an activity of a work assignment schedule (a work order's
// assignment).
package com.ibm.tivoli.maximo.skd.gworkassign.model;

import com.ibm.tivoli.maximo.skd.model.MXActivity;

import psdi.mbo.Mbo;

public class Activity extends MXActivity
{
    public Activity(Mbo record)
    {
        super(record);
    }

    public Activity()
    {
        super();
    }
}
