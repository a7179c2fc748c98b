/*
 * Tests the statistics and evaluation actions of the fleet app bean against FLEET. FLEET is a
 * fixture of fleet memberships, install records, models mapped to AIRCRAFT or ENGINE through the
 * PLUSAMODELCLASS synonym, assets and meter readings. Each test fires an action name and then
 * reads either the fleet bean's fields or the PLUSASAFLEET table, which members turns into a
 * compact string.
 */
package psdi.plusa.webclient.beans.plusafleet;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.webclient.system.runtime.Runner;

class PlusAFleetAppBeanTest
{
    /**
     * Fleet 5 holds assets 101 to 103. Only 101 and 102 have install records, and 102's has an off
     * time, so 101 is the only asset of fleet 5 still installed; 104 belongs to fleet 6.
     */
    static final String FLEET = "service MAXVARS psdi.server.MaxVarService\nsetting PLUSATSNUNITS HOURS\n"
        + "record PLUSASAFLEET: FLEETID=5; ASSETID=101; SITEID=BEDFORD; ASSETMODELID=1\n"
        + "record PLUSASAFLEET: FLEETID=5; ASSETID=102; SITEID=BEDFORD; ASSETMODELID=2\n"
        + "record PLUSASAFLEET: FLEETID=5; ASSETID=103; SITEID=BEDFORD; ASSETMODELID=2\n"
        + "record PLUSASAFLEET: FLEETID=6; ASSETID=104; SITEID=BEDFORD; ASSETMODELID=1\n"
        + "record PLUSASAONOFF: ASSETID=101; SITEID=BEDFORD; ONTIME=2020-01-01; PARENTASSETID=900\n"
        + "record PLUSASAONOFF: ASSETID=102; SITEID=BEDFORD; ONTIME=2020-01-01; OFFTIME=2021-01-01; PARENTASSETID=900\n"
        + "record PLUSASAONOFF: ASSETID=104; SITEID=BEDFORD; ONTIME=2020-01-01; PARENTASSETID=900\n"
        + "record PLUSACMMODEL: PLUSACMMODELID=1; CLASS=JET\nrecord PLUSACMMODEL: PLUSACMMODELID=2; CLASS=TURBOFAN\n"
        + "record SYNONYMDOMAIN: DOMAINID=PLUSAMODELCLASS; VALUE=JET; MAXVALUE=AIRCRAFT\n"
        + "record SYNONYMDOMAIN: DOMAINID=PLUSAMODELCLASS; VALUE=TURBOFAN; MAXVALUE=ENGINE\n"
        + "record ASSET: ASSETID=101; SITEID=BEDFORD; PLUSAMODELID=1; PLUSAISENDITEM=Y; STATUS=OPERATING\n"
        + "record ASSET: ASSETID=102; SITEID=BEDFORD; PLUSAMODELID=2; STATUS=OPERATING\nrecord ASSET: ASSETID=105; SITEID=BEDFORD; PLUSAMODELID=1; PLUSAISENDITEM=Y\n"
        + "record ASSET: ASSETID=106; SITEID=BEDFORD; PLUSAMODELID=2\n"
        + "record METERREADING: ASSETID=101; SITEID=BEDFORD; METERNAME=HOURS; READINGDATE=2025-01-01; READING=1500\n"
        + "record METERREADING: ASSETID=102; SITEID=BEDFORD; METERNAME=HOURS; READINGDATE=2025-01-01; READING=3400\n"
        + "record METERREADING: ASSETID=102; SITEID=BEDFORD; METERNAME=CYCLES; READINGDATE=2025-01-01; READING=9000\n"
        + "app PLUSAFLEET PLUSACMFLEET psdi.plusa.webclient.beans.plusafleet.PlusAFleetAppBean\n"
        + "record PLUSACMFLEET: PLUSACMFLEETID=5; NAME=FLEET1; ORGID=EAGLENA; ACTIVE=1\n";

