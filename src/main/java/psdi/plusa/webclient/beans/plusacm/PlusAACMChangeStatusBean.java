package psdi.plusa.webclient.beans.plusacm;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAACMChangeStatusBean extends DataBean {
    public PlusAACMChangeStatusBean()
    {
    }
    
    /**
     * The parent's record is selected before the base execute runs. The result is always EVENT_HANDLED,
     * whatever the base returned.
     */
    @Override
    public int execute() throws MXException, RemoteException
    {
        // select the parent's current record before the status change runs
        getParent().getMbo().select();
        
        super.execute();
        
        return EVENT_HANDLED;
    }
}
