// Stand-in of the host's scheduler: the bean of a master schedule (Gantt) view of the app's project:
// its schedule, loaded by the scheduling service ("SCHEDULER") once, its layout and data events,
// and the changes the tree grid uploads (an error is written into the reply). The tooltip of an
// activity (by its id) fills the template's $name, $label(key), $has(name) and $title(column)
// through ActivityTooltipResolver.
package com.ibm.tivoli.maximo.miniapps.scheduler.max;

import java.util.Map;
import java.util.concurrent.ExecutionException;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEventParam;
import com.ibm.tivoli.maximo.miniapps.scheduler.BaseTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.max.tooltips.ActivityTooltipResolver;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.DynamicTooltip;
import com.ibm.tivoli.maximo.miniapps.treegrid.ReplyBuilder;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.util.TextReplacement;

import psdi.server.MXServer;
import psdi.webclient.system.session.WebClientSession;

public class SchedulerMaxWorkView extends BaseTreeGridMiniAppBean
{
    private Schedule schedule;

    public Schedule getSchedule()
    {
        if (schedule == null)
            try
            {
                schedule = ((SKDAppService) MXServer.getMXServer().lookup("SCHEDULER")).loadScheduleMax(getCurrentProjectId(), this::getUserInfo).get();
            }
            catch (Exception e)
            {
                throw new IllegalStateException(e);
            }
        return schedule;
    }

    @MXEvent("async_get_tooltip")
    public DynamicTooltip getTooltip(@MXEventParam("template") String template, @MXEventParam("id") String id) throws Exception
    {
        Map<String, Object> activity = getSchedule().getActivityForId(id);
        return tooltip(template, activity, TextReplacement.newPrefixDollarTextReplacement(new ActivityTooltipResolver(activity, getSchedule()))::doReplacements);
    }

    public JSONObject getLayoutUI(WebClientSession sess, String appName, String projectId) throws Exception
    {
        return new JSONObject();
    }

    public ReplyBuilder async_upload_changes(WebClientSession sess)
    {
        return new ReplyBuilder();
    }

    public void processChange(JSONObject change, WebClientSession sess, ReplyBuilder reply) throws Exception
    {
    }

    protected void addDependencyInfo(Map<String, Object> values, String fromId, String depInfo, Schedule schedule) throws InterruptedException, ExecutionException
    {
    }

    protected void populateErrorReply(ReplyBuilder reply, Throwable e)
    {
        JSONObject io = new JSONObject();
        io.put("Result", -1);
        io.put("Message", String.valueOf(e));
        reply.put("IO", io);
    }
}
