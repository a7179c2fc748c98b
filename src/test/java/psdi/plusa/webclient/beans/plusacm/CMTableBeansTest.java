/*
 * Tests the plusacm table beans by loading a text script into a Runner, firing events written as
 * strings, and checking the bean's mbos, the control properties and the text each fire returns.
 * The script declares mbo classes, records, an app, controls and the bean under test. BUILD holds
 * three builds: build 10 with two access rows, and builds 11 and 12, which are both named Valve
 * but carry different part numbers under PLUSACMXCAT.PLUSACACAT. Each test loads its own Runner,
 * so no data is shared between tests.
 */
package psdi.plusa.webclient.beans.plusacm;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.webclient.system.runtime.Runner;

class CMTableBeansTest
{
    /**
     * Package prefix joined to the simple bean class names in the bean lines of each script.
     */
    static final String P = "psdi.plusa.webclient.beans.plusacm.";
    /**
     * Indented lines sit under the record above them. Because builds 11 and 12 share the name
     * Valve, a name filter alone matches two rows, and only the part number A12 or B7 tells them
     * apart.
     */
    static final String BUILD = "mboclass PLUSACMBUILD psdi.plusa.app.plusacm.PlusACMBuild\n"
        + "record PLUSACMBUILD: PLUSACMBUILDID=10; NAME=Left wing\n"
        + "  PLUSACMACCESS: PLUSACMACCESSID=1; CMACCESS=P1; ZONE=Z1; PLUSACMBUILDID=10; WORKHOURSFIT=2\n"
        + "  PLUSACMACCESS: PLUSACMACCESSID=2; CMACCESS=P2; PLUSACMBUILDID=10; TOTALHOURS=4\n"
        + "record PLUSACMBUILD: PLUSACMBUILDID=11; NAME=Valve\n"
        + "  PLUSACMXCAT: PART=X\n    PLUSACACAT: PART=A12\n"
        + "record PLUSACMBUILD: PLUSACMBUILDID=12; NAME=Valve\n"
        + "  PLUSACMXCAT: PART=X\n    PLUSACACAT: PART=B7\n"
        + "app plusacm PLUSACMBUILD psdi.webclient.system.beans.AppBean\n";
    /**
     * All three grid controls are declared as required. The tests then check how the access bean
     * changes that property on each control.
     */
    static final String ACCESS = BUILD
        + "control access_table_1_1_grid2_7: datasrc=access; dataattribute=CMACCESS; inputmode=required\n"
        + "control access_table_1_1_grid2_8: datasrc=access; dataattribute=WORKHOURSREMOVE; inputmode=required\n"
        + "control access_table_1_1_grid2_9: datasrc=access; dataattribute=TOTALHOURS; inputmode=required\n"
        + "bean access " + P + "PlusACMAccessTableBean rel:PLUSACMACCESS\n";

    @Test
    void accessHoursAddUpToATotalThatIsThenLocked() throws Exception
    {
        Runner r = Runner.load(ACCESS);
        // Once the bean is loaded, the CMACCESS control no longer carries the required input mode.
        assertNull(r.session.findControl("access_table_1_1_grid2_7").getProperty("inputmode"));
        // Row 0 has WORKHOURSFIT=2, so adding 1.5 hours to remove gives a total of 2 + 1.5 = 3.5.
        // After that the total-hours control turns read-only.
        r.fire("access_table_1_1_grid2_8.setvalue=1.5");
        assertEquals(3.5, r.bean.getMbo().getDouble("totalhours"));
        assertEquals("readonly", r.session.findControl("access_table_1_1_grid2_9").getProperty("inputmode"));
        // Row 1 has TOTALHOURS=4 and no fit hours. For this row the total stays editable and keeps
        // its stored 4.
        r.fire("highlightrow=1");
        assertNull(r.session.findControl("access_table_1_1_grid2_9").getProperty("inputmode"));
        assertEquals(4, r.bean.getMbo().getInt("totalhours"));
        // A negative total is refused with an error, and the stored 4 stays unchanged.
        assertTrue(r.fire("access_table_1_1_grid2_9.setvalue=-2").contains("error plusacm/NegativeValuesNotAllowedErr"));
        assertEquals(4, r.bean.getMbo().getInt("totalhours"));
    }

