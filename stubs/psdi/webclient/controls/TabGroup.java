// Stand-in of the host: a tab group control; its current tab is named by its property CURRENTTAB.
package psdi.webclient.controls;

import psdi.webclient.system.controller.ControlInstance;

public class TabGroup extends ControlInstance
{
    public TabGroup()
    {
    }

    public TabGroup(String id)
    {
        super(id);
    }

    public Tab getCurrentTab()
    {
        return new Tab(getProperty("currenttab"));
    }
}
