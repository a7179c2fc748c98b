/*
 * Shows the work order linked to a deferral. On initialize it reads the first page on the page
 * stack. If that page's row focus or tab points at the discrepancy table, it uses that bean's
 * current record. If it points at the deferral table, it uses that bean's record instead. It then
 * takes the unique ID of the first record in that record's PLUSAWORKORDER set. With an ID, the
 * bean's set is positioned on it and reset. execute saves, then resets the parent's set so it
 * reloads.
 */
package psdi.plusa.webclient.beans.plusaflb;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.PageInstance;

public class PlusAFLBDeferralWOBean extends DataBean {

	/**
	 * Stays -1 until a linked work order is found, so later initialize calls skip the page lookup
	 * and reuse the ID.
	 */
	private long workOrderID = -1;

	public PlusAFLBDeferralWOBean() {
		super();
	}
	
	@Override
	public void initialize() throws MXException, java.rmi.RemoteException {
		super.initialize();
		
		if (workOrderID < 0) {
			PageInstance pageInstance = app.getPageStack().firstElement();
			if (pageInstance != null) {

				MboRemote deferralMbo = null;
				
				String currentAppTabType = (String) pageInstance.get("currentapptabtype");
				String rowFocus = (String) pageInstance.get("tablerowfocus");			
				
				// Both keys are null-checked, so a page lacking either one falls through to the
				// next test or leaves no record.
				if ((rowFocus != null && rowFocus.equals("acinspandmaint_table")) || 
					(currentAppTabType != null && currentAppTabType.equals("acinspandmaint"))) {
					
					DataBean discrepDb = app.getDataBean( "acinspandmaint_table" );
					deferralMbo = discrepDb.getMbo();
					
				} else if ((rowFocus != null && rowFocus.equals("plusaflb_deferral_table")) || 
						   (currentAppTabType != null && currentAppTabType.equals("defmaint"))) {
					
					DataBean deferralDb = app.getDataBean( "plusaflb_deferral_table" );
					deferralMbo = deferralDb.getMbo();
					
				}

				if ( deferralMbo != null ) {
					MboRemote woMbo = deferralMbo.getMboSet( "PLUSAWORKORDER").getMbo(0);
					
					if ( woMbo != null) {
						workOrderID = woMbo.getUniqueIDValue();
					}
				}
			}
		} 
		

		if (workOrderID > 0) {
			mboSetRemote.getMboForUniqueId(workOrderID);
			mboSetRemote.reset();
		}
	}

	public synchronized int execute() throws MXException,java.rmi.RemoteException {
		super.execute();
		save();
		parent.fireDataChangedEvent();
		parent.getMboSet().reset();
		return EVENT_HANDLED;
	}

	public synchronized void save() throws MXException {
		super.save();
		
		fireStructureChangedEvent();
	}
		

}