    @Test
    void statisticsCountTheFleetsInstalledAssetsDeliveredAircraftAndEngines() throws Exception
    {
        Runner r = Runner.load(FLEET);
        assertTrue(r.fire("UPDATESTAT").contains("message plusafleetmngmt/statisticsUpdated [FLEET1]"));
        // Expected values: installed 1 (asset 101), aircraft delivered 1, assets delivered 2, lead
        // hours 3400 and one serviceable spare. 3400 is the larger of the two HOURS readings; the
        // CYCLES reading of 9000 is not used.
        assertEquals("1 1 2 3400 1", r.bean.getString("installedassets") + " " + r.bean.getString("acdelivered") + " "
            + r.bean.getString("assetssdelivered") + " " + r.bean.getString("leadassethours") + " " + r.bean.getString("servspareassets"));
        // The replaced text is asset 101's status, so 101 becomes BROKEN. The spare count is then
        // left null, and the fleet has nothing pending save.
        r = Runner.load(FLEET.replace("STATUS=OPERATING\nrecord ASSET: ASSETID=102", "STATUS=BROKEN\nrecord ASSET: ASSETID=102"));
        r.fire("UPDATESTAT");
        assertTrue(r.bean.getMbo().isNull("servspareassets"));
        assertFalse(r.bean.getMbo().toBeSaved());
        // The platform setting placed first makes the statistics run fail, so the action reports
        // an unknown error and never the success message.
        r = Runner.load("setting mxe.db.platform 4\n" + FLEET);
        String failed = r.fire("UPDATESTAT");
        assertTrue(failed.contains("error system/unknownerror") && !failed.contains("statisticsUpdated"), failed);
    }

    @Test
    void spareAssetsAreCountedWhenAnyInstalledAssetIsServiceable() throws Exception
    {
        // An install record for 103 raises the installed count to 2, and because 101 is still
        // serviceable the spare count becomes 2 as well.
        Runner r = Runner.load(FLEET + "record PLUSASAONOFF: ASSETID=103; SITEID=BEDFORD; ONTIME=2020-01-01; PARENTASSETID=900\n");
        r.fire("UPDATESTAT");
        assertEquals("2 2", r.bean.getString("installedassets") + " " + r.bean.getString("servspareassets"));
    }

    @Test
    void evaluationsRunOnASavedFleetAndTheCurrentOneOnlyOnAnActiveFleet() throws Exception
    {
        Runner r = Runner.load(FLEET);
        String out = r.fire("EVALCURRNT");
        assertTrue(out.contains("message plusafleetmngmt/currentfleetevaluated") && out.contains("event dialogclose -> plusafleet"));
        // A trailing dash marks a removed membership. Evaluating the current fleet marks 5/103
        // removed and adds 105 and 106 to fleet 5, and fleet 6 is left alone.
        assertEquals("5/101 5/102 5/103- 6/104 5/105 5/106", members(r));
        r = Runner.load(FLEET);
        assertTrue(r.fire("EVAULATEFL").contains("message plusafleetmngmt/fleetEvaulated"));
        // The full evaluation also marks 6/104 removed and adds 101 and 105 to fleet 6.
        assertEquals("5/101 5/102 5/103- 6/104- 5/105 6/101 6/105", members(r));
        assertTrue(Runner.load(FLEET.replace("ACTIVE=1", "ACTIVE=0")).fire("EVALCURRNT").contains("error plusafleetmngmt/activerequired"));
        // The rename leaves the fleet unsaved, and each of the three actions then refuses with the
        // tobesaved error.
        r.bean.getMbo().setValue("name", "FLEET2");
        for (String action : new String[] { "UPDATESTAT", "EVAULATEFL", "EVALCURRNT" })
            assertTrue(r.fire(action).contains("error plusafleul/tobesaved"));
    }

    /**
     * Lists the table rows as fleetid/assetid in stored order, with a dash after any row whose
     * removed field is set.
     */
    static String members(Runner r) throws Exception
    {
        StringBuilder s = new StringBuilder();
        for (psdi.mbo.Mbo m : r.server.getTable("PLUSASAFLEET"))
            s.append(" " + m.getString("fleetid") + "/" + m.getString("assetid") + (m.isNull("removed") ? "" : "-"));
        return s.toString().trim();
    }
}
