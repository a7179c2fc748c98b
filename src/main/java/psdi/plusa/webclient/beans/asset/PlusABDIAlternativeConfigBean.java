package psdi.plusa.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * PlusABDIAlternativeConfigBean
 */
public class PlusABDIAlternativeConfigBean extends DataBean
{
    public PlusABDIAlternativeConfigBean()
    {
        super();
    }

    /**
     * This is the initialize method on an application bean, which is called
     * when the bean is created.
     */
    @Override
    public void initialize()
            throws MXException, RemoteException
    {
        super.initialize();
    }

}
