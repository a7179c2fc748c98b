/*
 * Checks that the inventory issue app bean holds back a save when an issued rotating asset is
 * marked not serviceable, and lets it through after a yes answer or when the asset is serviceable.
 */
package psdi.plusa.webclient.beans.invissue;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.webclient.system.runtime.Runner;

class PlusAInvissueAppBeanTest
{
    /**
     * Location CENTRAL holds an issue of item PUMP on rotating asset A100, and that asset is not
     * serviceable.
     */
    static final String DATA = "mboclass LOCATIONS psdi.app.location.Location\n"
        + "mboclass MATUSETRANS psdi.plusa.app.inventory.PlusAMatUseTrans psdi.plusa.app.inventory.PlusAMatUseTransSet\n"
        + "record LOCATIONS: LOCATION=CENTRAL\n"
        + "  MATUSETRANSISSUE MATUSETRANS: ITEMNUM=PUMP; ROTASSETNUM=A100\n"
        + "    ASSET: ASSETNUM=A100; PLUSASERVICEABLE=N\n"
        + "app INVISSUE LOCATIONS psdi.plusa.webclient.beans.invissue.PlusAInvissueAppBean\n";

    /**
     * Loads the script, edits the description so there is a change, fires SAVE and returns true
     * only when the record no longer needs saving.
     */
    static boolean savedAfter(String data) throws Exception
    {
        Runner r = Runner.load(data);
        r.app.getAppBean().getMbo().setValue("description", "issued");
        r.fire("SAVE");
        return !r.app.getAppBean().getMbo().toBeSaved();
    }

    @Test
    void anAssetThatCannotBeIssuedAsksBeforeTheSave() throws Exception
    {
        // No answer and a NO answer both leave the change unsaved.
        assertFalse(savedAfter(DATA));
        assertFalse(savedAfter(DATA + "answer InvalidIssueAsset NO\n"));
        assertTrue(savedAfter(DATA + "answer InvalidIssueAsset YES\n"));
        assertTrue(savedAfter(DATA.replace("PLUSASERVICEABLE=N", "PLUSASERVICEABLE=Y")));
    }
}
