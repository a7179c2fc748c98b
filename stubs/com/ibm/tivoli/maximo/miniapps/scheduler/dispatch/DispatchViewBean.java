// Stand-in of the host's scheduler: the bean of the dispatch view of the app's project (a resource
// Gantt): its load event writes the project's model, through the dispatch serializer, to the
// response. An activity's travel is from the activity before it on its resource (the last to end
// before it starts).
package com.ibm.tivoli.maximo.miniapps.scheduler.dispatch;

import java.util.Iterator;

import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.scheduler.BaseTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.model.MXTravelTimeConstraint;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import ilog.views.gantt.IlvReservation;

import psdi.server.MXServer;
import psdi.webclient.system.session.WebClientSession;

public class DispatchViewBean extends BaseTreeGridMiniAppBean
{
    /** The dispatch view's helpers over a model. */
    public static class Util
    {
        public MXTravelTimeConstraint getTravelTimeConstraintForToActivity(MXGanttModel model, MXActivity to)
        {
            MXActivity from = null;
            for (MXResource resource : model.getResources())
                for (Iterator<IlvReservation> i = model.reservationIterator(resource); i.hasNext();)
                {
                    MXActivity act = (MXActivity) i.next().getActivity();
                    if (act != to && to.getString("RESOURCEID").equals(act.getString("RESOURCEID")) && act.getEndTime() != null
                        && !act.getEndTime().after(to.getStartTime()) && (from == null || act.getEndTime().after(from.getEndTime())))
                        from = act;
                }
            return from == null ? null : new MXTravelTimeConstraint(from, to);
        }
    }

    public Util getUtil()
    {
        return new Util();
    }

    @MXEvent("async_load_gantt_project")
    public void loadGanttProject(WebClientSession sess) throws Exception
    {
        SKDAppService scheduler = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
        new DispatchModelSerializer(this).serialize(scheduler.getFutureModel(getUserInfo(), getCurrentProjectId(), null), sess.getRequest(), sess.getResponse());
    }
}
