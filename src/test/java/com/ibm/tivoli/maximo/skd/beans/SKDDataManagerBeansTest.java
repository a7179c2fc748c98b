/*
 * Drives the SCHEDDM data manager beans through Runner with project 42 and its work order and task
 * relation. The load helper joins the shared data, any extra records and the beans of a test, and
 * prefixes short bean class names with the skd beans package. Tests fire events and check where
 * clauses, relationships, counts, session attributes and the report text each event returns.
 */
package com.ibm.tivoli.maximo.skd.beans;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboSetRemote;
import psdi.webclient.system.runtime.Runner;

/** The data manager's record tables, validation dialogs, lookups and constraint dialogs. */
class SKDDataManagerBeansTest
{
    /**
     * Both relationships select by skdprojectid, and project 42 carries work order 1001 and
     * relation 5 beneath it.
     */
    static final String DM = "mboclass SKDPROJECT com.ibm.tivoli.maximo.skd.app.SKDProject\nmboclass WORKORDER psdi.app.workorder.WO\n"
        + "service SCHEDULER com.ibm.tivoli.maximo.skd.service.SKDAppService\n"
        + "record MAXRELATIONSHIP: PARENT=SKDPROJECT; NAME=SKDWORKORDER; WHERECLAUSE=skdprojectid=:skdprojectid\n"
        + "record MAXRELATIONSHIP: PARENT=SKDPROJECT; NAME=WOTASKRELATION; WHERECLAUSE=skdprojectid=:skdprojectid\n"
        + "record SKDPROJECT: SKDPROJECTID=42; NAME=P1; JOBNUM=J1\n  SKDWORKORDER WORKORDER: WONUM=1001; SKDPROJECTID=42\n  WOTASKRELATION: WOTASKRELATIONID=5; SKDPROJECTID=42\n";
    static final String APP = "app SCHEDDM SKDPROJECT com.ibm.tivoli.maximo.skd.beans.SKDProjectDMAppBean\n";

    static Runner load(String more, String beans) throws Exception
    {
        // (?m) lets ^ match at each line, so every bean line whose class does not start with psdi
        // gets com.ibm.tivoli.maximo.skd.beans. put in front.
        return Runner.load(DM + more + APP + beans.replaceAll("(?m)^bean (\\S+) (?!psdi)", "bean $1 com.ibm.tivoli.maximo.skd.beans."));
    }

    @Test
    void resourcesAreTheProjectsAndFilterByTheirValidationMessage() throws Exception
    {
        Runner r = load("mboclass SKDPROJECTRESOURCE com.ibm.tivoli.maximo.skd.app.virtual.SKDProjectResource com.ibm.tivoli.maximo.skd.app.virtual.SKDProjectResourceSet\n"
            + "record SKDPROJECTRESOURCE: SKDPROJECTID=42; CRAFT=ELEC\n  SKDDATAVALRESULT: VALMSG=NOCALENDAR\nrecord SKDPROJECTRESOURCE: SKDPROJECTID=42; ITEMNUM=T1\n"
            + "record SKDPROJECTRESOURCE: SKDPROJECTID=7; CRAFT=MECH\n", "bean b SKDProjectResourceRecordsBean SKDPROJECTRESOURCE\n");
        // Only project 42's two resources are shown; project 7's MECH row is left out.
        assertEquals(2, r.bean.getMboSet().count());
        r.fire("filterByError=NOCALENDAR");
        // Only the ELEC row has a NOCALENDAR result.
        assertEquals(1, r.bean.getMboSet().count());
        // The current row has a craft, so the craft dialog opens.
        assertTrue(r.fire("OVERRIDEAVAILIDALOG").contains("dialog CRAFTOVERRIDEAVAILIDALOG"));
        r.fire("filterByError=nocalendar");
        // The match is case-sensitive: nocalendar finds no rows.
        assertEquals(0, r.bean.getMboSet().count());
        r.fire("filterByError=");
        // An empty value clears the filter; row 1 is the tool item T1, so the tool-item dialog
        // opens.
        r.fire("highlightrow=1");
        assertTrue(r.fire("OVERRIDEAVAILIDALOG").contains("dialog TOOLITEMOVERRIDEAVAILIDALOG"));
    }

