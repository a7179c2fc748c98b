/*
 * Checks the dialog that adds task cards and work orders to work package WP1 from the projected
 * events of its asset AC1. A search projects the asset's PLUSALFEVENT rows into
 * PLUSALFEVENTPROJECTION. The dialog's flags, QBE fields and frequency criteria become the user
 * where of the projection bean. Execute then turns the selected rows, or with none selected all
 * listed rows, into PLUSAWRKPCKGCONTENT_PM or _WO rows, after the scripted confirmations. DATA
 * builds on WorkPackageBeansTest.WP, and the helpers read the package's asset and run the first
 * search.
 */
package psdi.plusa.webclient.beans.workpackage;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.Runner;

class AddTasksDialogBeanTest
{
    /**
     * Bean class prefix shared with the work package tests, so bean lines name classes of that
     * package.
     */
    static final String P = WorkPackageBeansTest.P;
    /** WP1's asset AC1 has four scheduled events: PM1's (already in WP1), PM2's on W2 (under W0), W3's, and PM2's again on W4. */
    static final String DATA = WorkPackageBeansTest.WP.replace("app PLUSAWP", "  PLUSAASSET ASSET: ASSETNUM=AC1; PLUSAPROJFREQUENCY=30\n"
        + "    PLUSALFEVENT: PMUID=11; PMNUM=PM1; WONUM=W1; WORKORDERID=1; SITEID=S1; CALCDUEDATE=2024-06-01\n"
        + "    PLUSALFEVENT: PMUID=12; PMNUM=PM2; WONUM=W2; WORKORDERID=2; SITEID=S1; CALCDUEDATE=2024-07-01\n"
        + "    PLUSALFEVENT: WONUM=W3; WORKORDERID=3; SITEID=S1\n    PLUSALFEVENT: PMUID=12; PMNUM=PM2; WONUM=W4; WORKORDERID=4; SITEID=S1\n"
        + "  PLUSAWPADDTASKS: INCTASKCARDWOS=0\napp PLUSAWP")
        + "mboclass PLUSALFEVENTPROJECTION psdi.plusa.app.plusalf.PlusALFEventProjection psdi.plusa.app.plusalf.PlusALFEventProjectionSet\n"
        + "record WORKORDER: WORKORDERID=1; WONUM=W1; SITEID=S1\nrecord WORKORDER: WORKORDERID=2; WONUM=W2; SITEID=S1; PARENT=W0\n"
        + "record WORKORDER: WORKORDERID=3; WONUM=W3; SITEID=S1\nrecord WORKORDER: WORKORDERID=4; WONUM=W4; SITEID=S1\n"
        + "record PLUSAWRKPCKGCONTENT: PMUID=11; WPNUM=WP1; SITEID=S1\n"
        + "bean projection psdi.webclient.system.beans.DataBean PLUSALFEVENTPROJECTION\ncontrol maint_projection_table: datasrc=projection\n"
        + "bean addtasks " + P + "PlusAWPAddTasksWODialogBean rel:PLUSAWPADDTASKS\n";

    static MboRemote asset(Runner r) throws Exception
    {
        // First row of the package's PLUSAASSET relation, AC1, whose projection fields the dialog
        // and search update.
        return r.app.getAppBean().getMbo().getMboSet("PLUSAASSET").getMbo(0);
    }

    static Runner searched(String data) throws Exception
    {
        Runner r = Runner.load(data);
        // Most tests pick or add from projected rows, so the search has to run before execute.
        r.fire("doSearch");
        return r;
    }

