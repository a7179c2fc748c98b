// Stand-in of the host's scheduler: helpers over schedule models.
package com.ibm.tivoli.maximo.miniapps.scheduler;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGJsonWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridUtil;
import com.ibm.tivoli.maximo.miniapps.treegrid.UIBuilder;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.IMXResource;
import com.ibm.tivoli.maximo.skd.model.SKDUIInfo;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXResource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

import com.ibm.tivoli.maximo.util.DateRange;

import psdi.security.UserInfo;
import psdi.webclient.system.session.WebClientSession;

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

    /** Gives the id of a node of a Gantt model as the tree grid shows it. */
    public interface IDGenerator
    {
        String generateId(ilog.views.gantt.IlvHierarchyNode node);
    }

    public static String getID(IMXResource resource)
    {
        return resource.getID();
    }

    /** The height of a row of the Gantt, in pixels. */
    public static int getDefaultRowHeight()
    {
        return 22;
    }

    /** The date in UTC milliseconds, as the tree grid takes a date already in the user's time. */
    public static long toTreeGridUTCDate(Date date)
    {
        return date.getTime();
    }

    /** A date for the tree grid: the wall-clock time in the time zone, as milliseconds in UTC (see fromTreeGridDate). */
    public static long toTreeGridDate(Date date, TimeZone timeZone)
    {
        return TreeGridUtil.toTreeGrid(date, timeZone);
    }

    /** The date moved to the wall-clock time of the time zone. */
    public static Date convertDate(Date date, TimeZone timeZone)
    {
        return new Date(toTreeGridDate(date, timeZone));
    }

    public static boolean isWorkorder(IMXActivity activity)
    {
        return "WORKORDER".equals(activity.getString("_OBJECTNAME")) && !activity.getBoolean("_ISTASK");
    }

    public static boolean isTask(IMXActivity activity)
    {
        return activity.getBoolean("_ISTASK");
    }

    public static void write(TGJsonWriter writer, String name, Object value, TreeGridUtil.ITGSerializationHelper helper) throws IOException
    {
        TreeGridUtil.write(writer, name, value, helper);
    }

    /** The toolbar shows the items of the options, in order. */
    public static void addToolbarIcons(JSONObject toolbar, UIOptions options)
    {
        StringBuilder cells = new StringBuilder();
        for (UIOptions.ToolbarOptions.ToolBarItem item : options.toolbar.items)
            cells.append(cells.length() == 0 ? "" : ",").append(item.name);
        toolbar.put("Cells", cells.toString());
    }

    /** A column may only be moved within its section. */
    public static void ColMoveInSectionOnly(JSONObject col)
    {
        col.put("CanMove", 1);
    }

    /** The configuration every view shares: the id its layout is kept under. */
    public static void addCommonCFG(WebClientSession session, JSONObject cfg, UIOptions options, AbstractTreeGridMiniAppBean bean) throws IOException
    {
        cfg.put("id", options.cfgId);
    }

    public static void addCommonLangCFG(UIBuilder ui, UserInfo userInfo, SKDUIInfo uiInfo)
    {
        ui.Cfg().put("Language", userInfo.getLangCode());
    }

    public static void addCommonGantt(JSONObject gantt, UIOptions options)
    {
        gantt.put("GanttCanHide", options.ganttCanHide ? 1 : 0);
    }

    /** The Gantt's start and end: the project's dates, in the user's time zone. */
    public static void addCommonGanttStartEnd(JSONObject gantt, IMXGanttModel model, TimeZone timeZone)
    {
        DateRange dates = model.getActualStartEnd();
        if (dates != null)
        {
            gantt.put("GanttStart", toTreeGridDate(dates.getStart(), timeZone));
            gantt.put("GanttEnd", toTreeGridDate(dates.getEnd(), timeZone));
        }
    }

    /** The property the Gantt draws the completion of a bar from. */
    public static String getGanttComplete(IMXGanttModel model)
    {
        return model.getPercentCompleteType() == IMXGanttModel.PercentCompleteType.NONE ? "" : "PERCENTCOMPLETE";
    }

    /** The Gantt's work periods: the stand-in host's schedules have no calendars. */
    public static void addWorkPeriodInfo(JSONObject gantt, IMXGanttModel model, Properties properties, Object shifts)
    {
    }

    public static String getMergedShiftsAsInclude(IMXGanttModel model, UserInfo userInfo)
    {
        return "";
    }

    /** The zoom levels of the Gantt, from hours to months; the snap interval is that of the finest. */
    public static JSONArray createZooms(DateRange projectMinMax, int snapMinutes)
    {
        JSONArray zooms = new JSONArray();
        for (String name : new String[] { "Hours", "Days", "Weeks", "Months" })
        {
            JSONObject zoom = new JSONObject();
            zoom.put("Name", name);
            if (name.equals("Hours"))
                zoom.put("GanttDataUnits", snapMinutes * 60000L);
            zooms.add(zoom);
        }
        return zooms;
    }

    public static String getShortDateFormat(SKDUIInfo uiInfo)
    {
        return uiInfo.getSKDUserLocaleData().getDisplayDateTimePattern().split(" ")[0];
    }

    /** A date pattern as the tree grid reads it: "a" (am/pm) is written "tt". */
    public static String sanitizeDateTimeFormatForTreeGrid(String pattern)
    {
        return pattern.replace("a", "tt");
    }

    /** The info row above the grid: its text from the options' template. */
    public static void buildInfoRow(UIBuilder ui, IMXGanttModel model, UIOptions options)
    {
        ui.getSolid("INFO").put("INFO", getInfoRowText(model, options));
    }

    /** The info row's text: the template with the project's start and end. */
    public static String getInfoRowText(IMXGanttModel model, UIOptions options)
    {
        DateRange dates = model.getActualStartEnd();
        String text = options.infoRowTextTemplate == null ? "" : options.infoRowTextTemplate;
        return dates == null ? text : text.replace("{{start}}", dates.getStart().toString()).replace("{{end}}", dates.getEnd().toString());
    }
}
