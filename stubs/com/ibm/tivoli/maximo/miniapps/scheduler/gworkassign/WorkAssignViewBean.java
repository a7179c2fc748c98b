// Stand-in of the host's scheduler: the bean of the work assignment view of the app's project: its
// schedule, loaded by the scheduling service ("SCHEDULER") once, and its load events: the layout
// (UISerializer, from the base layout file through GWASerializationHelper), the activities
// (ModelSerializer) and the rows of the resource hours part: each resource's properties
// (GWAResourceHoursViewModelHelper), under its id, with its load and availability. The tooltip of
// a shift and its modified availability, as the view shows them, fills its template through the
// work assignment shift text resolver.
package com.ibm.tivoli.maximo.miniapps.scheduler.gworkassign;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEventParam;
import com.ibm.tivoli.maximo.miniapps.scheduler.BaseTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.ResourceHoursViewModelHelper;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.DynamicTooltip;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.gworkassign.ShiftTextResolver;
import com.ibm.tivoli.maximo.miniapps.treegrid.DataBuilder;
import com.ibm.tivoli.maximo.miniapps.treegrid.DataRow;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGIBMJsonWriter;
import com.ibm.tivoli.maximo.skd.gworkassign.model.GWASchedule;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import psdi.server.MXServer;

public class WorkAssignViewBean extends BaseTreeGridMiniAppBean
{
    private GWASchedule schedule;
    private final GWASerializationHelper helper = new GWASerializationHelper(this);

    public GWASchedule getSchedule() throws Exception
    {
        if (schedule == null)
            schedule = ((SKDAppService) MXServer.getMXServer().lookup("SCHEDULER")).loadScheduleGWA(getCurrentProjectId(), this::getUserInfo).get();
        return schedule;
    }

    @MXEvent("async_load_gantt_project_ui")
    public JSONObject loadLayout() throws Exception
    {
        return new UISerializer(uiOptionsSupplier(), beanSupplier()).buildUI(getSchedule(), helper);
    }

    @MXEvent("async_load_gantt_project")
    public JSONObject loadActivities() throws Exception
    {
        return new ModelSerializer(uiOptionsSupplier(), helper).serializeSchedule(getSchedule());
    }

    @MXEvent("async_get_tooltip")
    public DynamicTooltip getTooltip(@MXEventParam("template") String template, @MXEventParam("shift") JSONObject shift, @MXEventParam("modavail") JSONObject modAvail)
        throws Exception
    {
        ShiftTextResolver text = new ShiftTextResolver(shift, modAvail, getSchedule(), getUserInfo());
        return tooltip(template, text.getData(), text::resolve);
    }

    @MXEvent("async_load_resource_hours")
    public JSONObject loadResourceHours() throws Exception
    {
        DataRow top = new DataRow();
        for (MXResource resource : getSchedule().getResources())
        {
            DataRow row = top.addRow();
            row.put("id", resource.getID());
            GWAResourceHoursViewModelHelper.applyResourceProperties(new TGIBMJsonWriter(row), resource, helper, true);
            ResourceHoursViewModelHelper.applyLoadAndAvail(new TGIBMJsonWriter(row), resource, getSchedule(), getUserInfo(), helper, getUIOptions());
        }
        DataBuilder data = new DataBuilder();
        data.Body().add(top.Items());
        return data;
    }
}
