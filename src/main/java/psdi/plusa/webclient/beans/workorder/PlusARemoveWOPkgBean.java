/*
 * Backs a dialog that detaches selected work orders from a work order package hierarchy.
 * initialize requires the app record to have an asset and a parent work order, found by
 * wonum=:parent, and fills the dialog record with the work order, site, asset and that parent's
 * number. execute requires a non-empty package table and asks an interactive user to confirm. It
 * then clears the parent of each selected work order, runs the default execute, marks the app
 * record modified and saves it.
 */
package psdi.plusa.webclient.beans.workorder;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboConstants;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusARemoveWOPkgBean extends DataBean{

	/**
	 * Set in initialize, which throws rather than leave it null, so execute only sees it null when
	 * initialize did not complete.
	 */
	protected MboRemote topWO = null;
	
	@Override
	protected void initialize() throws MXException, RemoteException {
	
		super.initialize();
		
		MboRemote woBeanMbo = app.getAppBean().getMbo();
		
		if(woBeanMbo!= null && !woBeanMbo.isNull("assetnum"))
		{
			topWO = woBeanMbo.getMboSet("$topWO", "WORKORDER", "wonum=:parent and siteid = :siteid").getMbo(0);
			
			if(topWO == null)
			{
				throw new MXApplicationException("plusawo", "noParentWO");
			}
			
			MboRemote dialogMbo = getMbo();
			
			dialogMbo.setValue("wonum", woBeanMbo.getString("wonum"));
			dialogMbo.setValue("siteid", woBeanMbo.getString("siteid"));
			dialogMbo.setValue("assetnum", woBeanMbo.getString("assetnum"));
			dialogMbo.setValue("wopkgnum", topWO.getString("wonum"));
		}
		else
		{
			throw new MXApplicationException("plusawo", "noAssetForWOPkg");
		}
		
	}

	@Override
	public synchronized int execute() throws MXException, RemoteException
	{
		
		MboSetRemote woPkgMboSet = app.getDataBean("plusaremovewopkg_table").getMboSet();
		
		if(woPkgMboSet.isEmpty())
		{
			throw new MXApplicationException("plusawo", "noLFEventForWOPkg");
		}
		
		if (topWO!= null) {
			
			MboRemote woMbo = app.getAppBean().getMbo();
			
			Vector selectedWO = app.getDataBean("plusaremovewopkg_table").getMboSet().getSelection();
			
			boolean isRowSelected = false;
			
			if (selectedWO.size() > 0) {
				
				UserInfo ui = woMbo.getUserInfo();
				
				if (ui.isInteractive()) {
	
					// Non-interactive users skip the question. A result of NULL raises it, and CANCEL
					// cancels with an error.
					int selection = MXApplicationYesNoCancelException.getUserInput("plusARemoveWOPkg",MXServer.getMXServer(), ui);
	
					switch (selection) {
						case MXApplicationYesNoCancelException.NULL:
							throw new MXApplicationYesNoCancelException("plusARemoveWOPkg", "plusawo","removeWOsFromPkg");	
						case MXApplicationYesNoCancelException.CANCEL:
							throw new MXApplicationException("plusawo", "woHierarchyRemovalCancelled");
						default:
							break;
					}
	
				}
	
				// Holds the IDs already cleared, so a work order that appears twice in the
				// selection is updated and saved once.
				Vector<Long> processedWOs = new Vector<Long>();

				if (selectedWO.size() > 0) {
					
					Enumeration selectedWOEnum = selectedWO.elements();
					
                    
					while (selectedWOEnum.hasMoreElements() ) {
						
						MboRemote woMBO = (MboRemote) selectedWOEnum.nextElement();
						
						Long id = woMBO.getLong("workorderid");
						
						// The work order open in the app is not loaded again; it is only flagged
						// here, and its parent is cleared after the loop unless it is the top work
						// order itself.
						if(id == woMbo.getUniqueIDValue())
						{
							if (woMbo.getUniqueIDValue() != topWO.getUniqueIDValue())
							{
								isRowSelected = true;
							}
						
						}
						else
						{
							// Each other work order is loaded by ID into a new WORKORDER set, has
							// its parent cleared, and is saved; the set is closed whether or not
							// the row was found.
							MboSetRemote workorderSet = MXServer.getMXServer().getMboSet("WORKORDER", woMbo.getUserInfo());
							
							woMBO = workorderSet.getMboForUniqueId(id);
							
							if(woMBO != null && !processedWOs.contains(id))
							{
								processedWOs.add(id);
									
								if(!woMBO.isNull("parent"))
								{
									woMBO.setValueNull("parent", MboConstants.NOACCESSCHECK);
									
								}
								
								workorderSet.save();
							}
							workorderSet.close();
							
							
						}
							
					}
		
					if(isRowSelected && !woMbo.isNull("parent"))
					{
						woMbo.setValueNull("parent");
					}

				} else
					throw new MXApplicationException("plusawo",	"emptySelWOHierarchy");
	
	
			}
			
		}	
		
		
		super.execute();
		// The app record is marked modified so the following save runs even when only other work
		// orders were changed.
		app.getAppBean().getMbo().setModified(true);
		app.getAppBean().save();
		clientSession.showMessageBox(clientSession.getCurrentEvent(), "plusawo", "woRemovedFromHierarchy", null);
		
				
		return EVENT_HANDLED;
		
	}

	
	
}