    @Test
    void accessMayNotRepeatWithoutZoneOnTheSameBuildItemNorInTheSameZone() throws Exception
    {
        Runner r = Runner.load(ACCESS);
        // Adds two new access rows to build 10, each with no zone.
        for (int i = 0; i < 2; i++)
        {
            r.fire("addrow");
            r.bean.getMbo().setValue("plusacmbuildid", "10");
        }
        assertNull(r.session.findControl("access_table_1_1_grid2_9").getProperty("inputmode"));
        // The first P3 on build 10 without a zone is accepted, and the fire reports a result of 1.
        assertTrue(r.fire("access_table_1_1_grid2_7.setvalue=P3").contains("returned 1"));
        r.fire("highlightrow=2");
        // A second P3 without a zone on the same build is refused.
        assertTrue(r.fire("access_table_1_1_grid2_7.setvalue=P3").contains("error plusacm/sameAccessSameBuildItemNoZoneErr"));
        // Stored rows outside the bean's set: P4 in zone Z1 on build 11, and P5 with no zone on
        // build 10.
        String stored = "record PLUSACMACCESS: PLUSACMACCESSID=8; CMACCESS=P4; ZONE=Z1; PLUSACMBUILDID=11\n"
            + "record PLUSACMACCESS: PLUSACMACCESSID=9; CMACCESS=P5; PLUSACMBUILDID=10\n";
        r = Runner.load(ACCESS + stored);
        // Row 0 lies in zone Z1, so P4 is refused even though the stored P4 belongs to another
        // build.
        assertTrue(r.fire("access_table_1_1_grid2_7.setvalue=P4").contains("error plusacm/sameAccessSameZoneErr"));
        r.fire("highlightrow=1");
        // Row 1 has no zone on build 10. Under the default settings, P5 is accepted despite the
        // stored P5 on build 10.
        assertTrue(r.fire("access_table_1_1_grid2_7.setvalue=P5").contains("returned 1"));
        // The same data loaded with this database setting makes the same P5 change fail.
        r = Runner.load("setting mxe.db.url jdbc:h2:mem:i6;MODE=MSSQLServer;DB_CLOSE_DELAY=-1\n" + ACCESS + stored);
        r.fire("highlightrow=1");
        assertTrue(r.fire("access_table_1_1_grid2_7.setvalue=P5").contains("error plusacm/sameAccessSameBuildItemNoZoneErr"));
    }

    @Test
    void buildItemFilterTakesAPartNumberInBracesForOneFilter() throws Exception
    {
        Runner r = Runner.load(BUILD + "bean items " + P + "PlusACMBuildItemTableBean PLUSACMBUILD\n");
        // The text in braces is a part number, matched against PLUSACMXCAT.PLUSACACAT.part.
        r.bean.setQbe("name", "Valve {A12}");
        r.fire("filterrows");
        MboSetRemote items = r.bean.getMboSet();
        // Only build 11 carries part A12.
        assertEquals(1, items.count());
        assertEquals(11, items.getMbo(0).getInt("plusacmbuildid"));
        // After filtering, the name filter keeps only "Valve" and the part filter is cleared. A
        // second filter therefore matches by name alone and finds both 11 and 12.
        assertEquals("Valve", r.bean.getQbe("name"));
        assertEquals("", r.bean.getQbe("PLUSACMXCAT.PLUSACACAT.part"));
        r.fire("filterrows");
        assertEquals(2, items.count());
    }

    @Test
    void buildItemFilterKeepsTheWholeNameBeforeABraceTypedWithoutASpace() throws Exception
    {
        Runner r = Runner.load(BUILD + "bean items " + P + "PlusACMBuildItemTableBean PLUSACMBUILD\n");
        // There is no space before the brace, yet the name still becomes "Valve" and the part
        // filter still selects one build.
        r.bean.setQbe("name", "Valve{A12}");
        r.fire("filterrows");
        assertEquals("Valve", r.bean.getQbe("name"));
        assertEquals(1, r.bean.getMboSet().count());
    }

