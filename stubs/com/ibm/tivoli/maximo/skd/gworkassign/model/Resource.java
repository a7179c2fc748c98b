// Stand-in of the host's scheduler: a resource of a work assignment schedule; its id is the
// RESOURCEID of its record.
package com.ibm.tivoli.maximo.skd.gworkassign.model;

import com.ibm.tivoli.maximo.skd.model.MXResource;

import psdi.mbo.Mbo;

public class Resource extends MXResource
{
    public Resource(Mbo record)
    {
        super(record);
    }
}
