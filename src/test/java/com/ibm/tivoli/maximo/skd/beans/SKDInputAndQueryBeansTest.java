/*
 * Tests the lookups that choose an input template for a scenario, and the saved-query bean. DATA
 * is formatted with a USETEMPLATE flag and optional lines nested under the project, such as its
 * own input. There are two OPASCPSPARAM rows, of which only T1 is a template. load declares the
 * bean under test as templates, and input reads the project's first input row after a selection.
 */
package com.ibm.tivoli.maximo.skd.beans;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.webclient.system.runtime.Runner;

class SKDInputAndQueryBeansTest
{
    /**
     * The two %s slots take the USETEMPLATE value and the lines nested under the project. The
     * lookup control optmzlookup is the event source, with opascps_optmz as its data source.
     */
    static final String DATA = "record SKDPROJECT: SKDPROJECTID=42; NAME=P1; TYPE=Opascps; USETEMPLATE=%s\n%s"
        + "record OPASCPSPARAM: INPUTNAME=T1; ISTEMPLATE=Y; MAXTIME=9; VENDDATE=2025-01-01\nrecord OPASCPSPARAM: INPUTNAME=T2; ISTEMPLATE=N\n"
        + "control optmzlookup: datasrc=opascps_optmz\nsource optmzlookup\n"
        + "app SCHEDMAX SKDPROJECT psdi.webclient.system.beans.AppBean\nbean opascps_optmz psdi.webclient.system.beans.DataBean SKDPROJECT\n"
        + "bean scenario psdi.webclient.system.beans.DataBean SKDPROJECT\n";

    static Runner load(String useTemplate, String input, String bean) throws Exception
    {
        return Runner.load(String.format(DATA, useTemplate, input) + "bean templates com.ibm.tivoli.maximo.skd.beans." + bean + " OPASCPSPARAM\n");
    }

    /**
     * Reads the first OPASCPSPARAM row under the app bean's current project, which after a
     * selection is the project's own input.
     */
    static MboRemote input(Runner r) throws Exception
    {
        return r.app.getAppBean().getMbo().getMboSet("OPASCPSPARAM").getMbo(0);
    }

    @Test
    void aTemplateChosenIsCopiedIntoTheScenariosOwnInput() throws Exception
    {
        Runner r = load("N", "", "SKDInputParamDataBean");
        assertEquals(1, r.bean.getMboSet().count(), "templates only");
        // The lookup's parent is the bean named by the control's datasrc, not the app bean.
        assertSame(r.app.getDataBean("opascps_optmz"), r.bean.getParent(), "the bean of the lookup's data source");
        assertTrue(r.fire("selectrecord").contains("event dialogclose"));
        // With no own input, selecting T1 adds a copy under the project that has the template's
        // values and ISTEMPLATE turned off.
        assertEquals("T1", input(r).getString("INPUTNAME"));
        assertEquals("9", input(r).getString("MAXTIME"));
        assertFalse(input(r).getBoolean("ISTEMPLATE"));
        assertEquals("T1", r.app.getAppBean().getString("INPUTNAME"));
        // With an own input already present, selection overwrites that row in place. One row
        // remains, with the template's MAXTIME but its own VENDDATE.
        r = load("N", "  OPASCPSPARAM: INPUTNAME=OWN; ISTEMPLATE=N; MAXTIME=5; VENDDATE=2024-01-01\n", "SKDInputParamDataBean");
        r.fire("selectrecord");
        assertEquals(1, r.app.getAppBean().getMbo().getMboSet("OPASCPSPARAM").count());
        assertEquals("9", input(r).getString("MAXTIME"), "the template's values on the own input");
        assertEquals("2024-01-01", input(r).getString("VENDDATE"), "but its own validity date");
        assertFalse(input(r).getBoolean("ISTEMPLATE"));
    }

    @Test
    void aScenarioLeavingItsTemplateGetsACopyAndTheTemplateStaysOne() throws Exception
    {
        // The project's nested input is itself the template T0. Selecting T1 leaves T0 a template
        // and switches the project's INPUTNAME to T1.
        Runner r = load("N", "  OPASCPSPARAM: INPUTNAME=T0; ISTEMPLATE=Y\n", "SKDInputParamDataBean");
        r.fire("selectrecord");
        assertTrue(input(r).getBoolean("ISTEMPLATE"), "the template it used");
        assertEquals("T1", r.app.getAppBean().getString("INPUTNAME"));
    }

    @Test
    void aScenarioUsingTheTemplatePointsToItAndDropsItsNewInput() throws Exception
    {
        Runner r = load("Y", "", "SKDInputParamDataBean");
        // Adds an own input before selecting. With USETEMPLATE Y, that input is dropped, and the
        // project points to the template by id and name, with INPUTNAME read only.
        r.app.getAppBean().getMbo().getMboSet("OPASCPSPARAM").add();
        r.fire("selectrecord");
        Mbo project = r.server.getTable("SKDPROJECT").get(0);
        assertTrue(project.getMboSet("OPASCPSPARAM").isEmpty());
        assertEquals(r.server.getTable("OPASCPSPARAM").get(0).getUniqueIDValue(), project.getLong("INPUTOBJID"));
        assertEquals("T1", project.getString("INPUTNAME"));
        assertTrue(project.isFieldFlagSet("INPUTNAME", MboConstants.READONLY), "read only");
    }

    @Test
    void aLaborModificationTemplateChosenIsPointedToByTheScenario() throws Exception
    {
        Runner r = load("N", "", "SKDLaborModLookupDataBean");
        assertEquals(1, r.bean.getMboSet().count(), "templates only");
        assertTrue(r.fire("selectrecord").contains("event dialogclose"));
        Mbo project = r.server.getTable("SKDPROJECT").get(0);
        assertEquals(r.server.getTable("OPASCPSPARAM").get(0).getUniqueIDValue(), project.getLong("INPUTOBJID"));
        assertEquals("T1", project.getString("INPUTNAME"));
    }

    @Test
    void savedQueriesOfferedAreTheUsersOrPublicOnesOfTheListsObject() throws Exception
    {
        for (String[] c : new String[][] { { "activityqryrelated_activity", "SKDACTIVITY" }, { "resourceqryrelated_activity", "SKDRESOURCE" },
                                           { "labor_resources", "SKDAVAILABILITY" } })
        {
            // The user name holds an apostrophe, so the owner filter must double it. Each control
            // maps to the scheduler object whose saved queries are offered.
            Runner r = Runner.load("user O'NEIL\nrecord SKDPROJECT: SKDPROJECTID=42\ncontrol " + c[0] + ": x=1\nsource " + c[0] + "\n"
                                   + "app SCHEDMAX SKDPROJECT psdi.webclient.system.beans.AppBean\n"
                                   + "bean q com.ibm.tivoli.maximo.skd.beans.SKDSelectQueryBean QUERY\n");
            String where = r.bean.getMboSet().getWhere();
            assertTrue(where.contains("Y.SKDOBJECTNAME='" + c[1] + "') and (OWNER = 'O''NEIL' or"), where);
        }
    }
}
