/*
 * Checks that saving a location marks each stored repair location assignment with whether its
 * dates overlap another assignment, and that these flags are saved along with the location.
 */
package psdi.plusa.webclient.beans.location;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboSetRemote;
import psdi.webclient.system.runtime.Runner;

class PlusAMROLocationAppBeanTest
{
    @Test
    void saveFlagsStoredAssignmentsThatOverlapAnother() throws Exception
    {
        // Worked case: the first row spans ten days and the second starts inside that span with no
        // end, so they overlap. The row a year earlier overlaps nothing, and the fourth row has
        // only an end date.
        Runner r = Runner.load("mboclass LOCATIONS psdi.app.location.Location\n"
            + "mboclass REPLOCASSIGN psdi.plusa.app.workorder.PlusAAssignRepLoc\n"
            + "record LOCATIONS: LOCATION=HANGAR-A\n"
            + "  REPLOCASSIGN: STARTDATE=2024-01-01; ENDDATE=2024-01-10\n"
            + "  REPLOCASSIGN: STARTDATE=2024-01-05\n"
            + "  REPLOCASSIGN: STARTDATE=2023-02-01; ENDDATE=2023-02-02\n"
            + "  REPLOCASSIGN: ENDDATE=2024-02-02\n"
            + "app PLUSALOC LOCATIONS psdi.plusa.webclient.beans.location.PlusAMROLocationAppBean\n");
        MboSetRemote assignments = r.app.getAppBean().getMbo().getMboSet("REPLOCASSIGN");
        // The row added here, before the save, is the fifth in the set.
        assignments.add().setValue("startdate", "2024-01-06");
        r.fire("SAVE");
        // The two overlapping rows get Y and the earlier row gets N. The row without a start date
        // and the row just added stay unflagged.
        assertEquals("Y", assignments.getMbo(0).getString("plusaconflict"));
        assertEquals("Y", assignments.getMbo(1).getString("plusaconflict"));
        assertEquals("N", assignments.getMbo(2).getString("plusaconflict"));
        assertTrue(assignments.getMbo(3).isNull("plusaconflict"));
        assertTrue(assignments.getMbo(4).isNull("plusaconflict"));
        assertFalse(r.app.getAppBean().toBeSaved(), "the flags are saved with the location");
    }
}
