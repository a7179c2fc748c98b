/*
 * Checks that the PO change status bean, when approving a PO with an unvalidated vendor
 * capability, changes the status only after a yes to the VendorCapabNotValidated question; other
 * target statuses go straight through.
 */
package psdi.plusa.webclient.beans.po;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.webclient.system.runtime.Runner;

class PlusAPOChangeStatusBeanTest
{
    /**
     * The PO waits for approval and requests APPROVED, declared as a POSTATUS synonym of APPR;
     * capability NDT is unvalidated and WELD validated.
     */
    static final String DATA = "mboclass PO psdi.plusa.app.po.PlusAPO\n"
        + "synonym POSTATUS APPROVED APPR\n"
        + "record PO: STATUS=WAPPR\n"
        + "  CHANGESTATUS: STATUS=APPROVED\n"
        + "  PLUSAVENDCAPAB: CAPABILITY=NDT; VALIDATED=N\n"
        + "  PLUSAVENDCAPAB: CAPABILITY=WELD; VALIDATED=Y\n"
        + "app PO PO psdi.webclient.system.beans.AppBean\n"
        + "bean status psdi.plusa.webclient.beans.po.PlusAPOChangeStatusBean rel:CHANGESTATUS\n";

    static String statusAfter(String data) throws Exception
    {
        Runner r = Runner.load(data);
        r.fire("status.execute");
        return r.app.getAppBean().getString("status");
    }

    @Test
    void approvalWithAnUnvalidatedVendorCapabilityAsksFirst() throws Exception
    {
        // With no scripted answer, or with NO, the PO stays at WAPPR.
        assertEquals("WAPPR", statusAfter(DATA));
        assertEquals("WAPPR", statusAfter(DATA + "answer VendorCapabNotValidated NO\n"));
        assertEquals("APPROVED", statusAfter(DATA + "answer VendorCapabNotValidated YES\n"));
        assertEquals("APPROVED", statusAfter(DATA.replace("VALIDATED=N", "VALIDATED=Y")));
        assertEquals("CLOSE", statusAfter(DATA.replace("STATUS=APPROVED", "STATUS=CLOSE")));
    }
}
