/*
 * Manages a table of spare-part rows for an asset. Before a row is added, pending deletions prompt
 * a save and a modified parent is saved. After each value change, a change to assetnum requeries
 * the asset app bean and moves it to its first row.
 */
package psdi.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.controller.WebClientEvent;

public class SparePartsBean extends DataBean 
{

	String dataAttribute = "";

	@Override
	public int addrow() throws MXException
	{
		try
		{
			MboSetRemote msr = getMboSet();
			MboRemote mr = null;
			// Rows are read until getMbo returns null. A row marked for deletion prompts save
			// yes/no, and a false answer returns without adding a row.
			for (int j = 0; (mr=msr.getMbo(j)) != null; j++)
		 	{
		 		 if(mr.toBeDeleted())
		 		 {
		 			if(!app.getAppBean().saveYesNoInteractionCheck())
						return EVENT_HANDLED;
		 		 }
		 	}
		}catch(RemoteException re)
		{
			handleRemoteException(re);
		}		
		
		// The modified parent is saved first so the new row is added under a stored parent.
		if(parent != null && parent.isModifiedRow())
			parent.save();
		return super.addrow();
	}

	@Override
	public synchronized void setValue(String dataAttributename, MboRemote mboRemote) throws MXException
	{
		// Remembers a non-empty attribute for this change; with null or empty the changed component's is used.
		if(dataAttributename != null && !dataAttributename.equals(""))
			dataAttribute = dataAttributename;
		super.setValue(dataAttributename, mboRemote);
		try {
			resetAssetBean();
		} catch (RemoteException e) {
		}
	}	
	
	@Override
	public int setvalue() throws MXException, RemoteException {
		int ret =super.setvalue();
		resetAssetBean();
		return ret;
	}
	
	private void resetAssetBean() throws MXException, RemoteException{
		WebClientEvent event = clientSession.getCurrentEvent();
		String targetId = event.getTargetId(); 
		BoundComponentInstance changedComponent = (BoundComponentInstance) clientSession.getCurrentApp().getCurrentPage().getComponentInstance(targetId);
		if(changedComponent != null){
			// The changed component's attribute is used only when setValue did not supply one.
			if(dataAttribute.equals(""))
				dataAttribute = changedComponent.getProperty("dataattribute");
		}
		 if(dataAttribute.equalsIgnoreCase("assetnum")){
		    	DataBean mainBean = app.getAppBean();
		    	// After an assetnum change, the asset app bean is requeried and moved to its first
		    	// row. The remembered attribute is cleared after each change.
		    	mainBean.reset();
		    	mainBean.setCurrentRow(0);
	    }
		dataAttribute = "";
	}
}