    @Test
    void workOrderAndRelationRecordsFilterOnTheirRelationshipAndDownloadWithTheirResults() throws Exception
    {
        // Each case: bean and its relationship, id column, validation object, validation set
        // class.
        for (String[] c : new String[][] { { "SKDWORecordsBean rel:SKDWORKORDER", "workorderid", "SKDWORKORDERVAL", "SKDWorkOrderValSet" },
                                           { "SKDWOTaskRelationRecordsBean rel:WOTASKRELATION", "wotaskrelationid", "SKDWOTASKRELATIONVAL", "SKDWOTaskRelationValSet" } })
        {
            Runner r = load("mboclass " + c[2] + " - com.ibm.tivoli.maximo.skd.app.virtual." + c[3] + "\n", "bean b " + c[0] + "\n");
            r.fire("filterByError=LOOP");
            // The filter appends an id subselect on skddatavalresult for the message to the
            // relationship's where clause; clearing it restores the plain relationship.
            assertEquals("skdprojectid=:skdprojectid and " + c[1] + " in (select objectid from skddatavalresult where valmsg = 'LOOP')", r.bean.getMboSet().getRelationship());
            r.fire("filterByError=");
            assertEquals("skdprojectid=:skdprojectid", r.bean.getMboSet().getRelationship());
            // The download set holds one record with the same WONUM as the bean's current one.
            MboSetRemote download = ((SKDBaseRecordsBean) r.bean).getRemoteForDownload();
            assertEquals(1, download.count());
            assertEquals(r.bean.getMbo().getString("WONUM"), download.getMbo(0).getString("WONUM"));
        }
        Runner r = load("", "bean b SKDWOTaskRelationRecordsBean rel:WOTASKRELATION\n");
        r.bean.getMbo().setValue("RELATIONTYPE", "FS");
        // Saving a changed relation type leaves nothing pending.
        r.fire("save");
        assertFalse(r.bean.getMbo().toBeSaved());
    }

    @Test
    void theValidationDialogsShowTheJobAndChangeTheDataOnceItIsDone() throws Exception
    {
        String jobs = "record MAXASYNCJOBMSG: JOBNUM=J1; SEQUENCE=2; MSGDATE=d2; MESSAGE=second\n"
            + "record MAXASYNCJOBMSG: JOBNUM=J1; SEQUENCE=1; MSGDATE=d1; MESSAGE=first\nrecord MAXASYNCJOBMSG: JOBNUM=J2; SEQUENCE=1; MESSAGE=other\n";
        Runner r = load(jobs, "bean b SKDValidationInPrgBean -\n");
        // Only job J1's messages are listed, ordered by sequence, each as date, three spaces and
        // message.
        assertEquals("d1   first\nd2   second\n", r.bean.getString("VALMSGSTATUS"));
        // With a running job on the project, dook closes the dialog.
        r.app.getAppBean().getMbo().getMboSet("MAXASYNCJOB").add().setValue("STATUS", "RUNNING");
        assertTrue(r.fire("dook").contains("event dialogclose"));
        r = load("  MAXASYNCJOB: STATUS=COMPLETE\n    MAXASYNCJOBPARAM: NAME=OTHER\n    MAXASYNCJOBPARAM: NAME=VALIDATIONTAB\n", "bean b SKDValidationStatusBean rel:MAXASYNCJOB\n");
        r.fire("refreshStatus");
        // refreshStatus narrows the completed job's parameters to VALIDATIONTAB, so OTHER drops
        // out.
        assertEquals("name = 'VALIDATIONTAB'", r.bean.getMbo().getMboSet("MAXASYNCJOBPARAM").getWhere());
        assertEquals(1, r.bean.getMbo().getMboSet("MAXASYNCJOBPARAM").count());
        assertTrue(r.fire("dook").contains("event dialogclose"));
        r = load("", "bean b SKDValidationStillInPrgBean -\n");
        String report = r.fire("longopstillinprogress");
        // The still-in-progress event closes this dialog and opens validationinprogress.
        assertTrue(report.contains("event dialogclose") && report.contains("dialog validationinprogress"), report);
    }

