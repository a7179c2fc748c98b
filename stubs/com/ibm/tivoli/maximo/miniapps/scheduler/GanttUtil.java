// Stand-in of the host's scheduler: helpers over schedule models.
package com.ibm.tivoli.maximo.miniapps.scheduler;

import java.util.ArrayList;
import java.util.List;

public class GanttUtil
{
    /** The object names of the resources of a kind of schedule (none: all are listed). */
    public static List<String> getResourceObjectNames(int kind)
    {
        return new ArrayList<String>();
    }
}
