// Stand-in of the Gantt library's licence registration. It records the application name and the
// modules declared as needing a deployment licence; it grants nothing: no licence check of the
// library ever passes.
package ilog.views.util;

import java.util.ArrayList;
import java.util.List;

public class IlvProductUtil
{
    public static String registeredApplication;
    public static final List<String> deploymentLicensesRequired = new ArrayList<String>();

    public static void registerApplication(String applicationName)
    {
        registeredApplication = applicationName;
    }

    public static void DeploymentLicenseRequired(String module)
    {
        deploymentLicensesRequired.add(module);
    }
}
