// Stand-in of the host's scheduler: helpers of the constraints between activities.
package com.ibm.tivoli.maximo.miniapps.scheduler.constraint;

import java.util.ArrayList;
import java.util.List;

import com.ibm.tivoli.maximo.miniapps.treegrid.Dependency;

public class ConstraintUtil
{
    /** The dependencies that were there and are no more. */
    public static List<Dependency> getDeletedDependencies(List<Dependency> before, List<Dependency> after)
    {
        List<Dependency> deleted = new ArrayList<Dependency>(before);
        deleted.removeAll(after);
        return deleted;
    }
}
