/*
 * Checks the event synch beans by loading the DATA fixture into a Runner, firing dialog events and
 * reading the resulting sets. The Runner builds the records, mbo classes, the PLUSAEVENT app and
 * its beans from the text. The on/off table bean lists rows of the event asset's tree. The dialog
 * bean turns picked rows into actions and marks existing actions for deletion. Variants are made
 * by string replacement on DATA or by appending bean lines, so each test loads its own fixture.
 */
package psdi.plusa.webclient.beans.ticket;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.webclient.system.runtime.Runner;

class EventSynchBeansTest
{
    /**
     * Bean class prefix shared with EventAppBeanTest; the bean lines below append a simple class
     * name to it.
     */
    static final String P = EventAppBeanTest.P;
    /** Aircraft AC1 carries ENG1 (installed, with its action), which carries FAN1 (on and off, no actions); OTHER is elsewhere. */
    static final String DATA = "setting mxe.db.platform 2\nsetting mxe.db.url jdbc:h2:mem:synch;MODE=MSSQLServer;DB_CLOSE_DELAY=-1\n"
        + "mboclass PLUSAEVENT psdi.plusa.app.ticket.PlusAEvent\nmboclass PLUSASAACTION psdi.plusa.app.ticket.PlusASAAction\n"
        + "mboclass PLUSASAONOFF psdi.plusa.app.plusasa.PlusASAOnOff psdi.plusa.app.plusasa.PlusASAOnOffSet\n"
        + "record ASSET: ASSETID=1; ASSETNUM=AC1; SITEID=S1\nrecord ASSET: ASSETID=2; ASSETNUM=ENG1; SITEID=S1\n"
        + "record ASSET: ASSETID=3; ASSETNUM=FAN1; SITEID=S1\nrecord ASSET: ASSETID=9; ASSETNUM=OTHER; SITEID=S1\n"
        + "record SYNONYMDOMAIN: DOMAINID=PLUSAACTIONCAT; VALUE=INSTALLATION; MAXVALUE=INSTALLATION\n"
        + "record SYNONYMDOMAIN: DOMAINID=PLUSAACTIONCAT; VALUE=REMOVAL; MAXVALUE=REMOVAL\n"
        + "record PLUSASAONOFF: PLUSASAONOFFID=5; ASSETID=1; LABEL=AC; ONTIME=2019-01-01; TYPE=G; SITEID=S1\n"
        + "record PLUSASAONOFF: PLUSASAONOFFID=10; ASSETID=2; PARENTASSETID=1; LABEL=L1; ONTIME=2020-01-01; TYPE=N; SITEID=S1\n"
        + "record PLUSASAONOFF: PLUSASAONOFFID=11; ASSETID=3; PARENTASSETID=2; LABEL=L2; ONTIME=2020-02-01; TYPE=N; SITEID=S1\n"
        + "record PLUSASAONOFF: PLUSASAONOFFID=12; ASSETID=3; PARENTASSETID=2; LABEL=L2; OFFTIME=2021-03-01; TYPE=F; SITEID=S1\n"
        + "record PLUSASAONOFF: PLUSASAONOFFID=13; ASSETID=9; PARENTASSETID=8; LABEL=L9; ONTIME=2020-01-01; TYPE=N; SITEID=S1\n"
        + "record PLUSAEVENT: TICKETID=E1; TICKETUID=100; ASSETNUM=AC1; SITEID=S1\n"
        + "  PLUSASAACTION: PLUSASAACTIONID=50; ACTION=INSTALLATION; ACTIONDATE=2020-01-01; ASSETID=2; ROOTASSETID=1; ACTIONUIN=L1; TICKETUID=100\n"
        + "  PLUSASAACTION: PLUSASAACTIONID=51; ACTION=REMOVAL; ACTIONDATE=2022-01-01; ASSETID=2; ROOTASSETID=1; ACTIONUIN=L1; TICKETUID=100\n"
        + "app PLUSAEVENT PLUSAEVENT " + P + "PlusAEventAppBean\n"
        + "bean plusasync_dialog_table2 " + P + "PlusAEventsSynchSaOnOffBean PLUSASAONOFF\n";

