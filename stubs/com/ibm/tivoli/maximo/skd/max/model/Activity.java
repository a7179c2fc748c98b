// Stand-in of the host's scheduler: an activity of a schedule.
package com.ibm.tivoli.maximo.skd.max.model;

import com.ibm.tivoli.maximo.skd.model.MXActivity;

import psdi.mbo.Mbo;

public class Activity extends MXActivity
{
    public Activity(Mbo record)
    {
        super(record);
    }

    /** An activity known by its id alone. */
    public Activity()
    {
        super(null);
    }

    public void setID(String id)
    {
        setProperty("ACTIVITYID", id);
    }
}
