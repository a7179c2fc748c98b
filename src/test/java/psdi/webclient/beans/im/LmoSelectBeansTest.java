/*
 * Tests the two LMO selection dialogs that add rows to the LMOIMOMP table of integration module
 * IM1, which already holds START. LmoOmpSelectBean offers only the LMOs not yet associated and
 * copies the module's name, version, guid, endpoint and display name onto each new row, while
 * LmoSelectBean lists both LMOs.
 */
package psdi.webclient.beans.im;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.webclient.system.runtime.Runner;

class LmoSelectBeansTest
{
    static final String DATA = "mboclass LMOIMTABLE - psdi.iface.app.im.LmoImTableSet\n"
        + "service OMP psdi.iface.omp.OmpService\n"
        + "app IM MAXIFACEIM psdi.webclient.system.beans.AppBean\n"
        + "record MAXIFACEIM: IMNAME=IM1; IMVERSION=2; OMPGUID=G1; ENDPOINTNAME=EP; DISPLAYNAME=Omp one\n"
        + "  LMOIMOMP: LMONAME=START\n"
        + "record LMO: LMONAME=START; LMONAMESPACE=ns\nrecord LMO: LMONAME=STOP; LMONAMESPACE=ns2\n"
        + "bean lmotable psdi.webclient.system.beans.DataBean rel:LMOIMOMP\n";

    @Test
    void ompSelectionOffersTheLmosNotYetAssociatedAndAddsTheChosenOnes() throws Exception
    {
        Runner r = Runner.load(DATA + "bean select psdi.webclient.beans.im.LmoOmpSelectBean - parent=lmotable\n");
        // Only STOP is offered, because START is already associated.
        assertEquals(1, r.bean.getMboSet().count());
        r.fire("toggleselectrow=0");
        r.fire("callMethod");
        // callMethod returns 1; the added row copies the LMO's name and namespace plus the
        // module's fields, and the selection is cleared afterwards.
        assertEquals(1, r.returned);
        MboSetRemote rows = r.app.getDataBean("lmotable").getMboSet();
        MboRemote added = rows.getMbo(1);
        assertEquals("STOP|ns2|IM1|2|G1|EP|Omp one", String.join("|", added.getString("lmoname"), added.getString("lmonamespace"),
            added.getString("imname"), added.getString("imversion"), added.getString("ompguid"), added.getString("endpointname"),
            added.getString("displayname")));
        assertFalse(r.bean.getMbo(0).isSelected());
    }

    @Test
    void imSelectionFillsTheParentWithTheChosenLmos() throws Exception
    {
        Runner r = Runner.load(DATA + "bean select psdi.webclient.beans.im.LmoSelectBean - parent=lmotable\n");
        // Both LMOs are listed, and toggling row 1 picks STOP.
        assertEquals(2, r.bean.getMboSet().count());
        r.fire("toggleselectrow=1");
        r.fire("callMethod");
        MboRemote added = r.app.getDataBean("lmotable").getMboSet().getMbo(1);
        assertEquals("IM1 STOP", added.getString("imname") + " " + added.getString("lmoname"));
    }
}
