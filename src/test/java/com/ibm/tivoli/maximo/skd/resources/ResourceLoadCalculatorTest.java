/*
 * Runs both resource load calculators on a project that has one ELECT craft resource with an
 * eight-hour DAY availability and a ninety-minute load, plus a MECH resource that belongs to
 * another project. Each result is a ListDataSets per resource, holding availability and load
 * bucket sets; the tests read the daily bucket keyed from the first shift's start. The plain
 * calculator passes the stored display value through, while the GSLP calculator translates it with
 * the RESOURCEDISPLAY synonym. Further tests cover override availability, cost-type rows, missing
 * project dates, an unknown project and bucket selection by display code.
 */
package com.ibm.tivoli.maximo.skd.resources;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.tivoli.maximo.skd.app.SKDProject;

import java.sql.ResultSet;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.Test;

import psdi.util.MXApplicationException;
import psdi.webclient.system.runtime.Runner;

class ResourceLoadCalculatorTest
{
    static final String DATA = "mboclass SKDPROJECT com.ibm.tivoli.maximo.skd.app.SKDProject\n"
        + "service SCHEDULER com.ibm.tivoli.maximo.skd.service.SKDAppService\n"
        + "synonym RESOURCEDISPLAY DAILY 2\n"
        + "record SKDPROJECT: SKDPROJECTID=42; NAME=P1; RESOURCEDISPLAY=DAILY; STARTDATEACM=2024-03-01; ENDDATEACM=2024-03-31\n"
        + "record SKDRESOURCE: SKDPROJECTID=42; CRAFT=ELECT\n"
        + "  AVAIL: SHIFTNUM=DAY; STARTTIME=2024-03-04 08:00; ENDTIME=2024-03-04 16:00\n"
        + "  LOAD: STARTTIME=2024-03-04 09:00; ENDTIME=2024-03-04 10:30\n"
        + "record SKDRESOURCE: SKDPROJECTID=7; CRAFT=MECH\n";

    static SKDProject project(Runner r)
    {
        return (SKDProject) r.server.getTable("SKDPROJECT").get(0);
    }

    /**
     * Counts skdlaborhrs rows through the harness's JDBC connection, so the test can see which
     * project's rows were deleted.
     */
    static int laborHrsRows(Runner r) throws Exception
    {
        ResultSet rs = r.server.getDBManager().getConnection(null).createStatement().executeQuery("select count(*) from skdlaborhrs");
        rs.next();
        return rs.getInt(1);
    }

    @Test
    void eachLeafResourceGetsItsDataSetsAndTheProjectsLaborHoursAreCleared() throws Exception
    {
        Runner r = Runner.load(DATA);
        // One labor-hours row for this project and one for project 7.
        r.server.getDBManager().getConnection(null).createStatement().execute("insert into skdlaborhrs values (42), (7)");
        List<ListDataSets> result = new SKDResourceLoadCalculator(project(r)).calculateLaborHrs();
        // Only project 42's row is removed; project 7's row stays.
        assertEquals(1, laborHrsRows(r));
        // The MECH resource belongs to project 7 and is not included.
        assertEquals(1, result.size());
        ListDataSets elect = result.get(0);
        assertEquals("ELECT", elect.resourceName);
        assertEquals("DAILY", elect.listAvailDataSets.resourceDisplay, "the stored display is passed untranslated");
        String day = elect.listAvailDataSets.dailyShiftBucket.calculateKey(elect.shiftDatesList.first().shiftStartDate);
        // 480 is the 08:00–16:00 availability in minutes.
        assertEquals(480, elect.listAvailDataSets.dailyShiftBucket.get(day).getValue());
        // 90 is the 09:00–10:30 load in minutes.
        assertEquals(90, elect.listLoadDataSets.dailyShiftBucket.get(day).getValue());
    }

