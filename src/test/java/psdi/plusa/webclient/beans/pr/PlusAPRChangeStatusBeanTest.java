/*
 * Checks that the PR change status bean, when approving a PR with an unvalidated vendor
 * capability, changes the status only after a yes to the VendorCapabNotValidated question; other
 * target statuses go straight through.
 */
package psdi.plusa.webclient.beans.pr;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.webclient.system.runtime.Runner;

class PlusAPRChangeStatusBeanTest
{
    /**
     * The PR waits for approval and requests APPROVED, declared as a PRSTATUS synonym of APPR;
     * capability NDT is unvalidated and WELD validated.
     */
    static final String DATA = "mboclass PR psdi.plusa.app.pr.PlusAPR\n"
        + "synonym PRSTATUS APPROVED APPR\n"
        + "record PR: STATUS=WAPPR\n"
        + "  CHANGESTATUS: STATUS=APPROVED\n"
        + "  PLUSAVENDCAPAB: CAPABILITY=NDT; VALIDATED=N\n"
        + "  PLUSAVENDCAPAB: CAPABILITY=WELD; VALIDATED=Y\n"
        + "app PR PR psdi.webclient.system.beans.AppBean\n"
        + "bean status psdi.plusa.webclient.beans.pr.PlusAPRChangeStatusBean rel:CHANGESTATUS\n";

    static String statusAfter(String data) throws Exception
    {
        Runner r = Runner.load(data);
        r.fire("status.execute");
        return r.app.getAppBean().getString("status");
    }

    @Test
    void approvalWithAnUnvalidatedVendorCapabilityAsksFirst() throws Exception
    {
        assertEquals("WAPPR", statusAfter(DATA));
        assertEquals("WAPPR", statusAfter(DATA + "answer VendorCapabNotValidated NO\n"));
        assertEquals("APPROVED", statusAfter(DATA + "answer VendorCapabNotValidated YES\n"));
        assertEquals("APPROVED", statusAfter(DATA.replace("VALIDATED=N", "VALIDATED=Y")));
        // CLOSE is not an approval, so it applies even though NDT is still unvalidated.
        assertEquals("CLOSE", statusAfter(DATA.replace("STATUS=APPROVED", "STATUS=CLOSE")));
    }
}
