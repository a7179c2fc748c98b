// Stand-in of the host: a tab of a tab group; its properties name its type and label.
package psdi.webclient.controls;

import psdi.webclient.system.controller.ControlInstance;

public class Tab extends ControlInstance
{
    public Tab()
    {
    }

    public Tab(String id)
    {
        super(id);
    }
}
