/*
 * Adds install and remove handlers to the quick-reporting work order screen. PLUSAINSRE requires
 * the work order's asset to exist and to have a plusacatid, then stamps plusaasofdate with the
 * server date. installRemoveGo runs installRemove on the current row of whichever install/remove
 * dialog is open, then queues an event that closes it. When the aviation feature is installed, it
 * also requires a transaction date, copies that date onto the on/off record active at that date,
 * and may ask the user to confirm a removal.
 */
package psdi.plusa.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboConstants;
import psdi.plusa.app.plusasa.PlusASAOnOffRemote;
import psdi.plusa.orapiranha.PlusACMUtility;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.beans.workorder.QuickRepAppBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusAQuickRepAppBean extends QuickRepAppBean 
{
	

	public int PLUSAINSRE() throws MXException, RemoteException 
	{

		MboRemote woMbo = getMbo();

		
		MboSetRemote assetSet = woMbo.getMboSet("ASSET");
	
		if(assetSet.isEmpty())
		{
			throw new MXApplicationException("plusawo", "noCMAssetForWO");
		}
	
		// Only the first related asset row is checked for plusacatid.
		if(assetSet.getMbo(0).isNull("plusacatid"))
		{
			throw new MXApplicationException("plusawo", "noCMAssetForWO");
			
		}

		woMbo.setValue("plusaasofdate", MXServer.getMXServer().getDate(), 11L);

		return 2;

	}

	public int installRemoveGo() throws RemoteException,MXException 
	{

		WebClientEvent evt = clientSession.getCurrentEvent();

		if ( PlusACMUtility.isAviationInstalled() && app.getCurrentPageId().equals("plusainsre_dialog")) {


			PlusASAOnOffRemote instRemMbo = (PlusASAOnOffRemote) app.getDataBean("plusainsre_grid1_tree1_datasrc").getMbo();

			if ( instRemMbo != null && !instRemMbo.isNull("transactiondate") ) {

				// With no install asset and removeasset null or false, the handler returns without
				// calling installRemove or closing the dialog.
				if( instRemMbo.isNull("installasset") ){
					if ( instRemMbo.isNull("removeasset") || !instRemMbo.getBoolean("removeasset")) {
						return EVENT_HANDLED;
					}
						
				}
	

				
				// Finds the on/off record for the same asset and site whose interval contains the
				// transaction date: ontime at or before it, and offtime null or later.
				MboSetRemote onofflst = instRemMbo.getMboSet("$THENONOFF", "PLUSASAONOFF",
						"assetid = :assetid and ontime <= :transactiondate and (offtime is null or offtime > :transactiondate) and siteid=:siteid");

				PlusASAOnOffRemote onofflstMbo = (PlusASAOnOffRemote) onofflst.getMbo(0);

				if (onofflstMbo != null  ) {
					onofflstMbo.setValue("transactiondate", instRemMbo.getDate("transactiondate"), MboConstants.NOACCESSCHECK);
					onofflstMbo.setValue("asofdate", instRemMbo.getDate("transactiondate"), MboConstants.NOACCESSCHECK);

					// Removing a record of type G needs the user's answer before installRemove can
					// run.
					if (onofflstMbo.getString("type").equalsIgnoreCase("G") && instRemMbo.getBoolean("removeasset")) {
				
						int messageBoxReturn = evt.getMessageReturn();
						// A negative value means the question has not been answered yet, so the
						// exception raises it. An answer of CANCEL returns without installRemove.
						if (messageBoxReturn < 0) {
							throw new MXApplicationYesNoCancelException("plusaassetnotinstalledthen","plusawo","plusaCheckRemove");					
						} else if (messageBoxReturn != 2) {
							if (messageBoxReturn == MXApplicationYesNoCancelException.CANCEL)
								return EVENT_HANDLED;
						} 				
					} 
					
				}  
                  
                  // Runs whether or not a matching on/off record was found.
                  instRemMbo.installRemove(); 
			}
			
			
			// A missing transaction date raises the system "null" message, naming the column title
			// and PLUSMSAONOFF.
			if ( instRemMbo != null && instRemMbo.isNull("transactiondate") ) 
			throw new MXApplicationException("system", 
					"null", 
					new String[] {((Mbo) instRemMbo).getMboValue("transactiondate").getColumnTitle(), "PLUSMSAONOFF"});

			clientSession.queueEvent(new WebClientEvent("dialogclose", "plusainsre", null,clientSession));	
			
		} else if ( app.getCurrentPageId().equals("plusainsre_dialog")) {

			((PlusASAOnOffRemote) app.getDataBean("plusainsre_grid1_tree1_datasrc").getMbo()).installRemove();	
			clientSession.queueEvent(new WebClientEvent("dialogclose", "plusainsre", null,clientSession));	

		} else if ( app.getCurrentPageId().equals("plusainsre1_dialog")) {

			((PlusASAOnOffRemote) app.getDataBean("plusainsre1_grid1_tree1_datasrc").getMbo()).installRemove();	
			clientSession.queueEvent(new WebClientEvent("dialogclose", "plusainsre1", null,clientSession));	

		}	

		return EVENT_HANDLED;
	}

}
