// Stand-in of the host's scheduler: helpers over schedule models.
package com.ibm.tivoli.maximo.miniapps.scheduler;

import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXResource;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class GanttUtil
{
    public enum NodeDirection { PREVIOUS, NEXT }

    /** The object names of the resources of a kind of schedule (none: all are listed). */
    public static List<String> getResourceObjectNames(int kind)
    {
        return new ArrayList<String>();
    }

    /** The id of a resource of a resource schedule: type, code and organization joined by "_". */
    public static String buildGResourceID(String type, String code, String orgId)
    {
        return type + "_" + code + "_" + orgId;
    }

    /** A date of the tree grid: milliseconds of the wall-clock time in UTC, read in the time zone. */
    public static Date fromTreeGridDate(long date, TimeZone timeZone)
    {
        return new Date(date - timeZone.getOffset(date));
    }

    /** The resource whose RESOURCEID is the id given, or null. */
    public static MXResource findResourceById(String id, MXGanttModel model)
    {
        for (MXResource resource : ((MXResource) model.getRootResource()).getChildren())
            if (id.equals(resource.getProperty("RESOURCEID")))
                return resource;
        return null;
    }

    /** The activity before or after the one given on the resource: the host's; none here. */
    public static MXActivity getRelatedActivity(MXGanttModel model, MXActivity activity, MXResource resource, NodeDirection direction)
    {
        return null;
    }

    public static String getID(IMXActivity activity)
    {
        return activity.getID();
    }

    /** An activity's id as the tree grid knows it: the same id here. */
    public static String getID(String id)
    {
        return id;
    }

    /** The id of a tree grid row without the "-N" that tells copies of the row apart ("1001-2" is "1001"). */
    public static String getTreeGridID(String rowId)
    {
        return rowId == null || rowId.lastIndexOf('-') < 0 ? rowId : rowId.substring(0, rowId.lastIndexOf('-'));
    }

    /** A date for the tree grid: the wall-clock time in the time zone, as milliseconds in UTC (see fromTreeGridDate). */
    public static long toTreeGridDate(Date date, TimeZone timeZone)
    {
        return date.getTime() + timeZone.getOffset(date.getTime());
    }
}
