/*
 * Checks the log book setup app bean and its revise dialog bean on two revisions of setup S1,
 * where HISTORYFLAG marks revision 1 as history.
 */
package psdi.plusa.webclient.beans.plusaflbsu;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.webclient.system.runtime.Runner;

class FLBSetupBeansTest
{
    static final String SETUPS = "mboclass PLUSAFLBSETUP psdi.plusa.app.plusaflbsetup.PlusAFLBSetup\n"
        + "app PLUSAFLBSU PLUSAFLBSETUP psdi.plusa.webclient.beans.plusaflbsu.PlusAFLBSetupAppBean\n"
        + "record PLUSAFLBSETUP: SETUPNUM=S1; REVISIONNUM=1; HISTORYFLAG=Y\nrecord PLUSAFLBSETUP: SETUPNUM=S1; REVISIONNUM=2; HISTORYFLAG=N\n";

    @Test
    void theListShowsTheCurrentRevisionsAndARevisionBecomesTheShownRecord() throws Exception
    {
        Runner r = Runner.load(SETUPS + "bean revise psdi.plusa.webclient.beans.plusaflbsu.ReviseFLBSetupBean -\n");
        // Only the non-history revision 2 is listed.
        assertEquals(1, r.app.getResultsBean().count());
        r.fire("plusaflbsu.REVFLBSU");
        assertEquals(2, r.returned);
        // Executing the revise dialog makes revision 3 the shown record and leaves it saved, with
        // nothing pending.
        r.fire("execute");
        assertEquals("3", r.app.getAppBean().getString("revisionnum"));
        assertFalse(r.app.getAppBean().getMbo().toBeSaved());
    }
}