    @Test
    void theScheduleCalculatorTranslatesTheDisplayAndNeedsProjectDates() throws Exception
    {
        Runner r = Runner.load(DATA);
        List<ListDataSets> result = new SKDGSLPResourceLoadCalculator(project(r)).calculateLaborHrs();
        assertEquals("2", result.get(0).listLoadDataSets.resourceDisplay);
        // Code "2" chooses the daily bucket as the selected data set.
        assertSame(result.get(0).listLoadDataSets.dailyShiftBucket, result.get(0).listLoadDataSets.getSelectedDataSet());
        // Without a project end date the GSLP calculator fails with the failedtopopulatelaborhrs
        // key instead of returning a partial result.
        project(r).setValueNull("ENDDATEACM");
        MXApplicationException e = assertThrows(MXApplicationException.class, () -> new SKDGSLPResourceLoadCalculator(project(r)).calculateLaborHrs());
        assertEquals("failedtopopulatelaborhrs", e.getErrorKey());
    }

    @Test
    void anOverrideRowChangesTheCraftsAvailableHoursOnItsDaysAndALoadKeepsToItsInterruptionShift() throws Exception
    {
        // ALTERNATEAVAIL turns on override rows; the load now starts at 07:00, before the shift,
        // under interruption shift DAY, and the override sets the quantity to 2 on that day.
        Runner r = Runner.load(DATA.replace("RESOURCEDISPLAY=DAILY;", "RESOURCEDISPLAY=DAILY; ALTERNATEAVAIL=1;")
            .replace("LOAD: STARTTIME=2024-03-04 09:00", "LOAD: ACTIVITYID=A1; INTSHIFTNUM=DAY; STARTTIME=2024-03-04 07:00")
            + "record SKDOVERRIDEAVAIL: PROJECTNAME=P1; SHIFTNUM=DAY; CRAFT=ELECT; STARTDATE=2024-03-04; ENDDATE=2024-03-04; QUANTITY=2\n");
        ListDataSets elect = new SKDGSLPResourceLoadCalculator(project(r)).calculateLaborHrs().get(0);
        String day = elect.listAvailDataSets.dailyShiftBucket.calculateKey(elect.shiftDatesList.first().shiftStartDate);
        // Two times 480 minutes gives 960.
        assertEquals(960, elect.listAvailDataSets.dailyShiftBucket.get(day).getValue());
        // 07:00–10:30 is clipped to the DAY shift's 08:00 start, so only 08:00–10:30, which is 150
        // minutes, is counted.
        assertEquals(150, elect.listLoadDataSets.dailyShiftBucket.get(day).getValue());
    }

    @Test
    void aCostTypeResourceIsSkippedAndTheOthersKept() throws Exception
    {
        // The extra resource in data group COSTTYPE must be dropped by both calculators.
        Runner r = Runner.load(DATA + "record SKDRESOURCE: SKDPROJECTID=42; _DATAGROUPNAME=COSTTYPE\n");
        assertEquals(List.of("ELECT"), new SKDGSLPResourceLoadCalculator(project(r)).calculateLaborHrs().stream().map(d -> d.resourceName).toList());
        assertEquals(List.of("ELECT"), new SKDResourceLoadCalculator(project(r)).calculateLaborHrs().stream().map(d -> d.resourceName).toList());
    }

    @Test
    void anUnknownProjectGivesNoResult() throws Exception
    {
        Runner r = Runner.load(DATA);
        SKDProject project = project(r);
        // The project object is taken before the table is cleared, so the calculator is given a
        // project it cannot find and returns null rather than an empty list.
        r.server.getTable("SKDPROJECT").clear();
        assertNull(new SKDResourceLoadCalculator(project).calculateLaborHrs());
    }

    @Test
    void theDisplayCodeChoosesTheBucket()
    {
        // A null display defaults to code "2", the daily bucket, which is not a bucket data set.
        ListAvailDataSets sets = new ListAvailDataSets(null);
        assertFalse(sets.isBucketDataSet());
        assertSame(sets.dailyShiftBucket, sets.getSelectedDataSet());
        assertEquals("2", sets.resourceDisplay);
        sets.monthlyShiftBucket = new com.ibm.tivoli.maximo.util.buckets.AbstractShiftBucketDataSet(Calendar.MONTH);
        // Code "4" chooses the monthly bucket once it is set.
        sets.resourceDisplay = "4";
        assertSame(sets.monthlyShiftBucket, sets.getSelectedDataSet());
        // Code "3" counts as a bucket data set and "5" does not.
        assertFalse(new ListLoadDataSets("5").isBucketDataSet());
        assertTrue(new ListLoadDataSets("3").isBucketDataSet());
    }
}
