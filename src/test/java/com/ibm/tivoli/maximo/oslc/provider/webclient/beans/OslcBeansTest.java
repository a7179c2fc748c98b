/*
 * Checks three OSLC web beans against data loaded into Runner under the OSLCRES app.
 * ResourceQueryDefBean copies public queries of the apps behind a resource's integration object
 * and fills new rows with that object. SelectAttributeBean applies the selected key-map attributes
 * and closes its dialog. Each test fires one event and reads the report and the bean's set.
 */
package com.ibm.tivoli.maximo.oslc.provider.webclient.beans;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboSetRemote;
import psdi.webclient.system.runtime.Runner;

class OslcBeansTest
{
    static final String APP = "app OSLCRES OSLCRESOURCE psdi.webclient.system.beans.AppBean\n";
    /**
     * Integration object MXOSASSET covers ASSET and its child ASSETSPEC, each with an app of the
     * same name; resource assets already lists query OLD.
     */
    static final String QUERIES = "record MAXINTOBJDETAIL: INTOBJECTNAME=MXOSASSET; OBJECTNAME=ASSET\n"
        + "record MAXINTOBJDETAIL: INTOBJECTNAME=MXOSASSET; OBJECTNAME=ASSETSPEC; PARENTOBJNAME=ASSET\n"
        + "record MAXAPPS: APP=ASSET; MAINTBNAME=ASSET\nrecord MAXAPPS: APP=ASSETSPEC; MAINTBNAME=ASSETSPEC\n"
        + "record QUERY: APP=ASSET; CLAUSENAME=BROKEN; ISPUBLIC=1\nrecord QUERY: APP=ASSET; CLAUSENAME=MINE; ISPUBLIC=0\n"
        + "record QUERY: APP=ASSETSPEC; CLAUSENAME=SPECS; ISPUBLIC=1\n"
        + "record OSLCRESOURCE: NAME=assets; INTOBJECTNAME=MXOSASSET\n  OSLCQUERY: INTOBJECTNAME=MXOSASSET; APP=ASSET; CLAUSENAME=OLD\n"
        + APP + "bean queries com.ibm.tivoli.maximo.oslc.provider.webclient.beans.ResourceQueryDefBean rel:OSLCQUERY\n";

    @Test
    void publicQueriesOfTheResourcesAppsAreAppendedReadOnly() throws Exception
    {
        Runner r = Runner.load(QUERIES);
        // After copying, the set holds OLD and BROKEN only: MINE is private, and SPECS of the
        // child object's app is not added.
        assertTrue(r.fire("copyqueries").contains("returned 1"));
        MboSetRemote set = r.bean.getMboSet();
        assertEquals(2, set.count());
        assertEquals("BROKEN", set.getMbo(1).getString("clausename"));
        assertEquals("MXOSASSET", set.getMbo(1).getString("intobjectname"));
        // The copied row's scriptname is read-only.
        assertTrue(((Mbo) set.getMbo(1)).isFieldFlagSet("scriptname", MboConstants.READONLY));
    }

    @Test
    void aNewQueryTakesTheResourcesIntegrationObjectOnlyUnderAResource() throws Exception
    {
        Runner r = Runner.load(QUERIES);
        // Under an OSLCRESOURCE record, addrow fills the new row with the resource's integration
        // object.
        assertTrue(r.fire("addrow").contains("returned 1"));
        assertEquals("MXOSASSET", r.bean.getMbo().getString("intobjectname"));
        r = Runner.load("record OSLCOTHER: INTOBJECTNAME=MXOSASSET\napp OTHER OSLCOTHER psdi.webclient.system.beans.AppBean\n"
                        + "bean queries com.ibm.tivoli.maximo.oslc.provider.webclient.beans.ResourceQueryDefBean rel:OSLCQUERY\n");
        // Under another main object the event reports 0 and intobjectname stays null.
        assertTrue(r.fire("addrow").contains("returned 0"));
        assertTrue(r.bean.getMbo().isNull("intobjectname"));
    }

    @Test
    void selectedAttributesAreAppliedAndTheDialogCloses() throws Exception
    {
        Runner r = Runner.load("mboclass OSLCKEYMAP - com.ibm.tivoli.maximo.oslc.provider.app.OslcKeyMapSet\n"
            + "record OSLCRESOURCE: NAME=assets\n  OSLCKEYMAP: ATTRIBUTE=ASSETNUM\n" + APP
            + "bean selattr com.ibm.tivoli.maximo.oslc.provider.webclient.beans.SelectAttributeBean rel:OSLCKEYMAP\n");
        // Marks the one ASSETNUM key-map row as selected before the event.
        r.bean.getMbo().setValue("selected", true);
        String report = r.fire("selectattr");
        assertTrue(report.contains("returned 1") && report.contains("event dialogclose"));
        // The dialog closes and the row has nothing left to save.
        assertFalse(r.bean.getMbo().toBeSaved());
    }
}