    @Test
    void theSearchProjectsTheAssetsEventsOnceAndFiltersOutTheTaskCardsAlreadyInThePackage() throws Exception
    {
        Runner r = Runner.load(DATA);
        // Opening the dialog marks the projection criteria as modified and clears the asset's
        // frequency of 30.
        assertTrue(asset(r).getBoolean("PLUSAISPROJCRITMODIFIED"));
        assertTrue(asset(r).isNull("PLUSAPROJFREQUENCY"));
        // A QBE set on the dialog is passed on to the PM relation of the projection set.
        r.bean.setQbe("PLUSAATACODE", "32");
        r.fire("doSearch");
        DataBean projection = r.app.getDataBean("projection");
        // Of the four events, PM1's is left out as already in WP1 and W3's has no PMUID, which
        // leaves PM2's two events.
        assertEquals(2, projection.count(), "PM2's on W2 and W4");
        // The first row carries RUNID 1 and, as its estimated due date, W2's CALCDUEDATE of
        // 2024-07-01.
        assertEquals("1 2024-07-01 00:00:00", projection.getMbo(0).getString("RUNID") + " " + projection.getMbo(0).getString("ESTDUEDATE"));
        // The search resets the flag, and the repeat search below adds no second projection.
        assertFalse(asset(r).getBoolean("PLUSAISPROJCRITMODIFIED"));
        String where = ((MboSet) projection.getMboSet()).getUserWhere();
        // The site, the asset and the work order filter open the where; the parenthesis goes on
        // with the work orders allowed.
        assertTrue(where.startsWith("siteid='S1' and assetnum = 'AC1' and (wonum is null or wonum in ("), where);
        // The tail keeps only rows with a PM that WP1 does not already hold in its content table.
        assertTrue(where.endsWith(" and (pmuid is not null and pmuid not in (select pmuid from plusawrkpckgcontent where pmuid is not null and wpnum='WP1' and siteid='S1'))"), where);
        assertEquals("32", projection.getMboSet().getQbe("PM.PLUSAATACODE"));
        r.fire("doSearch");
        // Four rows, one for each event: the repeat search projected nothing more.
        assertEquals(4, r.server.getTable("PLUSALFEVENTPROJECTION").size());
        r.bean.getMbo().setValue("INCCHILDREN", "Y");
        r.bean.getMbo().setValue("INCWOWITHOUTTASK", "Y");
        // With child work orders and work orders without task included, the asset clause no longer
        // follows the site, and rows without a PM pass if their work order is in no package.
        r.fire("doSearch");
        where = ((MboSet) projection.getMboSet()).getUserWhere();
        assertTrue(where.startsWith("siteid='S1' and (wonum is null") && where.contains(" and ((pmuid is null and wonum not in (select wonum from plusawrkpckg))"), where);
        // Resetting the search clears the dialog's flags and its QBE.
        r.fire("resetSearchCriterias");
        assertFalse(r.bean.getBoolean("INCCHILDREN"));
        assertNull(r.bean.getQbe("PLUSAATACODE"));
        // Resetting the projection criteria removes every projected row.
        r.fire("resetProjectionCriteria");
        assertTrue(r.server.getTable("PLUSALFEVENTPROJECTION").isEmpty());
    }

    @Test
    void frequencyCriteriaAreChainedByTheirOperatorsAndAnOperatorNeedsANextCriterion() throws Exception
    {
        Runner r = Runner.load(DATA);
        MboRemote dialog = r.bean.getMbo();
        // Criterion 1 is calendar, due in 3 weeks, joined by OR to a meter criterion on hours.
        // That one is joined by AND to criterion 3, which starts on 2024-01-01.
        for (String[] v : new String[][] { { "FREQTYPE1", "CALENDAR" }, { "FREQUNIT1", "WEEKS" }, { "DUEIN1", "3" }, { "SEARCHCRITERIA1", "OR" },
            { "FREQTYPE2", "METER" }, { "FREQUNIT2", "HOURS" }, { "SEARCHCRITERIA2", "AND" }, { "FROM3", "2024-01-01" } })
            dialog.setValue(v[0], v[1]);
        r.fire("doSearch");
        String where = ((MboSet) r.app.getDataBean("projection").getMboSet()).getUserWhere();
        // A calendar criterion matches units found in the FREQUNIT synonym domain and caps the
        // estimated due date.
        assertTrue(where.contains(" and ((frequnit in (select value from synonymdomain where domainid='FREQUNIT') and estduedate <= TIMESTAMP '"), where);
        // The AND groups criteria 2 and 3 inside the OR's second branch: a non-calendar unit of
        // HOURS, plus a due date from 2024-01-01.
        assertTrue(where.endsWith(") or ((frequnit not in (select value from synonymdomain where domainid='FREQUNIT') and frequnit='HOURS')"
            + " and (estduedate >= TIMESTAMP '2024-01-01 00:00:00') ))"), where);
        dialog.setValueNull("FROM3");
        // Without FROM3, the AND after criterion 2 has nothing to join and the search is refused.
        assertTrue(r.fire("doSearch").contains("error plusamntpl/invalidAndOrTreshIntCriteria"));
        // Puts LEFT 15 on W2's event and LEFT 40 on W4's; both patterns match only the event
        // lines, where WONUM comes before WORKORDERID.
        r = Runner.load(DATA.replace("W2; WORKORDERID=2; SITEID=S1;", "W2; WORKORDERID=2; SITEID=S1; LEFT=15;").replace("W4; WORKORDERID=4; SITEID=S1", "W4; WORKORDERID=4; SITEID=S1; LEFT=40"));
        r.bean.getMbo().setValue("DUEIN1", "20");
        assertFalse(r.fire("doSearch").contains("error"));
        // Due in 20 keeps W2, with 15 left, and drops W4, with 40 left.
        assertEquals("W2", r.app.getDataBean("projection").getString("wonum"), "the units left by the due-in");
        assertEquals(1, r.app.getDataBean("projection").count());
    }

