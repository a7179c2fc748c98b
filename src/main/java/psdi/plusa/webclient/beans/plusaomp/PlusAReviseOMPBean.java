/*
 * Dialog action that revises the parent bean's OMP record, saves, and then moves the parent bean
 * onto the new revision by its unique ID.
 */
package psdi.plusa.webclient.beans.plusaomp;

import java.rmi.RemoteException;

import psdi.plusa.app.plusaomp.PlusAOMPRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAReviseOMPBean extends DataBean
{
    public PlusAReviseOMPBean()
    {

    }

    public int execute() throws MXException, RemoteException
    {
        PlusAOMPRemote ompRemote = (PlusAOMPRemote)((PlusAOMPRemote) this.parent.getMbo()).reviseOMP();
        this.parent.save();
        this.parent.getMboForUniqueId(ompRemote.getUniqueIDValue());
        return EVENT_HANDLED;
    }

}
