// Stand-in of the host's scheduler: a resource of a schedule.
package com.ibm.tivoli.maximo.skd.max.model;

import com.ibm.tivoli.maximo.skd.model.MXResource;

import psdi.mbo.Mbo;

public class Resource extends MXResource
{
    public Resource(Mbo record)
    {
        super(record);
    }

    public Resource()
    {
        super(null);
    }
}
