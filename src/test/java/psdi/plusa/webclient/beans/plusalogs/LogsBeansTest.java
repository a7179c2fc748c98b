/*
 * Tests the logs app bean, its create work order dialog bean and the MEL work order bean on trip
 * T1. The trip has problems P1 and P2 and asset AC'1, whose quote checks that the generated SQL
 * escapes it.
 */
package psdi.plusa.webclient.beans.plusalogs;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.webclient.system.runtime.Runner;

class LogsBeansTest
{
    static final String P = "psdi.plusa.webclient.beans.plusalogs.";
    /**
     * PLUSACMWO maps only to a set class, with a dash where the mbo class would go.
     */
    static final String TRIP = "mboclass PLUSACMWO - psdi.plusa.app.ticket.PlusACMSet\n"
        + "app PLUSALOGS PLUSALOGTRIP " + P + "PlusALogsAppBean\n"
        + "record PLUSALOGTRIP: TRIPNUM=T1; SITEID=BEDFORD\n"
        + "  PLUSACMWO: TICKETID=P1; DESCRIPTION=Oil leak\n  PLUSACMWO: TICKETID=P2; DESCRIPTION=Tyre worn\n"
        + "  ASSET: ASSETNUM=AC'1; SITEID=BEDFORD\n"
        + "bean logprob_table psdi.webclient.system.beans.DataBean rel:LOGPROB\n"
        + "bean createwo " + P + "PlusALogsCreateWOBean -\n";

    @Test
    void workOrdersAndTasksAreMadeForTheSelectedLogProblems() throws Exception
    {
        Runner r = Runner.load(TRIP + "bean plusacwo_table psdi.webclient.system.beans.DataBean rel:PLUSACMWO parent=createwo\n");
        // With no problem row selected, createWO only reports logProbSelEmpty.
        assertTrue(r.fire("createwo.createWO").contains("message plusalogs/logProbSelEmpty"));
        r.fire("plusacwo_table.toggleselectrow=1");
        // Selecting row 1 lets createWO make a work order for P2 that copies its description.
        assertTrue(r.fire("createwo.createWO").contains("event dialogok"));
        MboRemote problem = r.bean.getMbo(1);
        assertEquals("Tyre worn", problem.getMboSet("WORKORDER").getMbo(0).getString("description"));
        r.fire("createwo.createTasks");
        // createTasks adds a task as the second work order under P2.
        assertTrue(problem.getMboSet("WORKORDER").getMbo(1).getBoolean("istask"));
        // P1 was never selected, so it gets no work order.
        assertNull(r.bean.getMbo(0).getMboSet("WORKORDER").getMbo(0));
        assertTrue(Runner.load(TRIP).fire("createTasks").contains("message plusalogs/logProbSelEmpty"));
    }

    @Test
    void theQuickFindSetIsScopedToTheApp() throws Exception
    {
        Runner r = Runner.load(TRIP);
        assertEquals("PLUSALOGS", r.app.getAppBean().getQuickFindRemote().getApp());
    }

    @Test
    void melWorkOrdersAreTheOpenOnesOnTheTripsAssetHierarchy() throws Exception
    {
        String wo = "record WORKORDER: WONUM=%s; ASSETNUM=%s; SITEID=BEDFORD; STATUS=%s%s\n";
        Runner r = Runner.load(TRIP + "synonym WOSTATUS CLOSE CLOSE\nrecord ASSET: ASSETNUM=ENG1; SITEID=BEDFORD\n"
            + "record ASSETANCESTOR: ASSETNUM=ENG1; ANCESTOR=AC'1; SITEID=BEDFORD\n" + String.format(wo, "W1", "ENG1", "WAPPR", "; PLUSACMMELID=5")
            + String.format(wo, "W2", "ENG1", "WAPPR", "") + String.format(wo, "W3", "ENG1", "CLOSE", "; PLUSACMMELID=6")
            + String.format(wo, "W4", "APU9", "WAPPR", "; PLUSACMMELID=7") + "bean womel " + P + "PlusALogsWOMELBean WORKORDER\n");
        // Of four work orders only W1 qualifies: W2 has no MEL id, W3 is CLOSE, and W4 is on APU9,
        // outside AC'1's hierarchy.
        assertEquals("W1 1", r.bean.getMbo(0).getString("wonum") + " " + r.bean.getMboSet().count());
        String where = ((MboSet) r.bean.getMboSet()).getUserWhere();
        // The ancestor value appears in the SQL with its quote doubled, as AC''1.
        assertTrue(where.endsWith("and assetnum in (select assetnum from asset where assetnum in (select assetnum from assetancestor where ancestor='AC''1'"
            + " and siteid='BEDFORD') and siteid='BEDFORD')"));
        r = Runner.load(TRIP.replace("  ASSET: ASSETNUM=AC'1; SITEID=BEDFORD\n", "") + "bean womel " + P + "PlusALogsWOMELBean WORKORDER\n");
        // Without an asset on the trip the where clause is 1=2, which matches no rows.
        assertEquals("1=2", ((MboSet) r.bean.getMboSet()).getUserWhere());
    }
}
