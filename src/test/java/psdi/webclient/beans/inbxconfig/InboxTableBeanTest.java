/*
 * Checks that an inbox configuration table with no rows gets a default DESCRIPTION column when the
 * bean loads, while an existing STATUS column is kept as the only row.
 */
package psdi.webclient.beans.inbxconfig;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.webclient.system.runtime.Runner;

class InboxTableBeanTest
{
    static final String DATA = "mboclass INBXCONFIG - psdi.app.inbxconfig.InbxConfigSet\n"
        + "app START INBXCONFIG\nbean inbox psdi.webclient.beans.inbxconfig.InboxTableBean INBXCONFIG\n";

    @Test
    void anEmptyInboxGetsItsDefaultColumnsAndIsFetchedAgain() throws Exception
    {
        Runner r = Runner.load(DATA);
        assertEquals(1, r.bean.getMboSet().count());
        assertEquals("DESCRIPTION", r.bean.getMbo().getString("attributename"));
    }

    @Test
    void configuredColumnsAreKept() throws Exception
    {
        Runner r = Runner.load("record INBXCONFIG: ATTRIBUTENAME=STATUS\n" + DATA);
        // The stored table still holds only the STATUS row, so no default was added.
        assertEquals(1, r.server.getTable("INBXCONFIG").size());
        assertEquals("STATUS", r.bean.getMbo().getString("attributename"));
    }
}
