// Stand-in of the host's scheduler: the bean of the crew assignment view of the app's project: its
// model (kept by the scheduling service), whether it shows days (the request parameter dailyview).
package com.ibm.tivoli.maximo.miniapps.scheduler.crews;

import java.rmi.RemoteException;
import java.util.concurrent.Future;

import com.ibm.tivoli.maximo.miniapps.scheduler.BaseTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import psdi.server.MXServer;
import psdi.util.MXException;

public class CrewAssignViewBean extends BaseTreeGridMiniAppBean
{
    public boolean isDailyView()
    {
        return "true".equalsIgnoreCase(clientSession.getRequestParameter("dailyview"));
    }

    /** The model of the project (the app's when none is given). */
    public Future<MXGanttModel> loadProject(String projectId) throws RemoteException, MXException
    {
        SKDAppService scheduler = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
        return scheduler.getFutureModel(getUserInfo(), projectId == null ? getCurrentProjectId() : projectId, null);
    }
}
