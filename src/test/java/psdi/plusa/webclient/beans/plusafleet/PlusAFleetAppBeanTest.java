package psdi.plusa.webclient.beans.plusafleet;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.webclient.system.runtime.Runner;

class PlusAFleetAppBeanTest
{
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
        + "app PLUSAFLEET PLUSACMFLEET psdi.plusa.webclient.beans.plusafleet.PlusAFleetAppBean\n"
        + "record PLUSACMFLEET: PLUSACMFLEETID=5; NAME=FLEET1; ORGID=EAGLENA; ACTIVE=1\n";

    @Test
    void statisticsCountTheFleetsInstalledAssetsDeliveredAircraftAndEngines() throws Exception
    {
        Runner r = Runner.load(FLEET);
        assertTrue(r.fire("UPDATESTAT").contains("message plusafleetmngmt/statisticsUpdated [FLEET1]"));
        assertEquals("1 1 2 0", r.bean.getString("installedassets") + " " + r.bean.getString("acdelivered") + " "
            + r.bean.getString("assetssdelivered") + " " + r.bean.getString("leadassethours"));
        assertFalse(r.bean.getMbo().toBeSaved());
    }

    @Test
    void evaluationsRunOnASavedFleetAndTheCurrentOneOnlyOnAnActiveFleet() throws Exception
    {
        Runner r = Runner.load(FLEET);
        String out = r.fire("EVALCURRNT");
        assertTrue(out.contains("message plusafleetmngmt/currentfleetevaluated") && out.contains("event dialogclose -> plusafleet"));
        assertTrue(r.fire("EVAULATEFL").contains("message plusafleetmngmt/fleetEvaulated"));
        assertTrue(Runner.load(FLEET.replace("ACTIVE=1", "ACTIVE=0")).fire("EVALCURRNT").contains("error plusafleetmngmt/activerequired"));
        r.bean.getMbo().setValue("name", "FLEET2");
        for (String action : new String[] { "UPDATESTAT", "EVAULATEFL", "EVALCURRNT" })
            assertTrue(r.fire(action).contains("error plusafleul/tobesaved"));
    }
}
