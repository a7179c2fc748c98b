package psdi.plusa.webclient.beans.plusacm;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAACMChangeStatusBean extends DataBean {
    public PlusAACMChangeStatusBean()
    {
    }
    
    /**
     * The parent's record is selected before the base execute runs. The result is always 1,
     * whatever the base returned.
     */
    @Override
    public int execute() throws MXException, RemoteException
    {
        // select the parent's current record before the status change runs
        getParent().getMbo().select();
        
        super.execute();
        
        return 1;
    }
}
