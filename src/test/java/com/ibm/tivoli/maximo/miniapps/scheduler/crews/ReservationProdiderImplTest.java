package com.ibm.tivoli.maximo.miniapps.scheduler.crews;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.webclient.system.runtime.Runner;

class ReservationProdiderImplTest
{
    static final String DATA = "service SCHEDULER com.ibm.tivoli.maximo.skd.service.SKDAppService\n"
        + "record SKDPROJECT: SKDPROJECTID=3; NAME=Crews\nrecord SKDPROJECT: SKDPROJECTID=4\n"
        + "app CGRPASSIGN SKDPROJECT psdi.webclient.system.beans.AppBean\n"
        + "control crews miniapp com.ibm.tivoli.maximo.miniapps.control.MiniAppControl: classname=" + CrewAssignViewBean.class.getName() + "\n";

    @Test
    void crewReservationsSeeTheViewsModelAndOneChangeManager() throws Exception
    {
        Runner r = Runner.load("param dailyview true\n" + DATA);
        ReservationProdiderImpl provider = new ReservationProdiderImpl((CrewAssignViewBean) r.app.getDataBean("crews"));
        assertEquals("Crews", provider.getModel().getProjectName());
        assertTrue(provider.getDailyView());
        assertEquals("CGRPASSIGN", provider.getAppName());
        assertSame(provider.getModelChangesManager(), provider.getModelChangesManager());
        assertFalse(provider.getModelChangesManager().hasChanges());
    }

    @Test
    void aModelThatFailsToLoadGivesNone() throws Exception
    {
        Runner r = Runner.load("record CREWVIEW: SKDPROJECTID=99\n" + DATA.replace("CGRPASSIGN SKDPROJECT", "CGRPASSIGN CREWVIEW"));
        assertNull(new ReservationProdiderImpl((CrewAssignViewBean) r.app.getDataBean("crews")).getModel());
    }
}
