/*
 * Checks that the receiving rotating-item bean shows each rotating item of the PO in order: asset
 * A1 first, then A2 after a single next.
 */
package psdi.plusa.webclient.beans.receipts;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.webclient.system.runtime.Runner;

class PlusAReceiveRecRotItemBeanTest
{
    @Test
    void dialogShowsTheRotatingItemsOfTheReceipt() throws Exception
    {
        // Two rotating items share one item number and differ only by asset.
        Runner r = Runner.load("record PO: PONUM=1001\n"
            + "  ROTITEMS: ITEMNUM=PUMP; ASSETNUM=A1\n  ROTITEMS: ITEMNUM=PUMP; ASSETNUM=A2\n"
            + "app RECEIPTS PO psdi.webclient.system.beans.AppBean\n"
            + "bean rotitems psdi.plusa.webclient.beans.receipts.PlusAReceiveRecRotItemBean rel:ROTITEMS\n");
        assertEquals("A1", r.bean.getString("assetnum"));
        r.fire("next");
        assertEquals("A2", r.bean.getString("assetnum"), "the user's first next moves on");
    }
}
