// Stand-in of the host's scheduler: the bean of the dispatch view of the app's project (a resource
// Gantt): its load event writes the project's model, through the dispatch serializer, to the
// response. An activity's travel is from the activity before it on its resource (the last to end
// before it starts). The changes the view uploads are in the request's Data, {"Changes":[{"id":
// ACTIVITYID, ...}]}: a bar moved gives the activity's RESOURCEID, STARTTIME and ENDTIME (tree grid
// dates), which the activity takes and its assignment follows (DispatchActions); "_TG_DESENDANTS"
// lists the activities it leads to ("ROWfs;"), and the constraints added and removed against the
// project's SKDCONSTRAINT records (SOURCE, TARGET, TYPE) are collected, then stored. The reply gives
// each moved activity's status, and the assignment's warning as its message. The tooltip of a
// resource at a date fills its template through the shift text resolver, with the modified
// availability the resource has then (the stand-in host's projects have no shifts).
package com.ibm.tivoli.maximo.miniapps.scheduler.dispatch;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEventParam;
import com.ibm.tivoli.maximo.miniapps.scheduler.BaseTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.constraint.ConstraintUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.DynamicTooltip;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.ShiftTextResolver;
import com.ibm.tivoli.maximo.miniapps.treegrid.Dependency;
import com.ibm.tivoli.maximo.miniapps.treegrid.ReplyBuilder;
import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridUtil;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.model.MXTravelTimeConstraint;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.event.ConstraintInsertedEvent;
import ilog.views.gantt.event.ConstraintRemovedEvent;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.HTML;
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

    /** A constraint drawn in the view: from one activity to another, of a type (fs, ff, ss or sf). */
    static class Link implements IlvConstraint
    {
        final IlvActivity from, to;
        final String type;

        Link(IlvActivity from, IlvActivity to, String type)
        {
            this.from = from;
            this.to = to;
            this.type = type;
        }

        public IlvActivity getFromActivity()
        {
            return from;
        }

        public IlvActivity getToActivity()
        {
            return to;
        }
    }

    public Util getUtil()
    {
        return new Util();
    }

    private Future<MXGanttModel> model() throws Exception
    {
        return ((SKDAppService) MXServer.getMXServer().lookup("SCHEDULER")).getFutureModel(getUserInfo(), getCurrentProjectId(), null);
    }

    @MXEvent("async_load_gantt_project")
    public void loadGanttProject(WebClientSession sess) throws Exception
    {
        new DispatchModelSerializer(this).serialize(model(), sess.getRequest(), sess.getResponse());
    }

    @MXEvent("async_get_tooltip_for_date")
    public DynamicTooltip getTooltipForDate(@MXEventParam("template") String template, @MXEventParam("id") String id, @MXEventParam("date") long date) throws Exception
    {
        MXGanttModel model = model().get();
        Date at = TreeGridUtil.toMaximoDate(date);
        MXActivity modAvail = null;
        for (MXActivity mod : new DispatchModelSerializer(this).getModAvail(GanttUtil.findResourceById(id, model), model))
            if (!at.before(mod.getStartTime()) && at.before(mod.getEndTime()))
                modAvail = mod;
        ShiftTextResolver text = new ShiftTextResolver(null, null, modAvail, model, getUserInfo());
        return tooltip(template, text.getData(), text::resolve);
    }

    @MXEvent("async_upload_changes")
    public ReplyBuilder uploadChanges(WebClientSession sess) throws Exception
    {
        ReplyBuilder reply = new ReplyBuilder();
        MXGanttModel model = model().get();
        MboSetRemote stored = app.getAppBean().getMbo().getMboSet("SKDCONSTRAINT");
        ConstraintChangesCollector constraints = new ConstraintChangesCollector();
        for (Object each : (List<?>) JSONObject.parse(HTML.decode(sess.getRequest().getParameter("Data"))).get("Changes"))
        {
            JSONObject change = (JSONObject) each;
            MXActivity act = model.getActivityForId((String) change.get("id"));
            if (act == null)
                continue;
            if (change.containsKey("RESOURCEID") || change.containsKey("STARTTIME") || change.containsKey("ENDTIME"))
            {
                for (String time : new String[] { "STARTTIME", "ENDTIME" })
                    if (change.get(time) instanceof Number)
                        act.put(time, TreeGridUtil.toMaximoDate(((Number) change.get(time)).longValue()));
                if (change.get("RESOURCEID") != null)
                    act.put("RESOURCEID", change.get("RESOURCEID"));
                String warning = new DispatchActions().updateActivity(act, GanttUtil.findResourceById(act.getString("RESOURCEID"), model), getUserInfo());
                reply.addChange(act.getID()).put("STATUS", act.get("STATUS"));
                if (warning != null)
                {
                    JSONObject io = new JSONObject();
                    io.put("Result", 0);
                    io.put("Message", warning);
                    reply.put("IO", io);
                }
            }
            if (change.containsKey("_TG_DESENDANTS"))
            {
                List<Dependency> before = new ArrayList<Dependency>();
                for (int i = 0; stored.getMbo(i) != null; i++)
                    if (stored.getMbo(i).getString("SOURCE").equals(act.getID()) && !stored.getMbo(i).toBeDeleted())
                        before.add(Dependency.parseOne(stored.getMbo(i).getString("TARGET") + stored.getMbo(i).getString("TYPE").toLowerCase()));
                List<Dependency> after = Dependency.parseAll((String) change.get("_TG_DESENDANTS"));
                for (Dependency added : ConstraintUtil.getDeletedDependencies(after, before))
                    if (model.getActivityForId(added.getRow()) != null)
                        constraints.constraintChanged(new ConstraintInsertedEvent(new Link(act, model.getActivityForId(added.getRow()), added.getType())));
                for (Dependency removed : ConstraintUtil.getDeletedDependencies(before, after))
                    if (model.getActivityForId(removed.getRow()) != null)
                        constraints.constraintChanged(new ConstraintRemovedEvent(new Link(act, model.getActivityForId(removed.getRow()), removed.getType())));
            }
        }
        for (IlvConstraint removed : constraints.getDeleted())
            for (int i = 0; stored.getMbo(i) != null; i++)
            {
                MboRemote record = stored.getMbo(i);
                if (record.getString("SOURCE").equals(removed.getFromActivity().getID()) && record.getString("TARGET").equals(removed.getToActivity().getID()))
                    record.delete();
            }
        for (IlvConstraint added : constraints.getAdded())
        {
            MboRemote record = stored.add();
            record.setValue("SOURCE", added.getFromActivity().getID());
            record.setValue("TARGET", added.getToActivity().getID());
            record.setValue("TYPE", ((Link) added).type);
        }
        stored.save();
        return reply;
    }
}
