// Stand-in of the host's scheduler: the bean of the resource hours view of the app's project: its
// data event gives a row for each resource of the schedule, with its load and availability.
package com.ibm.tivoli.maximo.miniapps.scheduler.max;

import java.io.IOException;
import java.util.Date;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.scheduler.BaseTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.ResourceHoursViewModelHelper;
import com.ibm.tivoli.maximo.miniapps.treegrid.DataBuilder;
import com.ibm.tivoli.maximo.miniapps.treegrid.DataRow;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGIBMJsonWriter;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.IMXResource;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.util.DateRange;
import com.ibm.tivoli.maximo.util.Range;

import psdi.server.MXServer;
import psdi.util.MXException;

public class ResourceMaxHoursView extends BaseTreeGridMiniAppBean
{
    /** The rows of the resources for the dates (UTC milliseconds) shown. */
    public JSONObject getProjectData(long start, long end) throws Exception
    {
        Schedule schedule = ((SKDAppService) MXServer.getMXServer().lookup("SCHEDULER")).loadScheduleMax(getCurrentProjectId(), this::getUserInfo).get();
        DataRow top = new DataRow();
        processResoures(top, schedule, new DateRange(new Date(start), new Date(end)));
        DataBuilder data = new DataBuilder();
        data.Body().add(top.Items());
        return data;
    }

    protected void processResoures(DataRow parentNode, Schedule model, Range<Date> dateRange) throws IOException, MXException
    {
        for (IMXResource resource : model.getResourceManager().getResources(model, dateRange, null, false))
        {
            DataRow row = parentNode.addRow();
            ResourceHoursViewModelHelper.applyResourceProperties(new TGIBMJsonWriter(row), resource, getSerializationHelper(), true);
            ResourceHoursViewModelHelper.applyLoadAndAvail(new TGIBMJsonWriter(row), resource, model, getUserInfo(), getSerializationHelper(), getUIOptions());
        }
    }

    protected void addShowHideNumbersForResource(UIOptions opts)
    {
        opts.toolbar.addItem("SHOW_HIDE_NUMBERS");
    }
}
