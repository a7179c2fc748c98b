// Stand-in of the host: the list tab's bean, over the app bean's set.
package psdi.webclient.system.beans;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class ResultsBean extends DataBean
{
    /** The host shows the app's set on the list tab. */
    public void shareMboSet(DataBean appBean) throws MXException, RemoteException
    {
        mboSetRemote = appBean.getMboSet();
    }

    /** Whether the list has records an action can work on. */
    public boolean hasRecordsForAction() throws MXException, RemoteException
    {
        return getMboSet() != null && !getMboSet().isEmpty();
    }

    /** The host's query of the list by the user's site: the stand-in's list is not limited by site. */
    public void setQueryBySiteQbe() throws MXException, RemoteException
    {
    }

    /** A row picked on the list: the app goes to it on its main tab. */
    public int selectrecord() throws MXException, RemoteException
    {
        super.selectrecord();
        app.setOnListTab(false);
        return EVENT_HANDLED;
    }

    /** The queries the user saved on the list: the stand-in keeps none. */
    public void clearSavedQbeSettings() throws MXException, RemoteException
    {
    }

    /** Whether the list shows a selection made from an earlier list: the stand-in's lists are whole. */
    public boolean isSubSelect()
    {
        return false;
    }

    public void clearBean() throws MXException, RemoteException
    {
        if (mboSetRemote != null)
            mboSetRemote.reset();
    }
}