    @Test
    void lookupsOfTheProjectsWorkOrdersFillTheTaskRelation() throws Exception
    {
        String data = "record WORKORDER: WONUM=1001; WOGROUP=1000; TASKID=10; ISTASK=1; WORKORDERID=9\nrecord WORKORDER: WONUM=1002; WOGROUP=1002; ISTASK=0; WORKORDERID=10\n"
            + "record SKDACTIVITY: SKDPROJECTID=42; OBJECTID=9\nrecord SKDACTIVITY: SKDPROJECTID=42; OBJECTID=10\n";
        Runner r = load(data, "bean rel SKDWOTaskRelationRecordsBean rel:WOTASKRELATION\nbean b SKDWODataManagerLookupBean WORKORDER parent=rel\n");
        // The lookup lists only work orders that have an activity in project 42.
        assertEquals("workorderid in (select objectid from skdactivity where skdprojectid = 42)", r.bean.getMboSet().getWhere());
        r.fire("selectrecord=0");
        assertEquals("1000", r.bean.getParent().getMbo().getString("DISPLAYWONUM"));
        // Task 1001 fills the relation with its group 1000 and task id 10.
        assertEquals(10, r.bean.getParent().getMbo().getInt("SUCCTASKID"));
        // Selecting 1002 closes the dialog; as a non-task it fills its own number and clears the
        // task id.
        assertTrue(r.fire("selectrecord=1").contains("event dialogclose"));
        assertEquals("1002", r.bean.getParent().getMbo().getString("DISPLAYWONUM"));
        assertTrue(r.bean.getParent().getMbo().isNull("SUCCTASKID"));
        r = load(data, "bean rel SKDWOTaskRelationRecordsBean rel:WOTASKRELATION\nbean b SKDWOPredDataManagerLookupBean WORKORDER parent=rel\n");
        r.fire("selectrecord=0");
        // The predecessor lookup fills PREDREFWONUM with 1001, PREDWONUM with its group 1000 and
        // PREDTASKID with 10.
        assertEquals("1001 1000 10", r.bean.getParent().getMbo().getString("PREDREFWONUM") + " " + r.bean.getParent().getMbo().getString("PREDWONUM")
                     + " " + r.bean.getParent().getMbo().getString("PREDTASKID"));
    }

    @Test
    void theActualsOfAConstraintChangeTheStatusOfItsWorkOrders() throws Exception
    {
        Runner r = load("record WOTASKRELATION: WOTASKRELATIONID=5\n  PREDECESSOR WORKORDER: WONUM=1001; STATUS=WAPPR\n    WOCHANGESTATUS: STATUS=APPR\n"
            + "  WORKORDER: WONUM=1002; STATUS=WAPPR\n    WOCHANGESTATUS: MEMO=x\nrecord WOTASKRELATION: WOTASKRELATIONID=6\n",
            "bean constraint_showlist psdi.webclient.system.beans.DataBean rel:WOTASKRELATION\nbean b SKDShowConstraintActualsBean WOTASKRELATION\n");
        assertEquals("wotaskrelationid = 5", r.bean.getMboSet().getWhere());
        // The bean shows only relation 5, the one in constraint_showlist; relation 6 is left out.
        assertEquals(1, r.bean.getMboSet().count(), "another relation left out");
        // The predecessor's APPR change is applied and saved, and the success warning is reported.
        assertTrue(r.fire("execute").contains("warning workorder/StatusChangeSuccess"));
        assertEquals("APPR", r.bean.getMbo().getMboSet("PREDECESSOR").getMbo(0).getString("STATUS"));
        assertFalse(r.bean.getMbo().getMboSet("PREDECESSOR").getMbo(0).toBeSaved());
        r.bean.getMbo().getMboSet("PREDECESSOR").getMbo(0).getMboSet("WOCHANGESTATUS").getMbo().setValueNull("STATUS");
        r.bean.getMbo().getMboSet("WORKORDER").getMbo(0).setValue("ACTSTART", "2024-03-01");
        // After clearing the predecessor's new status and giving the successor an actual start,
        // execute reports no success and the successor has nothing pending.
        assertFalse(r.fire("execute").contains("StatusChangeSuccess"));
        assertFalse(r.bean.getMbo().getMboSet("WORKORDER").getMbo(0).toBeSaved());
    }

