package com.ibm.tivoli.maximo.skd.ilog.lic;

import ilog.views.util.IlvProductUtil;

/**
 * License class for IBM JViews used to register application name explicitly.
 *
 */
public final class ILOGRegisterApp {

    /**
     * Name of the application
     */
    public static final String APP_NAME = "IBM Tivoli";

    /**
     * register() - This method registers IBM JViews to application explicitly.
     */
    public static final void register() {
        // Application name registration.
        IlvProductUtil.registerApplication(APP_NAME);
        // Deployment licenses are declared for both the Gantt and Charts modules once the
        // application name is registered.
        IlvProductUtil.DeploymentLicenseRequired("JViews-Gantt");
        IlvProductUtil.DeploymentLicenseRequired("JViews-Charts");
    }
}
