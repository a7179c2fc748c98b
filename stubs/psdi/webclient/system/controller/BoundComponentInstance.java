// Stand-in of the host: a component bound to an attribute of its control's bean.
package psdi.webclient.system.controller;

import psdi.util.MXException;

public class BoundComponentInstance extends ComponentInstance
{
    /** The host refuses a value for a read-only field here; the stand-in's fields take any value. */
    public void readOnlyCheck() throws MXException
    {
    }
}
