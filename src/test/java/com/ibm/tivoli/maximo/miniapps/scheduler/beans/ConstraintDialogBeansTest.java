/*
 * Drives the scheduler's add-constraint and edit-constraint dialog beans through a Runner script,
 * then checks what each dialog shows, stores and sends. The shared script sets up project 42 with
 * activity A1 indexed as A1-1, a SCHEDULER service and a SCHEDMAX app bean. Each test appends
 * params and a bean line before loading, then fires the dialog's setconstraint event and reads the
 * returned report.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.beans;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.webclient.system.runtime.Runner;

/** The dialogs that add and edit a constraint of the schedule shown in the work view. */
class ConstraintDialogBeansTest
{
    /**
     * The eventtargetid param is why the work-view events below are addressed to gantt_app.
     */
    static final String SCHEDULE = "mboclass SKDPROJECT com.ibm.tivoli.maximo.skd.app.SKDProject\n"
        + "mboclass SKDEDITCONSTRAINT - com.ibm.tivoli.maximo.skd.app.virtual.SKDEditConstraintSet\n"
        + "service SCHEDULER com.ibm.tivoli.maximo.skd.service.SKDAppService\nrecord SKDPROJECT: SKDPROJECTID=42; NAME=P1; USEWITH=SCHEDMAX\n"
        + "record SKDACTIVITY: SKDPROJECTID=42; ACTIVITYID=A1; _IDX=A1-1\nparam eventtargetid gantt_app\n"
        + "app SCHEDMAX SKDPROJECT com.ibm.tivoli.maximo.skd.beans.GSMaxProjectAppBean\n";

    @Test
    void aNewConstraintFromTheActivityIsFinishToStartAndGoesToTheWorkView() throws Exception
    {
        // The activityid param picks A1, whose _IDX value A1-1 becomes the dialog's SOURCE.
        Runner r = Runner.load(SCHEDULE + "param activityid A1\nbean add com.ibm.tivoli.maximo.miniapps.scheduler.beans.SKDAddConstraintsDialogBean SKDEDITCONSTRAINT\n");
        assertEquals("A1-1 FS 0", r.bean.getString("SOURCE") + " " + r.bean.getString("CONSTRAINTTYPE") + " " + r.bean.getString("LEADLAGHOURS"));
        r.bean.getMbo().setValue("TARGET", "A2-1");
        String report = r.fire("setconstraint");
        assertTrue(report.contains("event skd.workview.unloadedConstraintAdded -> gantt_app = {\"id\":\"A1\",\"incoming\":false}"), report);
        assertTrue(report.contains("event dialogclose -> schedmax = NOREFRESH"), report);
        psdi.mbo.MboRemote stored = r.app.getAppBean().getMbo().getMboSet("SKDCONSTRAINT").getMbo(0);
        // The stored row keeps the activity id A1 rather than its index A1-1, keeps the target
        // exactly as typed, and writes the type in lower case.
        assertEquals("A1 A2-1 fs", stored.getString("SOURCE") + " " + stored.getString("TARGET") + " " + stored.getString("TYPE"));
    }

    @Test
    void anEditedConstraintGoesToTheWorkViewWithItsTypeAndOptimizeChoice() throws Exception
    {
        // depFrom and depTo carry indexed ids, and the event below sends them cut at the dash:
        // A1-1 becomes A1 and A2-3 becomes A2.
        Runner r = Runner.load(SCHEDULE + "param depFrom A1-1\nparam depTo A2-3\nparam depType ss\nparam depLag 4\nparam depOptimize 1\n"
            + "param depPredWonum 1001\nparam depPredDesc pred\nparam depSuccWonum 1002\nparam depSuccDesc succ\nparam depSuccTaskId 10\n"
            + "param depSuccParentWonum 1000\nbean editconstraints com.ibm.tivoli.maximo.miniapps.scheduler.beans.SKDEditConstraintDialogBean SKDEDITCONSTRAINT\n"
            + "bean table com.ibm.tivoli.maximo.miniapps.scheduler.beans.SKDEditConstraintTableBean -\n");
        // The successor shows as the parent wonum followed by the task id in brackets, so 1000 and
        // 10 give 1000(10).
        assertEquals("SS 1001 1000(10)", r.bean.getString("CONSTRAINTTYPE") + " " + r.bean.getString("PREDWONUMTASKID") + " " + r.bean.getString("SUCCWONUMTASKID"));
        // The table bean, declared with - for its set, reads the same set as the dialog bean.
        assertSame(r.bean.getMboSet(), r.app.getDataBean("editconstraints").getMboSet());
        assertTrue(r.fire("editconstraints.setconstraint").contains("event skd.workview.constraintedited -> gantt_app = "
                   + "{\"from\":\"A1\",\"to\":\"A2\",\"type\":\"ss\",\"lag\":4.0,\"optimize\":true}"));
        // The optimize param of 1 is also kept on the session as true.
        assertEquals(true, r.session.getAttribute("optimize"));
        // A second load gives depType in upper case and passes no successor task id or parent
        // wonum.
        r = Runner.load(SCHEDULE + "param depFrom A1\nparam depTo A2\nparam depType SS\nparam depLag 0\nparam depOptimize 0\nparam depPredWonum 1\n"
            + "param depPredDesc p\nparam depSuccWonum 2\nparam depSuccDesc s\nbean editconstraints com.ibm.tivoli.maximo.miniapps.scheduler.beans.SKDEditConstraintDialogBean SKDEDITCONSTRAINT\n");
        // Given as SS here, the type shows as FS.
        assertEquals("FS", r.bean.getString("CONSTRAINTTYPE"));
    }
}