    /**
     * Returns the PLUSASAONOFFID of each row in set order, so assertions on the list check order
     * as well as membership; an empty set gives an empty list.
     */
    static List<Long> ids(MboSet set) throws Exception
    {
        List<Long> ids = new ArrayList<Long>();
        for (Mbo m : set.getRows())
            ids.add(m.getLong("PLUSASAONOFFID"));
        return ids;
    }

    @Test
    void theOnOffsOfTheEventsAssetTreeWithoutActionsAreListed() throws Exception
    {
        Runner r = Runner.load(DATA);
        // Only FAN1's on row 11 and off row 12 are expected. ENG1's row 10 already has actions 50
        // and 51, and row 13 hangs under asset 8, outside AC1's tree.
        assertEquals(List.of(11L, 12L), ids((MboSet) r.bean.getMboSet()));
    }

    @Test
    void anEventAssetWithoutOnOffsListsNone() throws Exception
    {
        // NEW1 has no ASSET record, so the table stays empty; the load report serves as the
        // failure message.
        Runner r = Runner.load(DATA.replace("TICKETUID=100; ASSETNUM=AC1", "TICKETUID=100; ASSETNUM=NEW1"));
        assertTrue(ids((MboSet) r.bean.getMboSet()).isEmpty(), r.loadReport);
    }

    @Test
    void theDialogMakesActionsOfThePickedOnOffsAndDeletesThoseWithoutOne() throws Exception
    {
        Runner r = Runner.load(DATA + "bean synch " + P + "PlusAEventsSynchDialogBean -\n");
        MboSet actions = (MboSet) r.app.getAppBean().getMbo().getMboSet("PLUSASAACTION");
        // Row 1, in the order the first test shows, is on/off 12, FAN1's off row.
        r.app.getDataBean("plusasync_dialog_table2").getMboSet().getMbo(1).select();
        r.fire("synch.createSync");
        // The two fixture actions plus the one made from the picked row.
        assertEquals(3, actions.count());
        MboRemote made = actions.getMbo(2);
        // Row 12 is an off row, so it becomes a REMOVAL with these values: asset 3, the root taken
        // from its parent asset 2, label L2 as the action UIN and its OFFTIME as the date.
        assertEquals("REMOVAL 3 2 L2 2021-03-01 00:00:00", made.getString("ACTION") + " " + made.getString("ASSETID") + " "
            + made.getString("ROOTASSETID") + " " + made.getString("ACTIONUIN") + " " + made.getString("ACTIONDATE"));
        // Action 50 matches row 10's install on 2020-01-01 and the new action matches row 12, so
        // both stay. Action 51, a removal dated 2022-01-01 that no on/off row records, is marked.
        // The dialog also posts DELETEMERGE_SYNCDIALOG on the bulletin board for this user.
        r.fire("synch.deleteSync");
        assertFalse(actions.getMbo(0).toBeDeleted() || made.toBeDeleted());
        assertTrue(actions.getMbo(1).toBeDeleted());
        assertTrue(MXServer.getBulletinBoard().isPosted("DELETEMERGE_SYNCDIALOG", r.session.getUserInfo()));
    }

    @Test
    void withoutTheOnOffTableNothingIsMade() throws Exception
    {
        // Renaming the table bean leaves the dialog without its on/off table. Create and merge
        // then return 1, the two fixture actions stay and nothing is posted.
        Runner r = Runner.load(DATA.replace("bean plusasync_dialog_table2", "bean other") + "bean synch " + P + "PlusAEventsSynchDialogBean -\n");
        r.fire("createSync");
        r.fire("mergeSync");
        assertEquals(Integer.valueOf(1), r.returned);
        assertEquals(2, r.app.getAppBean().getMbo().getMboSet("PLUSASAACTION").count());
        assertFalse(MXServer.getBulletinBoard().isPosted("DELETEMERGE_SYNCDIALOG", r.session.getUserInfo()));
    }
}