    @Test
    void addingAllAsksFirstAndTakesTheTaskCardsAndWorkOrdersNotYetInThePackage() throws Exception
    {
        // Includes work orders without task and gives WP0 the work order W90.
        String data = DATA.replace("INCTASKCARDWOS=0", "INCTASKCARDWOS=0; INCWOWITHOUTTASK=1").replace("WPNUM=WP0;", "WPNUM=WP0; WONUM=W90;");
        Runner r = searched(data + "answer ConfirmListActionId CANCEL\n");
        // With nothing selected, execute asks before adding all. The 3 counted are W2, W3 and W4,
        // and the cancel answer adds nothing.
        assertTrue(r.fire("execute").contains("question ConfirmListActionId jspmessages/ConfirmListAction [3] (answered 4)"), "W1 with PM1 already in the package left out");
        assertEquals(1, WorkPackageBeansTest.set(r, "PLUSAWRKPCKGCONTENT_PM").count());
        // Confirming both the list question and the hierarchy question lets the add go through.
        r = searched(data + "answer ConfirmListActionId OK\nanswer plusARemoveWOPkg YES\n");
        r.fire("execute");
        MboSetRemote taskCards = WorkPackageBeansTest.set(r, "PLUSAWRKPCKGCONTENT_PM");
        // PM2 gets a single new task card, taking W2, placed after PM1's.
        assertEquals(2, taskCards.count());
        assertEquals("12 W2", taskCards.getMbo(1).getString("PMUID") + " " + taskCards.getMbo(1).getString("CONTENTWONUM"));
        // W3 has no PM, so it goes into the work order content instead.
        assertEquals("W3", WorkPackageBeansTest.set(r, "PLUSAWRKPCKGCONTENT_WO").getMbo(0).getString("CONTENTWONUM"));
    }

    @Test
    void aPickedWorkOrderInAHierarchyIsTakenOutOfItOnceConfirmedAndATaskCardTakesOneWorkOrder() throws Exception
    {
        // W2 has parent W0, so picking it raises the hierarchy question.
        Runner r = searched(DATA + "answer plusARemoveWOPkg CANCEL\n");
        r.app.getDataBean("projection").getMbo(0).select();
        assertTrue(r.fire("execute").contains("question plusARemoveWOPkg plusawo/removeWOsFromHierarchy [W2] (answered 4)"));
        // A cancelled hierarchy question reports a return of 0.
        assertEquals(Integer.valueOf(0), r.returned);
        r = searched(DATA + "answer plusARemoveWOPkg YES\n");
        r.app.getDataBean("projection").getMbo(0).select();
        r.fire("execute");
        // Once confirmed, W2 becomes the work order of PM2's new task card.
        assertEquals("W2", WorkPackageBeansTest.set(r, "PLUSAWRKPCKGCONTENT_PM").getMbo(1).getString("CONTENTWONUM"));
        r = searched(DATA);
        // Selects both rows, which are two events of the same PM2.
        r.app.getDataBean("projection").getMboSet().select(0, 2);
        // A task card takes only one work order, so adding both is refused.
        assertTrue(r.fire("execute").contains("error plusawo/taskCardHasMultipeWOs"));
        // Sets PLUSAADDEXWO on WP1, the only record with HISTORYFLAG=N; the picked row is then
        // added without the hierarchy question.
        r = searched(DATA.replace("HISTORYFLAG=N", "HISTORYFLAG=N; PLUSAADDEXWO=1"));
        r.app.getDataBean("projection").getMbo(0).select();
        assertFalse(r.fire("execute").contains("question"));
        assertEquals(2, WorkPackageBeansTest.set(r, "PLUSAWRKPCKGCONTENT_PM").count());
    }
}
