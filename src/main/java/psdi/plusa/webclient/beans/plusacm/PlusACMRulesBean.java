/*
 * Data bean that, each time its set is requested, marks the application bean's initialization
 * complete before returning the usual set.
 */
package psdi.plusa.webclient.beans.plusacm;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusACMRulesBean extends DataBean
{
    public PlusACMRulesBean()
    {
    }
    
    @Override
    public MboSetRemote getMboSet() throws MXException, RemoteException
    {
        //set Bean Init Complete flag
        PlusACMAppBean myPlusEBean = (PlusACMAppBean) app.getAppBean();
        myPlusEBean.setInitCompleted();
        return super.getMboSet();
    }
}
