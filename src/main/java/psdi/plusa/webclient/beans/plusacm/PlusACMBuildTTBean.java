/*
 * Table-tree bean that adds nothing to its base's initialization and returns its own class name
 * from test.
 */
package psdi.plusa.webclient.beans.plusacm;

import java.rmi.RemoteException;

import psdi.plusa.webclient.beans.common.PlusATableTreeControlBean;
import psdi.util.MXException;

public class PlusACMBuildTTBean extends PlusATableTreeControlBean
{
    
    public PlusACMBuildTTBean()
    {
    }

    @Override
    protected void initialize() throws MXException, RemoteException
    {
        super.initialize();
    }
    
    @Override
    public String test()
        {
            return "PlusACMBuildTTBean";
        }
}
