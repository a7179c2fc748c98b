// Stand-in of the host's scheduler: the bean of the crew assignment view of the app's project: its
// model (kept by the scheduling service), whether it shows days (the request parameter dailyview).
// Its load event writes the crews' reservations as its reservations provider (ReservationProdiderImpl)
// gives them: a row for each crew of the model with the activities booked on it in "GanttRun"
// ("start~end;", tree grid dates), and in "Cfg" the provider's app, whether the view shows days and
// whether the model has changes not yet saved.
package com.ibm.tivoli.maximo.miniapps.scheduler.crews;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.concurrent.Future;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.scheduler.BaseTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.util.ReservationsProvider;
import com.ibm.tivoli.maximo.miniapps.treegrid.DataBuilder;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvReservation;

import psdi.server.MXServer;
import psdi.util.MXApplicationException;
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

    @MXEvent("async_load_gantt_project")
    public JSONObject loadReservations() throws MXException
    {
        ReservationsProvider reservations = new ReservationProdiderImpl(this);
        MXGanttModel model = reservations.getModel();
        if (model == null)
            throw new MXApplicationException("scheduler", "projectnotfound", new Object[] { getCurrentProjectId() });
        DataBuilder data = new DataBuilder();
        JSONObject cfg = new JSONObject();
        cfg.put("App", reservations.getAppName());
        cfg.put("DailyView", reservations.getDailyView());
        cfg.put("Changed", reservations.getModelChangesManager().hasChanges());
        data.put("Cfg", cfg);
        JSONArray rows = new JSONArray();
        data.Body().add(rows);
        for (MXResource crew : model.getResources())
        {
            StringBuilder runs = new StringBuilder();
            for (Iterator<IlvReservation> i = model.reservationIterator(crew); i.hasNext();)
            {
                IlvActivity booked = i.next().getActivity();
                runs.append(GanttUtil.toTreeGridUTCDate(booked.getStartTime())).append('~').append(GanttUtil.toTreeGridUTCDate(booked.getEndTime())).append(';');
            }
            JSONObject row = new JSONObject();
            row.put("id", crew.getID());
            row.put("GanttRun", runs.toString());
            rows.add(row);
        }
        return data;
    }
}
