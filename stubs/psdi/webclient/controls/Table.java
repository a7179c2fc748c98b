// Stand-in of the host: a table control; its details section is its child control of type
// tabledetails.
package psdi.webclient.controls;

import java.rmi.RemoteException;

import psdi.util.MXException;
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

    /** The table's current row: the current record of its bean. */
    public void setCurrentRow(int row) throws MXException, RemoteException
    {
        getDataBean().setCurrentRow(row);
    }
}
