/*
 * Drives the capability beans through a Runner loaded from a text script. The script declares mbo
 * classes, records with nested child rows, the app and extra beans. Each test then fires named
 * events and checks the returned report string, the handler's returned code and the state of the
 * rows. DATA holds two capabilities: OLD with history flag Y, and FLY with three child links. Of
 * those links only NAV has a VALIDSTATUS row, and only NAV and GPS have a capability row beneath
 * them. Each test appends the bean lines it needs to DATA.
 */
package psdi.plusa.webclient.beans.plusarolca;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.webclient.system.runtime.Runner;

class CapabilityBeansTest
{
    /**
     * Package prefix joined to each bean class name in the scripts, so every bean line names a
     * fully qualified class.
     */
    static final String P = "psdi.plusa.webclient.beans.plusarolca.";
    static final String DATA = "mboclass PLUSACMCAPABILITY psdi.plusa.app.plusacmcapability.PlusACMCapability psdi.plusa.app.plusacmcapability.PlusACMCapabilitySet\n"
        + "mboclass PLUSACMXCAP psdi.plusa.app.plusacmcapability.PlusACMXCap\n"
        + "record PLUSACMCAPABILITY: CAPABILITY=OLD; REVISIONNUM=0; HISTORYFLAG=Y\n"
        + "record PLUSACMCAPABILITY: CAPABILITY=FLY; REVISIONNUM=1; HISTORYFLAG=N\n"
        + "  PLUSACMXCAP: CHILDCAP=NAV; REVISIONNUM=2\n"
        + "    PLUSACMCAPABILITY: CAPABILITY=NAV; REVISIONNUM=2\n"
        + "      VALIDSTATUS: VALUE=APPR\n"
        + "  PLUSACMXCAP: CHILDCAP=RADIO\n"
        + "  PLUSACMXCAP: CHILDCAP=GPS\n"
        + "    PLUSACMCAPABILITY: CAPABILITY=GPS\n"
        + "app PLUSACMCAP PLUSACMCAPABILITY " + P + "PlusACMCapabilityAppBean\n"
        + "bean children " + P + "PlusACMCapabilityDefinitionBean rel:PLUSACMXCAP\n";

    @Test
    void appListsOnlyCurrentCapabilitiesAndRevisesTheShownOne() throws Exception
    {
        Runner r = Runner.load(DATA + "bean revise " + P + "PlusACMReviseCapabilityBean -\n");
        // The results list counts one row, and the shown record is FLY, so OLD with HISTORYFLAG=Y
        // is not listed.
        assertEquals(1, r.app.getResultsBean().getMboSet().count());
        assertEquals("FLY", r.app.getAppBean().getString("capability"));
        // REVCAP on the app is expected to return 2, and execute on the revise bean then replaces
        // the shown record.
        r.fire("PLUSACMCAP.REVCAP");
        assertEquals(2, r.returned);
        r.fire("revise.execute");
        MboRemote current = r.app.getAppBean().getMbo();
        // FLY's revision number goes from 1 to 2, and toBeSaved is already false, so the new
        // revision is saved by execute itself.
        assertEquals("2", current.getString("revisionnum"));
        assertEquals("FLY", current.getString("capability"));
        assertFalse(current.toBeSaved());
    }

    @Test
    void childRevisionGivesTheChildRowTheNewRevisionNumber() throws Exception
    {
        Runner r = Runner.load(DATA + "bean revchild " + P + "PlusACMReviseChildCapabilityBean - parent=children\n");
        // NAV is the selected link at revision 2; after execute the link and the second capability
        // row under it, index 1, both read 3.
        r.fire("execute");
        MboRemote xcap = r.app.getDataBean("children").getMbo();
        assertEquals(3, xcap.getInt("revisionnum"));
        assertEquals(3, xcap.getMboSet("PLUSACMCAPABILITY").getMbo(1).getInt("revisionnum"));
        // Neither the link nor that capability row is left waiting to be saved, and the row is no
        // longer new.
        assertFalse(xcap.toBeSaved() || xcap.getMboSet("PLUSACMCAPABILITY").getMbo(1).isNew());
        // Row 1 is RADIO, which has no capability row; execute there returns 1 and adds none.
        r.app.getDataBean("children").getMboSet().moveTo(1);
        r.fire("execute");
        assertEquals(1, r.returned);
        assertTrue(r.app.getDataBean("children").getMbo().getMboSet("PLUSACMCAPABILITY").isEmpty());
    }

    @Test
    void childStatusWaitsForASaveAndNeedsAStatusToGoTo() throws Exception
    {
        Runner r = Runner.load(DATA);
        // chldstatus takes a child link index: indexes 0 and 1 return 2, while index 2, GPS,
        // reports StatusChangeNotAllowed.
        r.fire("chldstatus=0");
        assertEquals(2, r.returned);
        r.fire("chldstatus=1");
        assertEquals(2, r.returned);
        assertTrue(r.fire("chldstatus=2").contains("error system/StatusChangeNotAllowed"));
        // With the main record edited and unsaved, the same index gives the UnsavedNoUsage message
        // and returns 1.
        r.app.getAppBean().getMbo().setValue("description", "changed");
        assertTrue(r.fire("chldstatus=0").contains("message workorder/UnsavedNoUsage"));
        assertEquals(1, r.returned);
    }

    @Test
    void childChangeStatusSavesTheRowsCapabilityAndSendsItsEventsOn() throws Exception
    {
        Runner r = Runner.load(DATA + "bean status " + P + "PlusACMCapabilityChildChangeStatusBean - parent=children\n");
        // The bean forwards the long-op and dialog OK events to the plusacmcap app, as the event
        // lines in the report show.
        assertTrue(r.fire("beforedolongop").contains("event dolongop -> plusacmcap"));
        assertTrue(r.fire("beforedialogok").contains("event dialogok -> plusacmcap"));
        MboRemote xcap = r.app.getDataBean("children").getMbo();
        MboRemote cap = xcap.getMboSet("PLUSACMCAPABILITY").getMbo(0);
        cap.setValue("status", "APPR");
        // After execute with status APPR set on NAV's capability, the handler returns 2, the link
        // stays selected and the capability is saved.
        r.fire("execute");
        assertEquals(2, r.returned);
        assertTrue(xcap.isSelected());
        assertFalse(cap.toBeSaved());
    }
}
