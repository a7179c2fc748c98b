// Stand-in of the host's scheduler: the data of a master schedule view ({"Body":[[row, ...]]}, a
// row for an activity: its id, kind (Def WO or TASK) and properties, dates in the user's time, its
// children in "Items"): the hierarchy an activity is in, the activities of a circular path, and the
// root pages of a compare (one row for each page, "id" its number).
package com.ibm.tivoli.maximo.miniapps.scheduler.max;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.scheduler.util.UISerializationHelper;
import com.ibm.tivoli.maximo.miniapps.treegrid.DataBuilder;
import com.ibm.tivoli.maximo.miniapps.treegrid.DataRow;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.util.GanttModelUtil;
import com.ibm.tivoli.maximo.util.Supplier;

public class ModelSerializer
{
    private final UISerializationHelper helper;

    public ModelSerializer(Supplier<UIOptions> options, UISerializationHelper helper)
    {
        this.helper = helper;
    }

    private DataRow row(MXActivity activity, boolean children)
    {
        TimeZone zone = helper.getUserTimeZone();
        DataRow row = new DataRow();
        for (String name : activity.getPropertyNames())
            row.put(name, activity.get(name) instanceof Date ? GanttUtil.toTreeGridDate((Date) activity.get(name), zone) : activity.get(name));
        row.put("id", activity.getID());
        row.put("Def", GanttUtil.isTask(activity) ? "TASK" : "WO");
        if (children)
            for (MXActivity child : activity.getChildren())
                row.Items().add(row(child, true));
        return row;
    }

    private static JSONObject body(JSONArray rows)
    {
        DataBuilder data = new DataBuilder();
        data.Body().add(rows);
        return data;
    }

    /** The top activity above the one of that id, with all below it; nothing when there is none. */
    public JSONObject serializeHierarchy(Schedule schedule, String activityId)
    {
        JSONArray rows = new JSONArray();
        IMXActivity top = schedule.getActivityForId(activityId);
        while (top != null && schedule.getParentForActivity(top) != null)
            top = schedule.getParentForActivity(top);
        if (top != null)
            rows.add(row((MXActivity) top, true));
        return body(rows);
    }

    /** The activities of the path, in its order. */
    public JSONObject serializeCircularDependencies(Schedule schedule, List<String> path)
    {
        JSONArray rows = new JSONArray();
        for (String id : path)
            if (schedule.getActivityForId(id) != null)
                rows.add(row(schedule.getActivityForId(id), false));
        return body(rows);
    }

    public JSONObject serializeCompareRootPages(Schedule left, Schedule right)
    {
        JSONArray rows = new JSONArray();
        int pages = left.getComparePages(left, GanttModelUtil.getFormattedProjectID(right.getProjectId()));
        for (int page = 1; page <= pages; page++)
        {
            JSONObject row = new JSONObject();
            row.put("id", String.valueOf(page));
            rows.add(row);
        }
        return body(rows);
    }
}
