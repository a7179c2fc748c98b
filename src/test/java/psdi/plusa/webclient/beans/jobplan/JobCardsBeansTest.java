/*
 * Runs the job card revise dialog for a major and a minor revision of plan JP100 and checks the
 * task card filter's status query. Each case loads the shared script and reads the app bean's
 * current plan.
 */
package psdi.plusa.webclient.beans.jobplan;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.webclient.system.runtime.Runner;

class JobCardsBeansTest
{
    static final String P = "psdi.plusa.webclient.beans.jobplan.";
    /**
     * The JPREVISE record holds the dialog's choices; the minor revision test flips only
     * ISMAJORREV.
     */
    static final String DATA = "mboclass JOBPLAN psdi.app.jobplan.JobPlan\n"
        + "record JOBPLAN: JPNUM=JP100; PLUSAMAJORJPNUM=JP100; PLUSCREVNUM=2; PLUSAJPREVACTIVEFROM=2024-01-01; PLUSAJPREVACTIVETO=2024-05-01 12:00:00\n"
        + "record JPREVISE: ISMAJORREV=Y; MAJREVISION=2; MAJREVISIONNUM=2.0; PLUSCREVNUM=3\n"
        + "app PLUSAJOBCARDS JOBPLAN " + P + "PlusAJobCardsAppBean\n"
        + "bean revise " + P + "PlusAReviseJobPlanBean JPREVISE\n";

    @Test
    void majorRevisionRenamesThePlanAndStartsASecondAfterTheOldOne() throws Exception
    {
        Runner r = Runner.load(DATA);
        r.fire("execute");
        MboRemote revised = r.app.getAppBean().getMbo();
        assertEquals("JP100-2", revised.getString("jpnum"));
        // A major revision restarts the revision counter at zero.
        assertEquals(0, revised.getInt("pluscrevnum"));
        // Worked value: the old plan is active until 12:00:00, so the renamed plan is expected to
        // start one second later, at 12:00:01.
        assertEquals("2024-05-01 12:00:01", revised.getString("plusajprevactivefrom"));
        assertTrue(revised.isNull("plusajprevactiveto"));
        assertFalse(revised.toBeSaved());
    }

    @Test
    void minorRevisionKeepsThePeriodAndCountsAMissingMajorRevisionAsOne() throws Exception
    {
        Runner r = Runner.load(DATA.replace("ISMAJORREV=Y", "ISMAJORREV=N"));
        r.fire("execute");
        MboRemote revised = r.app.getAppBean().getMbo();
        assertEquals("JP100", revised.getString("jpnum"));
        // The plan has no PLUSAMAJREVISIONNUM, so the expected number has 1 before the point.
        assertEquals("1.3", revised.getString("plusamajrevisionnum"));
        assertEquals("2024-05-01 12:00:00", revised.getString("plusajprevactiveto"));
        // A minor revision keeps the old plan, so the set now holds two plans.
        assertEquals(2, r.app.getAppBean().getMboSet().count());
    }

    @Test
    void taskCardFilterShowsThePmsWhoseStatusIsTheExternalActiveValue() throws Exception
    {
        Runner r = Runner.load("synonym PMSTATUS ACT ACTIVE\n" + DATA + "bean taskcards " + P + "PlusATaskCardFilterBean PM\n");
        // The synonym maps internal ACTIVE to external ACT, and the filter is expected to query
        // the external value.
        assertEquals("=ACT", r.bean.getQbe("status"));
    }
}
