/*
 * Lookup bean that picks the list a frequency unit is chosen from, based on the parent record's
 * PLUSAFREQTYPE. getMboSet points the bean at a synonym domain or at the METER table before the
 * base class builds the set, so the list changes whenever the parent's frequency type changes.
 * selectfrequnit copies the clicked row back into the parent's FREQUNIT, refreshes the parent and
 * closes the dialog.
 */
package psdi.plusa.webclient.beans.plusampd;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusa.app.pm.PlusAPMRemote;
import psdi.plusa.app.pm.PlusAPMThresholdIntervalRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusAMPDThreshIntFreqUnitBean extends DataBean {
	
	private boolean isMboSetFetched = false;

	public PlusAMPDThreshIntFreqUnitBean() {
	}
	
	@Override
	public MboSetRemote getMboSet() throws MXException, RemoteException {
		MboRemote parMbo = parent.getMbo();
		
		// With no parent record, the always-false where clause "1=2" yields an empty list rather
		// than an error.
		if (parMbo == null)
		{
			setMboName("SYNONYMDOMAIN");
			setAppWhere("1=2");
		}
		else
		{
			// The translator maps the displayed PLUSAFREQTYPE value to its internal value, so the
			// comparisons below match even when the site shows a synonym.
			String freqType = ((Mbo)parMbo).getTranslator().toInternalString("PLUSAFREQTYPE", parMbo.getString("PLUSAFREQTYPE"));

			// An empty frequency type is rejected, and the field's title is passed as the message
			// parameter.
			if(freqType == null || freqType.equalsIgnoreCase("")){
				String params[] = new String[1];
				params[0] = parMbo.getMboValueInfoStatic("PLUSAFREQTYPE").getTitle();
				throw new MXApplicationException("signature", "pswdcheckIsNull", params);
			}
			else {
				if(freqType.equals("CALENDAR")){
					setMboName("SYNONYMDOMAIN");
					setAppWhere("domainid='FREQUNIT'");
				}
				else if(freqType.equals("CHECK")){
					setMboName("SYNONYMDOMAIN");
					setAppWhere("domainid='PLUSALETTERCHECKS'");
				}
				else{
					// Any internal type other than CALENDAR or CHECK lists meters, limited to
					// meter types whose synonym maps to CONTINUOUS.
					setMboName("METER");
					String userWhere = "metertype in (select value from synonymdomain where domainid='METERTYPE' and maxvalue='CONTINUOUS')";
					if (parMbo instanceof PlusAPMThresholdIntervalRemote) {
						MboRemote owner = parMbo.getOwner();
						// Only when the interval's owner is a PM with an ASSETNUM is the list
						// narrowed to that asset's meters; otherwise every continuous meter stays
						// in the list.
						if (owner != null && owner instanceof PlusAPMRemote) {
							if (!owner.isNull("ASSETNUM")) {
								userWhere = userWhere+" and metername in (select metername from assetmeter where assetnum=:1 and siteid=:2)";
								// SqlFormat fills :1 and :2 with the owner's ASSETNUM and SITEID,
								// formatted as the ASSETMETER columns they are compared to.
								SqlFormat sqf = new SqlFormat(owner, userWhere);
								sqf.setObject(1, "ASSETMETER", "ASSETNUM", owner.getString("ASSETNUM"));
				    			sqf.setObject(2, "ASSETMETER", "SITEID", owner.getString("SITEID"));
				    			userWhere = sqf.format();
							}
						}
					}
					setAppWhere(userWhere);
				}
			}
		}
		return super.getMboSet();
	}
	
	public boolean isMboSetFetched() {
		return this.isMboSetFetched;
	}

	public void setMboSetFetched(boolean isMboSetFetched) {
		this.isMboSetFetched = isMboSetFetched;
	}
	
	public int resetConfig() {
		return EVENT_HANDLED;
	}
	
	public int selectfrequnit() throws MXException, RemoteException {
		MboRemote parMbo = parent.getMbo(); 
		if (parMbo != null) {
			// The row is taken from the index carried by the current client event, which is the
			// row the user clicked.
			int rowIndex = getRowIndexFromEvent(clientSession.getCurrentEvent());
			try {
				MboRemote selectedMbo = getMbo(rowIndex);
				
				String freqType = ((Mbo)parMbo).getTranslator().toInternalString("PLUSAFREQTYPE", parMbo.getString("PLUSAFREQTYPE"));
				// Domain lists supply the unit from their VALUE column and the meter list from
				// METERNAME, matching the sets chosen in getMboSet.
				if(freqType.equals("CALENDAR") || freqType.equals("CHECK")){
					parMbo.setValue("FREQUNIT", selectedMbo.getString("VALUE"));
				}
				else {
					parMbo.setValue("FREQUNIT", selectedMbo.getString("METERNAME"));
				}				
				parent.fireDataChangedEvent();
				WebClientEvent event = new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession);
				WebClientRuntime.sendEvent(event);
			} catch (RemoteException e) { 
				throw new MXSystemException("system","remoteexception", e); 
			}				
		}
		return EVENT_HANDLED;
	}
}
