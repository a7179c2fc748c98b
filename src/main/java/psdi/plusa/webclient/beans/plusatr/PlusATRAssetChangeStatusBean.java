/*
 * execute runs the base status change and saves the app record. It then resets and redraws the
 * new_table_6 and Non_new_table_6 beans where present, so both asset tables show the new statuses.
 * The base result is returned, and synchronized serializes calls on one bean instance.
 */
package psdi.plusa.webclient.beans.plusatr;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusATRAssetChangeStatusBean extends DataBean
//Asset Change Status bean
{

    public PlusATRAssetChangeStatusBean()
    {
    }

    protected void initialize()
        throws MXException, RemoteException
    {
        super.initialize();
    }

    public synchronized int execute()
        throws MXException, RemoteException
    {
        int ret= super.execute();
        app.getAppBean().getMbo();
        app.getAppBean().save();
        MboSetRemote mbo2set;
        DataBean dataBean = app.getDataBean("new_table_6");
        if(dataBean!=null){
        	mbo2set = dataBean.getMboSet();
            // reset clears the cached rows so the next read fetches the saved data.
            mbo2set.reset();
        	dataBean.fireChildChangedEvent();
            dataBean.fireDataChangedEvent();
            dataBean.fireStructureChangedEvent();
        }
        dataBean = app.getDataBean("Non_new_table_6");
        if(dataBean!=null){
        	mbo2set = dataBean.getMboSet();
            mbo2set.reset();
        	dataBean.fireChildChangedEvent();
            dataBean.fireDataChangedEvent();
            dataBean.fireStructureChangedEvent();
        }
        return ret;
    }
}
