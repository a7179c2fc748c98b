/*
 * Exercises the token licence beans: the server-connection test on the app bean, the change-status
 * dialog, the product list save, and releasing a session's token rows when the Runner session
 * ends. Each test loads the APP fragment with its own records and bean line, then asserts on
 * reports, r.returned, or rows read straight from the server tables.
 */
package psdi.webclient.beans.tokenlic;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.mbo.Mbo;
import psdi.webclient.system.runtime.Runner;

class TokenLicBeansTest
{
    static final String APP = "mboclass MAXTOKENLIC psdi.mbo.StatefulMbo\n"
        + "app MAXTOKENLIC MAXTOKENLIC psdi.webclient.beans.tokenlic.TokenLicAppBean\n";

    @Test
    void testServerConnectionNeedsALicencePathAndFindsNoFeatureOnARefusingServer() throws Exception
    {
        assertTrue(Runner.load(APP + "record MAXTOKENLIC: LICENSEPATH=\n").fire("test_server_connection")
            .contains("error tokenlic/serverPortNotSpecified"));
        // A path of only spaces counts as missing, the same as an empty one.
        assertTrue(Runner.load(APP + "record MAXTOKENLIC: LICENSEPATH=   \n").fire("test_server_connection")
            .contains("error tokenlic/serverPortNotSpecified"));
        Runner r = Runner.load(APP + "record MAXTOKENLIC: LICENSEPATH=27000@127.0.0.1\n"
            + "record MAXLICPRDKEYLIST: FEATURENAME=A\nrecord MAXLICPRDKEYLIST: FEATURENAME=B\n");
        // With a port@host path and two feature rows present, the test expects no features found
        // and no returned value.
        assertTrue(r.fire("test_server_connection").contains("error tokenlic/noFeaturesFound"));
        assertNull(r.returned);
    }

    @Test
    void changeStatusDialogChangesTheParentsStatusAndSendsItsEventsOn() throws Exception
    {
        Runner r = Runner.load(APP + "record MAXTOKENLIC: LICENSEPATH=p; STATUS=ACTIVE\n"
            + "record TOKLICSTATUS: STATUS=INACTIVE; MEMO=moved\n"
            + "bean status psdi.webclient.beans.tokenlic.TokenLicChangeStatusBean TOKLICSTATUS\n");
        // The dialog forwards long-operation and dialog-ok events on to the maxtokenlic parent.
        assertTrue(r.fire("beforedolongop").contains("event dolongop -> maxtokenlic"));
        assertTrue(r.fire("beforedialogok").contains("event dialogok -> maxtokenlic"));
        r.fire("execute");
        assertEquals(2, r.returned);
        Mbo lic = r.server.getTable("MAXTOKENLIC").get(0);
        assertEquals("INACTIVE", lic.getString("status"));
        // execute hands back 2, writes INACTIVE onto the parent licence and saves it, so the row
        // is no longer modified.
        assertFalse(lic.isModified());
        r.fire("cancelDialog");
        // cancelDialog hands back 1.
        assertEquals(1, r.returned);
    }

    @Test
    void manageProductsBeanSavesItsSet() throws Exception
    {
        Runner r = Runner.load(APP + "record MAXTOKENLIC: LICENSEPATH=p\nrecord MAXLICPRDKEYLIST: FEATURENAME=A\n"
            + "bean prods psdi.webclient.beans.tokenlic.TokenLicManageProdBean MAXLICPRDKEYLIST\n");
        r.bean.getMbo().setValue("featurename", "B");
        r.fire("save");
        // The save event leaves the edited product row unmodified, showing its set was saved.
        assertFalse(r.server.getTable("MAXLICPRDKEYLIST").get(0).isModified());
    }

    @Test
    void theTokensOfTheUsersSessionAreReleasedWhenItEnds() throws Exception
    {
        Runner r = Runner.load(APP + "record MAXTOKENLIC: LICENSEPATH=p\n");
        // Adds one token row for the runner's own session id and one for another id.
        for (String id : new String[] { r.session.getUISessionID(), "other" })
        {
            Mbo token = r.server.createMbo("TOKENLICSESSION", null);
            token.getValues().put("HTTPSESSIONID", id);
            token.getValues().put("USERID", "WILSON");
            r.server.getTable("TOKENLICSESSION").add(token);
        }
        r.end();
        // Ending the session removes only its own row, so the other one remains.
        assertEquals(1, r.server.getTable("TOKENLICSESSION").size());
        assertEquals("other", r.server.getTable("TOKENLICSESSION").get(0).getString("httpsessionid"));
    }
}
