package psdi.plusa.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Button handlers for the BDI actions dialog.
 */
public class PlusABDIActionsBean extends DataBean
{
	/*
     * Default Constructor
     */
    public PlusABDIActionsBean()
    {
        super();
    }
        
    public int REFRESHLIST() throws RemoteException, MXException
    {
     	// Refresh and reload the status table, then tell the app bean its data changed so other
     	// controls redraw; returning EVENT_HANDLED marks the event handled.
     	DataBean dBean = this.app.getDataBean("plusabdistatus_table_bdiactions");
     	dBean.refreshTable();
     	dBean.reloadTable();       
     	this.app.getAppBean().fireDataChangedEvent();       
        
         return EVENT_HANDLED;
     }    
}
