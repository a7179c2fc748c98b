/*
 * Turns the dispatch Gantt model into TreeGrid JSON by overriding hooks of the resource-based
 * serializer. On a model refresh, serialize first reloads the project's work orders, and
 * refreshActivity uses them to update activities while the base serialize runs. Work and non-work
 * availability activities are kept out of the bars and drawn as modified availability, while start
 * and end location activities become hidden bars. Each selectable resource gets Gantt point
 * markers for its locations and a travel-time parts string. Shift backgrounds come from the
 * model's merged work periods when present, otherwise from the resource's own shift info.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.dispatch;

import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.ILogResourcesGanttModelToTreeGridSerializer;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGJsonWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridUtil;
import com.ibm.tivoli.maximo.skd.common.util.DateTimeUtility;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXPropertyUtil;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.model.MXShiftInfo;
import com.ibm.tivoli.maximo.skd.model.MXTravelTimeConstraint;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.util.DateRange;
import com.ibm.tivoli.maximo.util.Range;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvReservation;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.concurrent.Future;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class DispatchModelSerializer extends
        ILogResourcesGanttModelToTreeGridSerializer {

    /**
     * Builds IDs for travel-time nodes as the activity's ID plus "_tt", so "A12" becomes "A12_tt";
     * nodes that are not activities give null.
     */
    public static final GanttUtil.IDGenerator TRAVEL_TIME_ID_GENERATOR = new GanttUtil.IDGenerator() {
        @Override
        public String generateId(IlvHierarchyNode node) {
            if (node instanceof IlvActivity) {
                return ((IlvActivity) node).getID() + "_tt";
            }
            return null;
        }
    };

    private DispatchViewBean bean;
    private SKDAppService skdService;
    /**
     * Work orders keyed by ID. The map is reloaded in serialize only on a model refresh, keeps its
     * previous contents otherwise, and is null before the first refresh.
     */
    private Map<Long, MboRemote> workOrdersByID;

    public DispatchModelSerializer(DispatchViewBean bean) {
        super(bean.getSerializationHelper(), bean.getUIOptions());
        this.bean = bean;
        
        try {
            skdService = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
        } catch (RemoteException | MXException e) {
            // A failed lookup of the SCHEDULER service makes construction fail with an unchecked
            // exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void serialize(Future<MXGanttModel> in, HttpServletRequest request,
            HttpServletResponse resp) throws Exception {
        // Blocks until the model is ready. The same, now finished, future is then handed to the
        // base serialize.
        MXGanttModel model = in.get();
        
        if(bean.getSerializationHelper().isModelRefresh()) {
        	workOrdersByID = skdService.reloadWorkOrders(model.getProjectId(), bean.getUserInfo());
        }
        super.serialize(in, request, resp);
    }
    
    @Override
    protected String getColorForModAvail(MXActivity act) {
        // These colors apply to the availability activities that getModAvail collects.
        if("WORKACT".equals(act.getProperty("FWMTYPE"))) {
            return "#White";
        } else if("NONWORKACT".equals(act.getProperty("FWMTYPE"))) {
            return "#NONWORK";
        } 
        return "#Aqua";        
    }
    

    @Override
    protected List<MXActivity> getModAvail(MXResource mxr, MXGanttModel model) {
        List<MXActivity> mods = new ArrayList<>();
        Iterator<IlvReservation> reservations = model.reservationIterator(mxr);
        while (reservations.hasNext()) {
            IlvReservation res = reservations.next();
            MXActivity act = (MXActivity)res.getActivity();
            if("NONWORKACT".equals(act.getProperty("FWMTYPE")) || "WORKACT".equals(act.getProperty("FWMTYPE"))) {
                mods.add(act);
            }                        
        }
        return mods;
    }

    @Override
    protected boolean isIncludedInModel(MXActivity act) {
        if ("WORKACT".equals(act.getProperty("FWMTYPE"))) {
            return false;
        } else if ("NONWORKACT".equals(act.getProperty("FWMTYPE"))) {
            return false;
        } else if("STARTLOCATION".equals(act.getProperty("FWMTYPE")) || "ENDLOCATION".equals(act.getProperty("FWMTYPE"))) {        	
        	act.setProperty("_HIDDEN", true);
        	act.setProperty("_start", act.getStartTime());
        	act.setProperty("_end", act.getEndTime());
            return true;
        } else {
            return super.isIncludedInModel(act);
        }
    }

    @Override
    protected void refreshActivity(MXActivity act) {
        try {
            // Runs only during a model refresh and only when serialize loaded a non-empty work
            // order map. Errors are swallowed, so a failing activity does not stop serialization.
            if(getSerializationHelper().isModelRefresh() && workOrdersByID != null && !workOrdersByID.isEmpty()) {                 
                skdService.refreshActivity(act, workOrdersByID);
            }
        } catch (RemoteException | MXException e) {}
    }

    @Override
    protected void inspectReservation(MXGanttModel model, MXResource mxr, MXActivity act) {

        super.inspectReservation(model, mxr, act);

        // An activity with no object name takes its FWMTYPE as both object names. If the resource
        // has child nodes, such an activity is also shown as WAITASGN.
        if (act.getProperty("_OBJECTNAME") == null) {
            act.setProperty("_OBJECTNAME", act.getProperty("FWMTYPE"));
            act.setProperty("_REFOBJECTNAME", act.getProperty("FWMTYPE"));
            if (model.getChildCount(mxr) > 0) {
                act.setProperty("_INTERNALSTATUS", "WAITASGN");
                act.setProperty("STATUS", "WAITASGN");
            }
        }
        if (act.getProperty("WORKLOG") == null) {

        }

    }

    /**
     * ROOT, HIERSTUB, CRAFT and AMCREWT resources are made not selectable;
     * all others get their start/end location points and travel time parts.
     */
    @Override
    protected void inspectResource(MXGanttModel model, MXResource mxr) {
        super.inspectResource(model, mxr);

        // ROOT is matched by ID and the others by FWMTYPE. These rows become unselectable and get
        // no points or travel parts.
        if ("ROOT".equals(mxr.getID())
                || "HIERSTUB".equals(mxr.getProperty("FWMTYPE"))
                || "CRAFT".equals(mxr.getProperty("FWMTYPE")) 
                || "AMCREWT".equals(mxr.getProperty("FWMTYPE"))) {
            disableSelect(mxr);
            return;
        }

        System.out.println("Resource: " + mxr.getID());
        Iterator<IlvReservation> resvIter = model
                .reservationIterator(mxr);
        List<MXActivity> startstop = new ArrayList<MXActivity>();
        MXActivity resv = null;
        StringBuilder travelTime = new StringBuilder();
        List<DateRange> doubleBookedDateRanges = new ArrayList<>();
        while (resvIter != null && resvIter.hasNext()) {

            resv = (MXActivity) resvIter.next().getActivity();
            System.out.println("Assignment :" + resv.getID() + " / Date: "
                    + resv.getStartTime());
            // Location activities are collected before the travel-time check, which may skip the rest.
            if("STARTLOCATION".equals(resv.getProperty("FWMTYPE"))) {
            	startstop.add(resv);
            }else if ("ENDLOCATION".equals(resv.getProperty("FWMTYPE"))) {
            	startstop.add(resv);
            }
            // Check travel times
            MXTravelTimeConstraint tt = bean
                    .getUtil().getTravelTimeConstraintForToActivity(model,
                            resv);
            // The travel leg into this reservation, if one exists, starts at the end of its from
            // activity and lasts TRAVELTIME_SECS, which is read from the to activity.
            if (tt != null) {
                MXActivity from = (MXActivity) tt.getFromActivity();
                MXActivity to = (MXActivity) tt.getToActivity();
                Number secs = (Number) to.getProperty("TRAVELTIME_SECS");

                // check if 'from' activity is marked double booked, if so skip
                if (MXPropertyUtil.isBitSet(from, "ERRVAL", 8L)) {                        
                    boolean skipReservationTravelTime = false;
                    DateRange activityDateRange = new DateRange (from.getStartTime(), from.getEndTime());
                    
                    for (DateRange dateRange :doubleBookedDateRanges) {                        
                        if (dateRange.intersects((Range) activityDateRange)) {
                            skipReservationTravelTime = true;
                            break;
                        }
                    }
                    
                    if (skipReservationTravelTime) {
                        // continue skips only the travel part; the location collection above has
                        // already run for this reservation.
                        continue;
                    }
                    doubleBookedDateRanges.add(activityDateRange);
                }

                Date start = from.getEndTime();
                // For example, a from activity ending at 10:00 with 900 secs gives 10:00 to 10:15.
                // Without secs the end equals the start, and no part is written below.
                Date end = new Date(start.getTime()
                        + ((secs != null) ? secs.intValue() * 1000 : 0)); 
                
                
                // Times are converted to the user's time zone except when the leg starts at a
                // STARTLOCATION activity.
                if (!"STARTLOCATION".equals(from.getProperty("FWMTYPE"))) {
                    start = GanttUtil.convertDate(start, getSerializationHelper().getUserTimeZone());
                    end = GanttUtil.convertDate(end, getSerializationHelper().getUserTimeZone());    
                }
                if (secs != null) {
                    travelTime.append(GanttUtil.toTreeGridUTCDate(start))
                            .append("~");
                    travelTime.append(GanttUtil.toTreeGridUTCDate(end));
                    // Each part has the form start~end#13; with TreeGrid UTC dates, so several
                    // legs join into one string.
                    travelTime.append("#").append("13").append(";");
                }
            }

    
            

        }
        // Calculate ganttpoints
        List<String> ganttPointIds = new ArrayList<String>();
        StringBuilder points = new StringBuilder();
        StringBuilder pointIcons = new StringBuilder();
        StringBuilder pointEdit = new StringBuilder();
        // A location activity reached more than once yields a single point, checked by ID.
        for (MXActivity a : startstop) {
            if (ganttPointIds.contains(a.getID())) {
                continue;
            }
            Date startTime = a.getStartTime();
            
            // Start locations are marked at their end time with icon 1, and end locations at their
            // start time with icon 2. Points, icons and edit flags are parallel ";"-separated
            // lists in the same order as ganttPointIds.
            if("STARTLOCATION".equals(a.getProperty("FWMTYPE"))){
            	startTime = a.getEndTime();
            	points.append(GanttUtil.toTreeGridUTCDate(startTime)).append(";");
            	pointIcons.append("1;");
            } else {
            	points.append(GanttUtil.toTreeGridUTCDate(startTime)).append(";");
            	pointIcons.append("2;");
            }                
            pointEdit.append("0;");
            ganttPointIds.add(a.getID());
        }

        // The properties are set even when empty, so a resource with no location activities gets
        // empty point lists and no travel parts.
        mxr.setProperty("GGanttPoints", points.toString());
        mxr.setProperty("GGanttPointsEdit", pointEdit.toString());
        mxr.setProperty("GGanttPointsIcons", pointIcons.toString());
        mxr.setProperty("GGanttPointsTip", "");
        mxr.setProperty("GGanttPointsTop", "2");
        mxr.setProperty("GGanttPointsIDs", ganttPointIds);
        mxr.setProperty("_NWPARTS", travelTime.toString());
    }

    private void disableSelect(MXResource mxr) {
        mxr.setProperty("CanSelect", false);
    }

    @Override
    protected void onAfterEncodeReservation(TGJsonWriter jsonWriter,
            MXGanttModel model, MXResource mxr, MXActivity act,
            boolean isRunBar, TreeGridUtil.ITGSerializationHelper helper) throws IOException {

    }

    @Override
    protected String getShiftWorkPeriodInfo(TGJsonWriter jsonWriter,
            MXResource mxr, MXGanttModel model) throws IOException {
        // Holds the end of the last period handled; it becomes the start when a pair spans too
        // long to be one shift.
        Date previousShiftEnd = null;
        StringBuilder sb = new StringBuilder();
        
        if (model != null && model.getMergedWorkPeriods() != null) {            
            // Merged periods are read as start/end pairs at even and odd indexes, and a trailing
            // unpaired start is ignored.
            for (int i = 0; i < model.getMergedWorkPeriods().size(); i += 2) {                
                Date shiftStartTime = model.getMergedWorkPeriods().get(i);                
                if (model.getMergedWorkPeriods().size() > (i + 1)) {                    
                    Date shiftEndTime = model.getMergedWorkPeriods().get(i + 1);
                    
                    double duration = DateTimeUtility.durationBetweenTwoDates(shiftStartTime, shiftEndTime)/60;                    
                    // If the pair spans over 24 after the division by 60, the date at i is taken
                    // as the end of a period starting at the previous end. Decrementing i makes
                    // the next step resume at the old i+1 as a start; for example, i=2 becomes 1
                    // and then 3. On the first pair the previous end is null, so nothing is drawn.
                    if (duration > 24) {
                       shiftEndTime = shiftStartTime;
                       shiftStartTime = previousShiftEnd;                       
                       --i;
                    } 
                    
                    // A white background is drawn only for periods that have a start and lie
                    // within the project start and end dates, both ends inclusive.
                    if (shiftStartTime != null && (shiftStartTime.compareTo(model.getProjectStartDate()) == 0 ||
                            shiftStartTime.after(model.getProjectStartDate())) && 
                       (shiftEndTime.compareTo(model.getProjectEndDate()) == 0 ||
                               shiftEndTime.before(model.getProjectEndDate())) ) {                    
                        sb.append(encodeBackgroundEntry(shiftStartTime, shiftEndTime,
                                "#White"));                        
                    }
                    // Recorded whether or not the period was drawn.
                    previousShiftEnd = shiftEndTime;
                }
            }
        }else {
            // Without merged periods, each entry of the resource's SHIFTINFO becomes a white
            // background in the user's time zone, with no project-range filter.
            @SuppressWarnings("unchecked")        
            SortedSet<MXShiftInfo> shiftInfoForResource = (SortedSet<MXShiftInfo>) mxr
                    .getProperty("SHIFTINFO");                
            
            if(shiftInfoForResource != null) {
                for (MXShiftInfo si : shiftInfoForResource) {                                                        
                    
                    Date shiftStartTime = GanttUtil.convertDate(new Date(si.getShiftStartTime()), model.getUserTimezone());
                    Date shiftEndTime = GanttUtil.convertDate(new Date(si.getShiftEndTime()), model.getUserTimezone());
                    
                    sb.append(encodeBackgroundEntry(shiftStartTime, shiftEndTime,
                            "#White"));
                }
            }
        }        
        return sb.toString();
    }

    @Override
    protected int getRunHeight(MXActivity act) {
        return 0;
    }

}