    @Test
    void aWarningOnOneSideOfTheConstraintKeepsTheSuccessMessageBack() throws Exception
    {
        Runner r = load("record WOTASKRELATION: WOTASKRELATIONID=5\n  PREDECESSOR WORKORDER: WONUM=1001; STATUS=WAPPR\n    WOCHANGESTATUS: STATUS=APPR\n"
            + "  WORKORDER: WONUM=1002; STATUS=WAPPR\n    WOCHANGESTATUS: MEMO=x\n",
            "bean constraint_showlist psdi.webclient.system.beans.DataBean rel:WOTASKRELATION\nbean b SKDShowConstraintActualsBean WOTASKRELATION\n");
        r.bean.getMbo().getMboSet("PREDECESSOR").addWarning(new psdi.util.MXApplicationException("workorder", "late"));
        // A warning already on the predecessor set keeps the success message from being reported.
        assertFalse(r.fire("execute").contains("StatusChangeSuccess"));
    }

    @Test
    void theCircularPathAndTheActivityOfAWorkOrderAreLeftForTheClient() throws Exception
    {
        // The circular result lists work orders 1001 and 1002; the OTHER result is not part of the
        // path.
        String data = "mboclass WOTASKRELATION psdi.app.workorder.WOTaskRelation\nrecord WOTASKRELATION: WOTASKRELATIONID=5\n"
            + "  SKDDATAVALRESULT: VALMSG=CIRCULARDEPENDENCY; VALDATA=1001,1002\n  SKDDATAVALRESULT: VALMSG=OTHER; VALDATA=9\n"
            + "record SKDACTIVITY: SKDPROJECTID=42; ID=A1; OBJECTID=9; OBJECTNAME=WORKORDER\nrecord SKDACTIVITY: SKDPROJECTID=42; ID=A2; OBJECTID=8; OBJECTNAME=WORKORDER\n"
            + "record WORKORDER: WONUM=1001; WORKORDERID=9\nrecord WORKORDER: WONUM=1002; WORKORDERID=8\n";
        Runner r = load(data, "bean rel psdi.webclient.system.beans.DataBean WOTASKRELATION\nbean b SKDShowCircularDependenciesBean - parent=rel\n");
        // 1001 and 1002 map through their ids 9 and 8 to activities A1 and A2, stored in the
        // session as CIRCULARPATH.
        assertEquals(List.of("A1", "A2"), r.session.getAttribute("CIRCULARPATH"));
        r.fire("close");
        // Closing removes the path from the session.
        assertNull(r.session.getAttribute("CIRCULARPATH"));
        r = load(data + "param uniqueid 9\n", "bean b SKDShowActivityHierarchyBean -\n");
        // uniqueid 9 is work order 1001's id, whose activity A1 goes into the session as
        // ACTIVITYID.
        assertEquals("A1", r.session.getAttribute("ACTIVITYID"));
    }

    @Test
    void thePathsOfSeveralCircularDependenciesAreJoinedNumberByNumber() throws Exception
    {
        Runner r = load("mboclass WOTASKRELATION psdi.app.workorder.WOTaskRelation\nrecord WOTASKRELATION: WOTASKRELATIONID=5\n"
            + "  SKDDATAVALRESULT: VALMSG=CIRCULARDEPENDENCY; VALDATA=1001\n  SKDDATAVALRESULT: VALMSG=CIRCULARDEPENDENCY; VALDATA=1002\n"
            + "record SKDACTIVITY: SKDPROJECTID=42; ID=A1; OBJECTID=9; OBJECTNAME=WORKORDER\nrecord SKDACTIVITY: SKDPROJECTID=42; ID=A2; OBJECTID=8; OBJECTNAME=WORKORDER\n"
            + "record WORKORDER: WONUM=1001; WORKORDERID=9\nrecord WORKORDER: WONUM=1002; WORKORDERID=8\n",
            "bean rel psdi.webclient.system.beans.DataBean WOTASKRELATION\nbean b SKDShowCircularDependenciesBean - parent=rel\n");
        // Two CIRCULARDEPENDENCY results, 1001 and 1002, are joined into the one path A1, A2.
        assertEquals(List.of("A1", "A2"), r.session.getAttribute("CIRCULARPATH"));
    }
}
