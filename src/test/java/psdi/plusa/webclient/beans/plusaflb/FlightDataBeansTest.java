/*
 * Tests the flight-data beans of the logbook app: deleting and adding fuel, oil and other
 * replenishments, flight status changes, the regularization prompt, changing logbook type,
 * inspection due dates, scheduled inspections, and munition lots. Each test loads the shared
 * FLIGHTS script plus the beans it needs, fires events, and checks messages, returned values and
 * stored records. The flight data table bean is the parent of the replenishment, status and event
 * beans, so all of them act on flight 2.
 */
package psdi.plusa.webclient.beans.plusaflb;

import static org.junit.jupiter.api.Assertions.*;
import static psdi.plusa.webclient.beans.plusaflb.FlightLogbookAppBeanTest.fired;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.webclient.system.runtime.Runner;

class FlightDataBeansTest
{
    static final String P = "psdi.plusa.webclient.beans.plusaflb.";
    /**
     * Logbook FLB1 with flight 2, which is OPEN, has the adjustment flag PLUSAFLBAJUST=1, and may
     * go to DONE. The synonym line ties DONE to CLOSED. The three oil replenishment rows each
     * carry a fueloilother value of 2 and a certified date.
     */
    static final String FLIGHTS = "mboclass PLUSAFLB psdi.plusa.app.plusaflb.PlusAFlightLogBook psdi.plusa.app.plusaflb.PlusAFlightLogBookSet\n"
        + "mboclass PLUSAFLTDATA psdi.plusa.app.plusaflb.PlusAFlightData\nmboclass PLUSAEVENT psdi.plusa.app.plusalf.PlusALFEvent\n"
        + "service MAXVARS psdi.server.MaxVarService\nsynonym PLUSAFLTDTSTATUS DONE CLOSED\n"
        + "app PLUSAFLB PLUSAFLB psdi.webclient.system.beans.AppBean\n"
        + "record PLUSAFLB: FLBNUM=FLB1; STATUS=ACTIVE; ORGID=EAGLENA\n"
        + "  PLUSAFLTDATA: FLIGHTNUM=2; STATUS=OPEN; PLUSAFLBAJUST=1; ORGID=EAGLENA\n    VALIDSTATUS: VALUE=DONE\n"
        + "    PLUSAFLBREPLENISHMENTOIL: FUELOILOTHER=2; CERTIFIEDDATE=2026-03-01 10:15:59\n"
        + "    PLUSAFLBREPLENISHMENTOIL: FUELOILOTHER=2; CERTIFIEDDATE=2026-03-01 10:15:02\n"
        + "    PLUSAFLBREPLENISHMENTOIL: FUELOILOTHER=2; CERTIFIEDDATE=2026-03-02 08:00:00\n"
        + "bean common_flight_data_table " + P + "PlusAFlightDataBean rel:PLUSAFLTDATA\n";
    static final String REPLEN = "bean replen " + P + "PlusAFLBReplenishmentsBean rel:PLUSAFLBREPLENISHMENTOIL parent=common_flight_data_table\n";

    @Test
    void replenishmentsAreDeletedAndUndeletedInTheOrderTheyWereCertified() throws Exception
    {
        // The PLUSAFLBINV setting of 1 turns on the delete-order check.
        Runner r = Runner.load("setting PLUSAFLBINV 1\n" + FLIGHTS + REPLEN);
        // Row 0 cannot be deleted first, but row 2 and then row 1 can.
        assertTrue(r.fire("toggledeleterow=0").contains("error plusaflb/DelReplenInOrder"));
        r.fire("toggledeleterow=2");
        r.fire("toggledeleterow=1");
        assertTrue(r.bean.getMbo(1).toBeDeleted());
        // Undeleting row 2 while row 1 is still marked is refused, whereas undeleting row 1 works.
        assertTrue(r.fire("toggledeleterow=2").contains("error plusaflb/DelReplenInOrder"));
        r.fire("toggledeleterow=1");
        assertFalse(r.bean.getMbo(1).toBeDeleted());
        r = Runner.load(FLIGHTS + REPLEN);
        // Without the setting, row 0 can be deleted straight away.
        r.fire("toggledeleterow=0");
        assertTrue(r.bean.getMbo(0).toBeDeleted());
    }

    @Test
    void replenishmentsAreAddedAsFuelOilOrOther() throws Exception
    {
        Runner r = Runner.load(FLIGHTS + REPLEN);
        // ADDOIL gives 2 and adds a fourth row to the three loaded ones.
        assertEquals(2, fired(r, "ADDOIL"));
        assertEquals(4, r.bean.count());
        r.fire("ADDFUEL");
        r.fire("ADDOTHER");
        MboRemote flight = r.bean.getMboSet().getOwner();
        // Fuel rows are stored with fueloilother 1 and other rows with 3, each in its own relation
        // from the flight; oil rows use 2.
        assertEquals("1 3", flight.getMboSet("PLUSAFLBREPLENISHMENTFUEL").getMbo(0).getString("fueloilother") + " "
            + flight.getMboSet("PLUSAFLBREPLENISHMENTOTHER").getMbo(0).getString("fueloilother"));
    }

