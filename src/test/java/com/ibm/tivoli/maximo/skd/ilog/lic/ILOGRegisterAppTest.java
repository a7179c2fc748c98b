/*
 * Checks that ILOGRegisterApp.register records the application name with IlvProductUtil and asks
 * for exactly two deployment licences, Gantt first and then Charts.
 */
package com.ibm.tivoli.maximo.skd.ilog.lic;

import static org.junit.jupiter.api.Assertions.*;

import ilog.views.util.IlvProductUtil;

import org.junit.jupiter.api.Test;

class ILOGRegisterAppTest
{
    @Test
    void registersTheApplicationAndDeclaresTheGanttAndChartsLicences()
    {
        // The licence list is static, so it is cleared first to keep earlier registrations out of
        // the count.
        IlvProductUtil.deploymentLicensesRequired.clear();
        ILOGRegisterApp.register();
        assertEquals(ILOGRegisterApp.APP_NAME, IlvProductUtil.registeredApplication);
        assertEquals(2, IlvProductUtil.deploymentLicensesRequired.size());
        assertTrue(IlvProductUtil.deploymentLicensesRequired.get(0).endsWith("-Gantt"));
        assertTrue(IlvProductUtil.deploymentLicensesRequired.get(1).endsWith("-Charts"));
    }
}
