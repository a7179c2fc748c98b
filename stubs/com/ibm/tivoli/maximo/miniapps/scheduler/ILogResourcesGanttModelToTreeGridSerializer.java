// Stand-in of the host's scheduler: writes a resource Gantt model as tree grid data to the
// response: {"Body":[[row, ...]]}, a row for each resource (its properties, its child resources
// under "Items"), its bars in "GanttRun" ("start~end#color;" for each activity booked on it and kept
// in the model), its background in "GanttBackground" (work periods, then modified availability).
// The hooks (inspect, include, refresh, colours, work periods) are the views' to change.
package com.ibm.tivoli.maximo.miniapps.scheduler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.ibm.tivoli.maximo.miniapps.treegrid.StreamingDataBuilder;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGGsonStreamWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGJsonWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridUtil;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXResource;

import ilog.views.gantt.IlvReservation;

public class ILogResourcesGanttModelToTreeGridSerializer
{
    private final MXSerializationHelper helper;
    protected final UIOptions options;

    public ILogResourcesGanttModelToTreeGridSerializer(MXSerializationHelper helper, UIOptions options)
    {
        this.helper = helper;
        this.options = options;
    }

    public MXSerializationHelper getSerializationHelper()
    {
        return helper;
    }

    public void serialize(Future<MXGanttModel> in, HttpServletRequest request, HttpServletResponse resp) throws Exception
    {
        MXGanttModel model = in.get();
        StreamingDataBuilder out = new StreamingDataBuilder(TGGsonStreamWriter.create(resp.getWriter()), helper);
        out.beingBody();
        for (MXResource resource : ((MXResource) model.getRootResource()).getChildren())
            writeResource(out, model, resource);
        out.endBody();
        resp.getWriter().flush();
    }

    private void writeResource(StreamingDataBuilder out, MXGanttModel model, MXResource resource) throws IOException
    {
        inspectResource(model, resource);
        StringBuilder runs = new StringBuilder();
        for (Iterator<IlvReservation> i = model.reservationIterator(resource); i.hasNext();)
        {
            MXActivity act = (MXActivity) i.next().getActivity();
            refreshActivity(act);
            inspectReservation(model, resource, act);
            if (isIncludedInModel(act) && act.getStartTime() != null && act.getEndTime() != null)
            {
                runs.append(encodeBackgroundEntry(act.getStartTime(), act.getEndTime(), act.getString("COLOR", "#Blue")));
                onAfterEncodeReservation(out, model, resource, act, true, helper);
            }
        }
        StringBuilder background = new StringBuilder(getShiftWorkPeriodInfo(out, resource, model));
        for (MXActivity mod : getModAvail(resource, model))
            background.append(encodeBackgroundEntry(mod.getStartTime(), mod.getEndTime(), getColorForModAvail(mod)));
        out.beginRow();
        out.set("id", resource.getID());
        for (String name : resource.getPropertyNames())
            if (!"SHIFTINFO".equalsIgnoreCase(name))
                TreeGridUtil.write(out, name, resource.getProperty(name), helper);
        out.set("GanttRun", runs.toString());
        out.set("GanttBackground", background.toString());
        if (!resource.getChildren().isEmpty())
        {
            out.beginItems();
            for (MXResource child : resource.getChildren())
                writeResource(out, model, child);
            out.endItems();
        }
        out.endRow();
    }

    /** A background period: "start~end#color;". */
    protected String encodeBackgroundEntry(Date start, Date end, String color)
    {
        return GanttUtil.toTreeGridUTCDate(start) + "~" + GanttUtil.toTreeGridUTCDate(end) + color + ";";
    }

    protected String getColorForModAvail(MXActivity act)
    {
        return "#Aqua";
    }

    protected List<MXActivity> getModAvail(MXResource resource, MXGanttModel model)
    {
        return new ArrayList<MXActivity>();
    }

    protected boolean isIncludedInModel(MXActivity act)
    {
        return true;
    }

    protected void refreshActivity(MXActivity act)
    {
    }

    protected void inspectReservation(MXGanttModel model, MXResource resource, MXActivity act)
    {
    }

    protected void inspectResource(MXGanttModel model, MXResource resource)
    {
    }

    protected void onAfterEncodeReservation(TGJsonWriter jsonWriter, MXGanttModel model, MXResource resource, MXActivity act, boolean isRunBar,
                                            TreeGridUtil.ITGSerializationHelper helper) throws IOException
    {
    }

    protected String getShiftWorkPeriodInfo(TGJsonWriter jsonWriter, MXResource resource, MXGanttModel model) throws IOException
    {
        return "";
    }

    protected int getRunHeight(MXActivity act)
    {
        return GanttUtil.getDefaultRowHeight();
    }
}