    @Test
    void flightStatusNeedsASavedLogBookAndAStatusToGoTo() throws Exception
    {
        Runner r = Runner.load(FLIGHTS);
        // With nothing unsaved and no replenishment bean declared, these events give 2, 2 and 1.
        assertEquals(2, fired(r, "flightdatastatus=0"));
        assertEquals(2, fired(r, "ADDFUEL"));
        assertEquals(1, fired(r, "ADDOIL"));
        r.app.getAppBean().getMbo().setValue("description", "x");
        // An unsaved logbook edit turns the status event into a prompt and sets the returned value
        // to 1.
        assertTrue(r.fire("flightdatastatus=0").contains("message plusafltdata/UnsavedNoUsage"));
        assertEquals(1, r.returned);
        // Without the DONE valid status, the status change fails.
        assertTrue(Runner.load(FLIGHTS.replace("    VALIDSTATUS: VALUE=DONE\n", "")).fire("flightdatastatus=0")
            .contains("error system/StatusChangeNotAllowed"));
    }

    @Test
    void closingARegularizationFlightAsksFirst() throws Exception
    {
        // A status-change child in state OPEN is added under the flight, along with the dialog
        // bean.
        String data = "mboclass FLTSTATUS psdi.mbo.StatusChangeMbo\n" + FLIGHTS.replace("    VALIDSTATUS: VALUE=DONE\n", "    VALIDSTATUS: VALUE=DONE\n    FLTSTATUS: STATUS=OPEN\n")
            + "bean fltstatus " + P + "PlusAFlightChangeStatusBean rel:FLTSTATUS parent=common_flight_data_table\n";
        Runner r = Runner.load(data);
        r.bean.setValue("status", "DONE");
        // With the adjustment flag set and no answer given, the question is shown and the flight
        // stays OPEN and unselected.
        assertTrue(r.fire("execute").contains("question FLBRegularizationFlight01 plusaflb/FLBRegularizationFlight (not answered)"));
        assertEquals("OPEN false", flight(r));
        r = Runner.load(data + "answer FLBRegularizationFlight01 OK\n");
        r.bean.setValue("status", "DONE");
        r.fire("execute");
        // An OK answer lets the change go through, and the flight is selected.
        assertEquals("DONE true", flight(r));
        r = Runner.load(data + "answer FLBRegularizationFlight01 CANCEL\n");
        r.bean.setValue("status", "DONE");
        r.fire("execute");
        assertEquals("OPEN false", flight(r));
        // With the flag at 0 there is no question, and the flight closes at once.
        r = Runner.load(data.replace("PLUSAFLBAJUST=1", "PLUSAFLBAJUST=0"));
        r.bean.setValue("status", "DONE");
        assertFalse(r.fire("execute").contains("question"));
        assertEquals("DONE true", flight(r));
    }

    /**
     * Returns the flight's status and whether it is selected, as text like "OPEN false".
     */
    static String flight(Runner r) throws Exception
    {
        MboRemote flight = r.app.getDataBean("common_flight_data_table").getMbo();
        return flight.getString("status") + " " + flight.isSelected();
    }

    @Test
    void changeTypeGoesToTheShownLogBookOrToTheListsOnes() throws Exception
    {
        // The dialog's virtual record supplies type B and revision 3.
        String dialog = "mboclass PLUSAFLBCHGTYPE - psdi.plusa.app.plusaflb.virtual.PlusAFLBChangeFLBTypeSet\n"
            + "record PLUSAFLBCHGTYPE: FLBTYPE=B; REVISIONNUM=3\nbean chgtype " + P + "PlusAFlightChangeFLBTypeBean PLUSAFLBCHGTYPE\n";
        Runner r = Runner.load(FLIGHTS + "record PLUSAFLB: FLBNUM=FLB2; STATUS=ACTIVE\n" + dialog);
        // On the main tab, singleflb is "1", so only the displayed logbook FLB1 is changed and
        // saved, and FLB2 keeps no type.
        assertEquals("1", r.bean.getString("singleflb"));
        r.fire("execute");
        assertEquals("B 3", r.app.getAppBean().getString("flbtype") + " " + r.app.getAppBean().getString("revisionnum"));
        assertTrue(r.server.getTable("PLUSAFLB").get(1).isNull("flbtype"));
        assertFalse(r.app.getAppBean().getMbo().toBeSaved());
        r = Runner.load(FLIGHTS + "record PLUSAFLB: FLBNUM=FLB2; STATUS=ACTIVE\ntab list\nselect 1\n" + dialog);
        // On the list tab with row 1 selected, singleflb is "0" and only FLB2 changes. FLB1's
        // empty type gives the leading space in " B".
        assertEquals("0", r.bean.getString("singleflb"));
        r.fire("execute");
        assertEquals(" B", r.server.getTable("PLUSAFLB").get(0).getString("flbtype") + " " + r.server.getTable("PLUSAFLB").get(1).getString("flbtype"));
    }

