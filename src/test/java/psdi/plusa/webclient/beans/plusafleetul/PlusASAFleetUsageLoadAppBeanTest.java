/*
 * Checks the STATUS action of the fleet usage load app bean. It returns 2 when each named meter
 * has a reading type and the fleet's assets carry the named meters, and it reports an error
 * otherwise.
 */
package psdi.plusa.webclient.beans.plusafleetul;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.webclient.system.runtime.Runner;

class PlusASAFleetUsageLoadAppBeanTest
{
    static final String LOAD = "app PLUSAFLEETUL PLUSASAFLEETUL psdi.plusa.webclient.beans.plusafleetul.PlusASAFleetUsageLoadAppBean\n"
        + "record PLUSASAFLEETUL: PLUSASAFLEETULID=1; METERNAME1=HOURS; METERTYPE1=CONTINUOUS\n"
        + "  PLUSASAFLEET: ASSETNUM=AC1; METER1.VALUE=12\n";

    @Test
    void statusNeedsAReadingTypeForEachMeterAndTheMetersOnTheFleetsAssets() throws Exception
    {
        Runner r = Runner.load(LOAD + "record ASSETMETER: ASSETNUM=AC1; METERNAME=HOURS\n");
        r.fire("STATUS");
        assertEquals(2, r.returned);
        // An asset meter named CYCLES instead of HOURS gives the hasInitialMeter error.
        assertTrue(Runner.load(LOAD + "record ASSETMETER: ASSETNUM=AC1; METERNAME=CYCLES\n").fire("STATUS").contains("error plusafleul/hasInitialMeter"));
        // Naming a second meter without a reading type gives the getreadingtype error.
        assertTrue(Runner.load(LOAD.replace("METERTYPE1=CONTINUOUS", "METERNAME2=CYCLES")).fire("STATUS").contains("error plusafleul/getreadingtype"));
        // With the value moved to meter 2 and left empty, STATUS still returns 2.
        r = Runner.load(LOAD.replace("METER1.VALUE=12", "METER2.VALUE="));
        r.fire("STATUS");
        assertEquals(2, r.returned);
    }
}
