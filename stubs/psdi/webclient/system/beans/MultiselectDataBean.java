// Stand-in of the host: a bean whose table lets the user select several rows.
package psdi.webclient.system.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class MultiselectDataBean extends DataBean
{
    /** A row picked in the dialog: the current record is selected. */
    public int selectrecord() throws MXException, RemoteException
    {
        MboRemote mbo = getMbo();
        if (mbo != null)
            mbo.select();
        return EVENT_HANDLED;
    }

    /** The dialog's OK: the bean's set, with the rows the user selected, goes to execute(set). */
    public int execute() throws MXException, RemoteException
    {
        return execute(getMboSet());
    }

    public int execute(MboSetRemote selected) throws MXException, RemoteException
    {
        return EVENT_HANDLED;
    }
}
