/*
 * Reports zero records when the bean's complete where clause is null or empty, so no unfiltered
 * count runs; any other clause is counted by DataBean.
 */
package psdi.plusa.webclient.beans.plusacm;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusACMXItemTreeSrcBean extends DataBean
{
    public PlusACMXItemTreeSrcBean()
    {
    
    }
    
    public synchronized int count() throws MXException, RemoteException 
    {
        if (this.getCompleteWhere()==null || this.getCompleteWhere().equals("") )
            return 0;
        
        return super.count();
    }
}
