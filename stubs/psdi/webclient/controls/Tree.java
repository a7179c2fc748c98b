// Stand-in of the host: a tree control; one bound to breadcrumbs keeps the flag "boundtobreadcrumbs".
package psdi.webclient.controls;

import psdi.webclient.system.controller.ControlInstance;

public class Tree extends ControlInstance
{
    public void boundToBreadcrumbs()
    {
        setProperty("boundtobreadcrumbs", "true");
    }
}
