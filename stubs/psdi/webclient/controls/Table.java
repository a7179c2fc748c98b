// Stand-in of the host: a table control; its details section is its child control of type
// tabledetails.
package psdi.webclient.controls;

import psdi.webclient.system.controller.BaseInstance;
import psdi.webclient.system.controller.ControlInstance;

public class Table extends ControlInstance
{
    public ControlInstance getDetails()
    {
        for (BaseInstance child : getChildren())
            if (child instanceof TableDetails)
                return (ControlInstance) child;
        return null;
    }
}
