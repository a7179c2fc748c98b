/*
 * Checks how AlternateAvailHashMap picks an override quantity for a shift and a craft, crew type
 * or tool item on a date, and how IntShiftData finds an activity's interruption shift. The load
 * helper inserts SKDOVERRIDEAVAIL rows with plain SQL on a restarted server, enables a map for one
 * project and fills it from the database. Each test then asks the map for values on chosen dates
 * and traces which rows win: the dateless default, the latest-starting range, or the later-ending
 * range where two start together. The last test builds IntShiftData by hand with no database.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.data;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.tivoli.maximo.util.DateRange;

import java.sql.Connection;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

import psdi.security.UserInfo;
import psdi.server.MXServer;

class AlternateAvailTest
{
    /**
     * Parses a yyyy-MM-dd day into a Date at local midnight, which is how the range bounds and
     * query dates are compared.
     */
    static Date day(String d) throws Exception
    {
        return new SimpleDateFormat("yyyy-MM-dd").parse(d);
    }

    /** Rows of SKDOVERRIDEAVAIL: project, shift, item, craft, crew type, start, end, quantity. */
    static AlternateAvailHashMap load(String... rows) throws Exception
    {
        // Each call restarts the server, then inserts the given rows and reads them back through
        // the same user's connection key.
        MXServer server = MXServer.restart();
        UserInfo user = new UserInfo("WILSON");
        Connection c = server.getDBManager().getConnection(user.getConnectionKey());
        try (Statement st = c.createStatement())
        {
            for (String row : rows)
                st.execute("insert into SKDOVERRIDEAVAIL (PROJECTNAME, CALNUM, SHIFTNUM, ITEMNUM, CRAFT, AMCREWTYPE, STARTDATE, ENDDATE, QUANTITY) values ("
                           + row + ")");
        }
        // The project name holds a single quote, written doubled as 'P''1' in the SQL rows, so the
        // map must match it as one quote.
        AlternateAvailHashMap map = new AlternateAvailHashMap("P'1");
        map.setEnabled(true);
        // The map is enabled before populateFromDd fills it from the rows of its own project.
        map.populateFromDd(user.getConnectionKey());
        return map;
    }

    @Test
    void aCraftTakesItsDefaultOutsideItsRangesAndTheLatestStartingRangeWithin() throws Exception
    {
        AlternateAvailHashMap map = load("'P''1', 'CAL', 'DAY', null, 'ELECT', null, null, null, 2",
                                         "'P''1', 'CAL', 'DAY', null, 'ELECT', null, DATE '2024-01-01', DATE '2024-01-10', 3",
                                         "'P''1', 'CAL', 'DAY', null, 'ELECT', null, DATE '2024-01-01', DATE '2024-01-10', 1",
                                         "'P''1', 'CAL', 'DAY', null, 'ELECT', null, DATE '2024-01-05', DATE '2024-01-20', 4",
                                         "'OTHER', 'CAL', 'DAY', null, 'MECH', null, null, null, 9");
        // 2024-02-01 lies outside every range, so the dateless row gives the default 2.
        assertEquals(2, map.getResourceAvailValue("DAY", "ELECT", day("2024-02-01")));
        // On 01-07 the two 01-01..01-10 rows and the 01-05..01-20 row all hold; the range starting
        // latest, 01-05, wins with 4.
        assertEquals(4, map.getResourceAvailValue("DAY", "ELECT", day("2024-01-07")));
        // On 01-03 only the two 01-01..01-10 rows hold, and their 3 + 1 gives 4.
        assertEquals(4, map.getResourceAvailValue("DAY", "ELECT", day("2024-01-03")), "quantities of one range are summed");
        // No row names shift NIGHT, so the value is 0.
        assertEquals(0, map.getResourceAvailValue("NIGHT", "ELECT", day("2024-01-07")));
        // The MECH row belongs to project OTHER, so it is never loaded.
        assertEquals(0, map.getResourceAvailValue("DAY", "MECH", day("2024-01-07")), "other projects are not read");
    }

    @Test
    void aToolItemGetsItsRangesOrItsDefaultOrNothing() throws Exception
    {
        AlternateAvailHashMap map = load("'P''1', 'CAL', 'DAY', 'DRILL', null, 'CREWA', DATE '2024-01-01', DATE '2024-01-10', 1",
                                         "'P''1', 'CAL', 'DAY', 'DRILL', null, null, DATE '2024-01-01', DATE '2024-01-15', 2",
                                         "'P''1', 'CAL', 'DAY', 'SAW', null, null, null, null, 5",
                                         "'P''1', 'CAL', 'DAY', 'FILE', null, null, null, null, 0");
        AlternateAvailData drill = map.getToolitemAlternateAvailValue("DRILL", new DateRange(day("2024-01-05"), day("2024-01-06")));
        // Both DRILL ranges start 01-01; the one ending 01-15 with quantity 2 replaces the one
        // ending 01-10 with 1.
        assertEquals(1, drill.ranges.size(), "of two conflicting ranges starting the same day, the later ending wins");
        assertEquals(2, drill.ranges.get(0).getValue());
        AlternateAvailData saw = map.getToolitemAlternateAvailValue("SAW", new DateRange(day("2024-01-05"), day("2024-01-06")));
        // SAW has only a dateless row, returned as one range of 5 that starts at the requested
        // start.
        assertEquals(5, saw.ranges.get(0).getValue());
        assertEquals(day("2024-01-05"), saw.ranges.get(0).getStart());
        // FILE's only row has quantity 0 and HAMMER has no rows; both give null.
        assertNull(map.getToolitemAlternateAvailValue("FILE", new DateRange(day("2024-01-05"), day("2024-01-06"))));
        assertNull(map.getToolitemAlternateAvailValue("HAMMER", new DateRange(day("2024-01-05"), day("2024-01-06"))));
        // The first DRILL row also names crew type CREWA, so CREWA under shift DAY on 01-02 gets
        // its 1.
        assertEquals(1, map.getResourceAvailValue("DAY", "CREWA", day("2024-01-02")), "the crew type of the same row is kept too");
    }

    @Test
    void ofOverlappingToolRangesTheLaterStartingOneWins() throws Exception
    {
        // The ranges 01-01..01-10 and 01-03..01-15 overlap on 01-05; the later start, 01-03 with
        // 2, is kept.
        AlternateAvailHashMap map = load("'P''1', 'CAL', 'DAY', 'DRILL', null, null, DATE '2024-01-01', DATE '2024-01-10', 1",
                                         "'P''1', 'CAL', 'DAY', 'DRILL', null, null, DATE '2024-01-03', DATE '2024-01-15', 2");
        AlternateAvailData drill = map.getToolitemAlternateAvailValue("DRILL", new DateRange(day("2024-01-05"), day("2024-01-06")));
        assertEquals(1, drill.ranges.size());
        assertEquals(2, drill.ranges.get(0).getValue());
    }

    @Test
    void anInterruptionShiftIsTheFirstRangeAddedUnderItsName() throws Exception
    {
        // Activities are keyed by resource and activity, and shift ranges by shift name.
        IntShiftData data = new IntShiftData();
        data.addActivity("R1", "A1", true, "NIGHT");
        data.addActivity("R1", "A1", false, "DAY");
        data.addActivity("R1", "A2", false, "");
        data.addShiftRange("DAY", day("2024-01-01"), day("2024-01-02"));
        data.addShiftRange("NIGHT", day("2024-01-03"), day("2024-01-04"));
        data.addShiftRange("NIGHT", day("2024-01-05"), day("2024-01-06"));
        assertTrue(data.getActivity("R1", "A1").interruptible);
        // A1 keeps interruptible and NIGHT from its first addActivity call, and NIGHT's first
        // added range, starting 01-03, is its interruption shift.
        assertEquals(day("2024-01-03"), data.getIntShift("R1", "A1").shiftStartDate);
        // A2's shift name is empty and R2 was never added, so neither has an interruption shift.
        assertNull(data.getIntShift("R1", "A2"));
        assertNull(data.getIntShift("R2", "A1"));
        assertEquals(2, data.getActivity("R1", "A2").shifts.size());
    }
}
