package psdi.webclient.beans.item;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class TopItemStructBean extends DataBean {
	
	public TopItemStructBean() {
	}

	/**
	 * This Method(initialize) is being Overridden  to apply Qbe values for 
	 * Item structure browse to work correctly.
	 */
    public void initialize() throws MXException, RemoteException 
	{
		
		MboRemote item = app.getAppBean().getMbo();
		
		// Exact match keeps the item number from also matching longer numbers.
		setQbeExactMatch(true);
		
		if(item != null)
		{
			setQbe("itemnum",item.getString("itemnum"));
			setQbe("itemsetid",item.getString("itemsetid"));
			// itemid is filtered by the item number value.
			setQbe("itemid",item.getString("itemnum"));
		}
		
		// Runs even when no item is loaded, leaving the QBE unset.
		moveTo(0);
	}

}
