// Stand-in of the host's scheduler: the bean of a master schedule (Gantt) view of the app's project:
// its schedule, loaded by the scheduling service ("SCHEDULER") once, its layout and data events,
// and the changes the tree grid uploads (an error is written into the reply).
package com.ibm.tivoli.maximo.miniapps.scheduler.max;

import java.util.Map;
import java.util.concurrent.ExecutionException;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.scheduler.BaseTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.miniapps.treegrid.ReplyBuilder;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;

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