    @Test
    void changingTheRevisionContextResetsTheDependentTrees() throws Exception
    {
        Runner r = Runner.load(BUILD + "control rev: datasrc=positions; dataattribute=revisioncontext\n"
            + "control desc: datasrc=positions; dataattribute=description\n"
            + "bean position_sysonsys_vtree psdi.webclient.system.beans.DataBean PLUSACMBUILD\n"
            + "bean positions " + P + "PlusACMPositionListBean PLUSACMBUILD\n");
        // Before any where clause is set, the bean shows no rows. With plusacmbuildid > 10, builds
        // 11 and 12 are listed.
        assertEquals(0, r.bean.count());
        r.bean.getMboSet().setWhere("plusacmbuildid > 10");
        assertEquals(2, r.bean.count());
        MboSetRemote tree = r.app.getDataBean("position_sysonsys_vtree").getMboSet();
        tree.moveTo(2);
        // Changing the description leaves the dependent tree at position 2.
        r.fire("desc.setvalue=Main");
        assertEquals(2, tree.getCurrentPosition());
        // Changing the revision context moves the tree back to position 0.
        r.fire("rev.setvalue=2");
        assertEquals("2", r.bean.getMbo().getString("revisioncontext"));
        assertEquals(0, tree.getCurrentPosition());
    }

    @Test
    void rulesRowChangeRefreshesTheVariationTreesAndTheirTables() throws Exception
    {
        // The app is renamed to plusaasset. The cast further down shows the items bean is a
        // PlusACMPositionRulesBean.
        String data = BUILD.replace("app plusacm", "app plusaasset")
            + "bean plusarules_higher_part_table psdi.webclient.system.beans.DataBean PLUSACMBUILD\n"
            + "bean plusarules_items_table " + P + "PlusACMPositionRulesItemsBean rel:PLUSACMACCESS\n";
        Runner r = Runner.load(data);
        MboSetRemote parts = r.app.getDataBean("plusarules_higher_part_table").getMboSet();
        parts.moveTo(2);
        // Highlighting row 1 moves the bean to row 1, resets the higher-part table to 0, and
        // queues refreshes for the items, labels and plusarules variation trees, but not the
        // formulas tree.
        String shown = r.fire("highlightrow=1");
        assertEquals(1, r.bean.getMboSet().getCurrentPosition());
        assertEquals(0, parts.getCurrentPosition());
        assertTrue(shown.contains("event refreshtree -> plusarules_items_variations_tree = refreshall"));
        assertTrue(shown.contains("event refreshtree -> items_variations_tree = refreshall"));
        assertTrue(shown.contains("event refreshtree -> labels_variations_tree"));
        assertFalse(shown.contains("formulas_variations_tree"));
        // Row 1 is the P2 access row. Row index 9 lies past both rows and gives null.
        assertEquals("P2", ((PlusACMPositionRulesBean) r.bean).getMboValueData(1, "cmaccess").getData());
        assertNull(((PlusACMPositionRulesBean) r.bean).getMboValueData(9, "cmaccess"));
    }

    @Test
    void formulaRulesRefreshTheFormulaTreesAndRefuseRowsWithoutASet() throws Exception
    {
        Runner r = Runner.load(BUILD + "bean formulas " + P + "PlusACMPositionRulesBean rel:PLUSACMFORMULA\n");
        assertTrue(r.fire("highlightrow=0").contains("event refreshtree -> formulas_variations_tree"));
        // Splitting on the change message and subtracting one counts how often it appears. Exactly
        // one new formula row is recorded.
        assertEquals(1, r.fire("addrow").split("changed PLUSACMFORMULA \\(new\\)").length - 1);
        // The app runs over PLUSACMMODEL here, and no record is loaded, so addrow on
        // formulas_table is refused with nodynmeters.
        r = Runner.load("app plusacm PLUSACMMODEL psdi.webclient.system.beans.AppBean\n"
            + "bean formulas_table " + P + "PlusACMPositionRulesBean rel:PLUSACMFORMULA\n");
        assertTrue(r.fire("addrow").contains("error plusacm/nodynmeters"));
    }
}