    @Test
    void nextDueDatesOfTheInspectionsAreWorkedOutAndSaved() throws Exception
    {
        Runner r = Runner.load(FLIGHTS + "  PLUSAEVENT: EVENT=E1; LASTDONEDATE=2026-01-01; FREQUENCY=30\n"
            + "bean events " + P + "PlusAFLBEquipInspecListBean rel:PLUSAEVENT\n");
        r.fire("calculateNextDueDates");
        // With a frequency of 30, the computed due date lands thirty days after the last-done
        // date, and it is saved.
        assertEquals("2026-01-31 00:00:00", r.bean.getString("calcduedate"));
        assertFalse(r.bean.getMbo().toBeSaved());
    }

    @Test
    void scheduledInspectionsAreThoseOfTheAssetDueWithinTheForecast() throws Exception
    {
        // Asset AC1 has a 30-day forecast, a HOURS meter limit of 50, and a CYCLES meter with no
        // amount. E1 is overdue, E2 is far off, and E3 is far off by date but has 20 hours left.
        Runner r = Runner.load(FLIGHTS + "  ASSET: ASSETID=5; ASSETNUM=AC1; SITEID=BEDFORD\n    PLUSAFLBSETUP: FORECASTDAYS=30\n"
            + "      PLUSAFLBSETUPMETER: METERNAME=HOURS; FORECASTMETERAMT=50\n      PLUSAFLBSETUPMETER: METERNAME=CYCLES\n"
            + "    PLUSALFEVENT: EVENT=E1; ASSETID=5; CALCDUEDATE=2020-01-01\n    PLUSALFEVENT: EVENT=E2; ASSETID=5; CALCDUEDATE=2099-01-01\n"
            + "    PLUSALFEVENT: EVENT=E3; ASSETID=5; CALCDUEDATE=2099-01-01; FREQUNIT=HOURS; P_LEFT=20\n"
            + "record ASSETANCESTOR: ASSETNUM=AC1; ANCESTOR=AC1; SITEID=BEDFORD\nbean asset psdi.webclient.system.beans.DataBean rel:ASSET\n"
            + "bean inspinfo " + P + "PlusAFLBScheduledInspInfoBean rel:PLUSALFEVENT parent=asset\n");
        // E1 is in by date and E3 by its hours left under the limit of 50, so exactly two events
        // are listed.
        assertEquals("E1 E3 2", r.bean.getMbo(0).getString("event") + " " + r.bean.getMbo(1).getString("event") + " " + r.bean.count());
        // The CYCLES meter, which has no forecast amount, does not appear in the set's
        // relationship.
        assertFalse(r.bean.getMboSet().getRelationship().contains("CYCLES"));
        r = Runner.load(FLIGHTS + "  ASSET: ASSETID=5; ASSETNUM=AC1; SITEID=BEDFORD\n    PLUSAFLBSETUP: SETUP=1\n"
            + "    PLUSALFEVENT: EVENT=E1; ASSETID=5; CALCDUEDATE=2099-01-01\nrecord ASSETANCESTOR: ASSETNUM=AC1; ANCESTOR=AC1; SITEID=BEDFORD\n"
            + "bean asset psdi.webclient.system.beans.DataBean rel:ASSET\nbean inspinfo " + P + "PlusAFLBScheduledInspInfoBean rel:PLUSALFEVENT parent=asset\n");
        // The load report is the failure message, which shows what the script set up.
        assertEquals("E1 1", r.bean.getMbo(0).getString("event") + " " + r.bean.count(), r.loadReport); // no forecast limits nothing
    }

    @Test
    void chosenMunitionLotsGoToTheMunitionAsAListAndTheDialogCloses() throws Exception
    {
        // Munition M1 has lots L1, L2 and L3 below it.
        Runner r = Runner.load(FLIGHTS + "  PLUSAMUNITIONS: ITEM=M1\n    LOTS: LOTNUM=L1\n    LOTS: LOTNUM=L2\n    LOTS: LOTNUM=L3\n"
            + "bean plusaflb_munitions_inv1_table psdi.webclient.system.beans.DataBean rel:PLUSAMUNITIONS\n"
            + "bean lots " + P + "PlusAMultiselectMunitionLotBean rel:LOTS parent=plusaflb_munitions_inv1_table\n");
        r.fire("toggleselectrow=0");
        r.fire("toggleselectrow=2");
        assertTrue(r.fire("copyLots").contains("event dialogcancel"));
        // Selecting rows 0 and 2 gives "L1,L3", joined by a comma with no space, and the dialog
        // closes with dialogcancel.
        assertEquals("L1,L3", r.app.getDataBean("plusaflb_munitions_inv1_table").getString("lotnum"));
    }
}
