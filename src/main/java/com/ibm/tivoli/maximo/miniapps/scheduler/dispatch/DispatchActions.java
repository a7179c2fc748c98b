/*
 * Applies a dispatch reassignment to the database. Given a Gantt activity and its target resource,
 * it finds the activity's assignment under its work order, clears the old crew and labor, and
 * writes the new resource fields, status, hours and dates. It then saves. Moving to a crew, labor
 * or any unlisted type marks the assignment assigned and reschedules it. Moving to a crew type or
 * craft clears its dates and sets it waiting. The activity's status properties are set in the same
 * pass. A server property read in the constructor decides whether the work order's scheduled
 * finish follows the new end time.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.dispatch;

import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.slroute.SLRouteServiceRemote;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.workorder.Assignment;
import psdi.app.workorder.AssignmentRemote;
import psdi.app.workorder.WOService;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class DispatchActions {
    
    /**
     * True only when mxe.skd.syncwodates is "1" or "true" in any case; it stays false if the
     * property is absent or the lookup throws.
     */
    boolean syncWODates = false;
    
    public DispatchActions() {
        
        try {
            String setWOSyncDates = MXServer.getMXServer().getProperty("mxe.skd.syncwodates");
            if(setWOSyncDates != null && (setWOSyncDates.equals("1") || setWOSyncDates.equalsIgnoreCase("true"))) {
                syncWODates = true;
            }
            
        } catch (RemoteException e) {
        }
    }
    
    public String updateActivity(MXActivity act, MXResource mxr, UserInfo userInfo) throws RemoteException, MXException {
        // Resource type and key are taken from the resource's FWMTYPE and FWMRESKEY properties.
        return updateActivity(act, (String) mxr.getProperty("FWMTYPE"), (String) mxr.getProperty("FWMRESKEY"), userInfo);
    }
    
    public String updateActivity(MXActivity act, String resourceType, String resourceKey, UserInfo userInfo) throws RemoteException, MXException {

        String assignId = String.valueOf(act.getProperty("ASSIGNMENTID"));
        Long startTime = act.getStartTime().getTime();
        Long endTime = act.getEndTime().getTime(); 
        Log.debug("Updating Activity: {}, resType: {}, resKey: {}, st: {}, et: {}", assignId, resourceType, resourceKey, startTime, endTime);
        
        SqlFormat sqlf = new SqlFormat("assignmentid=:1");
        sqlf.setObject(1, "ASSIGNMENT", "ASSIGNMENTID", assignId);
        
        WOService woService = (WOService)MXServer.getMXServer().lookup("WORKORDER");
        // The assignment fetched through the work order service serves only to reach its WORKORDER
        // set. The record that is edited is looked up again under that work order's ASSIGNMENT
        // relationship, filtered by assignmentid.
        Assignment assignmentnoowner = (Assignment) woService.getAssingment(assignId, userInfo);   
        MboSetRemote woSet = assignmentnoowner.getMboSet("WORKORDER");
        MboSetRemote assignmentSet = null;
        try {
        MboRemote wo = woSet.getMbo(0);            
        // This WorkListCommit warning is added to the work order set. The check at the end ignores
        // it, so only other warnings reach the caller.
        MXApplicationException workListCommitWarning = new MXApplicationException("workorder", "WorkListCommit");
        woSet.addWarning(workListCommitWarning);
        
        assignmentSet = wo.getMboSet("ASSIGNMENT");
        assignmentSet.setApp("RLASSIGN");
        
        boolean checkForWarnings = true;
        // The where clause limits the related set to the one assignment, and reset re-queries it
        // with that filter.
        assignmentSet.setWhere(sqlf.format());
        assignmentSet.reset();
        
        if (assignmentSet.isEmpty()) {
            Log.warn("Assign Not found: {}", assignId);
        } else {
            AssignmentRemote assignment = (AssignmentRemote) assignmentSet.getMbo(0);
            
            // Crew and labor are cleared and saved first. The set is then re-queried and the
            // record fetched again, so the new resource is written onto a fresh copy that has no
            // old crew or labor.
            if(!assignment.isNull("AMCREW")) {
                assignment.setValueNull("AMCREW");
            }
            if(!assignment.isNull("LABORCODE")) {
                assignment.setValueNull("LABORCODE");                
            }
            
            assignmentSet.save();
            assignmentSet.reset();
            assignment = (AssignmentRemote) assignmentSet.getMbo(0);
            
            // Each branch nulls the fields of the other resource kinds before setting its own key,
            // so a listed type leaves only its own key among crew, labor, crew type and craft.
            if("AMCREW".equals(resourceType)) {
                assignment.setValueNull("LABORCODE");
                assignment.setValueNull("CRAFT");
                assignment.setValue("AMCREW", resourceKey, 11L);
            } else {
                if("LABOR".equals(resourceType)) {
                    assignment.setValueNull("AMCREW");
                    assignment.setValueNull("CREWWORKGROUP");
                    assignment.setValueNull("AMCREWTYPE");
                    assignment.setValue("LABORCODE", resourceKey, 11L);
                } else if ("AMCREWT".equals(resourceType)) {
                    assignment.setValueNull("AMCREW");
                    assignment.setValueNull("LABORCODE");
                    assignment.setValueNull("CREWWORKGROUP");
                    assignment.setValueNull("CRAFT");
                    assignment.setValue("AMCREWTYPE", resourceKey);
                    checkForWarnings = false;
                } else if ("CRAFT".equals(resourceType)) {
                    assignment.setValueNull("AMCREWTYPE");
                    assignment.setValueNull("LABORCODE");
                    assignment.setValueNull("AMCREW");
                    assignment.setValueNull("CREWWORKGROUP");
                    assignment.setValue("CRAFT", resourceKey);
                    checkForWarnings = false;
                }
            }
            
            // Labor hours are written with access modifier 3 for appointments and 0 otherwise.
            long accessModifier = assignment.getBoolean("APPOINTMENT") ? 3L : 0L;
            // Any type other than craft or crew type takes the assigned path. An unlisted type
            // keeps only the crew and labor clearing done above.
            if(!resourceType.equals("CRAFT") && !resourceType.equals("AMCREWT")) {
                // The internal ASSTAT value is translated to its external value, and the activity
                // is given the external status and the internal value so the view stays in step.
                String assignStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("ASSTAT", "ASSIGNED", assignment);
                assignment.setValue("status", assignStatus, 11L);
                act.setProperty("STATUS", assignStatus);
                act.setProperty("_INTERNALSTATUS", "ASSIGNED");   
                
                Date startDate = new Date(startTime);
                Date endDate = null;
                if(endTime != null) {
                    endDate = new Date(endTime);
                    // Hours are the span in milliseconds divided by 3,600,000. For example, 9:00
                    // to 11:30 is 9,000,000 ms, or 2.5 hours.
                    assignment.setValue("LABORHRS", (float)(endDate.getTime() -startDate.getTime())/3600000.0, accessModifier);
                    
                    if(syncWODates == true) {
                        wo.setValue("schedfinish", endDate, 3L);
                    }
                    
                    assignment.setValue("SCHEDULEDATE", startDate);
                }
                // calcFinishDate runs after SCHEDULEDATE and LABORHRS have been set.
                assignment.calcFinishDate();
            }
            else { 
                // A crew type or craft target loses its schedule and finish dates and gets the
                // external value of the WAITASGN status.
                assignment.setValueNull("SCHEDULEDATE", 11L);
                assignment.setValueNull("FINISHDATE", 11L);
                String waitAssign = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("ASSTAT", "WAITASGN", assignment);
                assignment.setValue("status", waitAssign, 11L);
                act.setProperty("STATUS", waitAssign);
                act.setProperty("_INTERNALSTATUS", "WAITASGN");
            }
            
            Log.debug("Clearing Travel Times: {}", assignId);
            // Travel time data stored for the assignment is cleared through the SLROUTE service
            // after the reassignment.
            SLRouteServiceRemote svc = (SLRouteServiceRemote) MXServer.getMXServer().lookup("SLROUTE");
            svc.clearSLRTravelTimeData(assignment);
        }
        // Both saves run even when the assignment was not found, the assignment set before the
        // work order set.
        assignmentSet.save();
        woSet.save();
        
        String warningMessage = null;
        MXException [] warnings = assignmentSet.getWarnings();
        // Only the first warning is examined. Its message is returned unless it is the
        // WorkListCommit warning or the target was a crew type or craft; otherwise null is
        // returned.
        if(checkForWarnings && warnings != null && warnings.length > 0 && 
                !warnings[0].equals(workListCommitWarning.getErrorGroup(), workListCommitWarning.getErrorKey())) {
            warningMessage = warnings[0].getDisplayMessage();
        }
        
        Log.debug("Saved: {}", assignId);
        return warningMessage;
        } finally {
            if (assignmentSet != null) {
                assignmentSet.close();
            }
            woSet.close();
        }
    }


}
