// Stand-in of the host's scheduler: lists the resources of a schedule.
package com.ibm.tivoli.maximo.skd.max.model;

import com.ibm.tivoli.maximo.skd.model.IMXResource;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.util.Range;

import java.util.Date;

import java.util.ArrayList;
import java.util.List;

public class ResourceManager
{
    private final MXResource root;

    ResourceManager(MXResource root)
    {
        this.root = root;
    }

    /** The schedule's resources (all of them: the period and object names are not applied). */
    public List<IMXResource> getResources(Schedule schedule, Range<Date> period, List<String> objectNames, boolean leavesOnly)
    {
        return new ArrayList<IMXResource>(root.getChildren());
    }
}
