/*
 * Backs the dialog that edits the run count of a PM's time-based frequency iterations.
 * UPDTBFRCOUNT refuses while the PM has open work orders, saves the PM and makes the iteration set
 * and current row editable. chgcount checks NEWCOUNT and writes it to the current iteration. It
 * then recomputes FREQACTIVE and ITERATIONCNT across every row of the iteration set, saves,
 * refreshes and queues dialogclose.
 */
package psdi.plusa.webclient.beans.pm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboConstants;
import psdi.plusa.app.pm.PlusAPMRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusAPMTBFreqIterationsBean extends DataBean {
	/**
	 * Same checks as the meter version, but only this set and the current row get the READONLY flag cleared.
	 */
	public int UPDTBFRCOUNT() throws MXException, RemoteException{
		DataBean parehtDB = this.app.getAppBean();
		PlusAPMRemote pmMbo = (PlusAPMRemote) parehtDB.getMbo();
		if(pmMbo.hasOpenWorkOrders()){
			throw new MXApplicationException("plusapm","freqCounterOpenWO");			
		}
		MboSetRemote pmMboSet = parehtDB.getMboSet();
		if(pmMboSet != null)
			pmMboSet.save();
		MboRemote freqMbo = getMbo();
        MboSetRemote freqMboSetRem = freqMbo.getThisMboSet();
        freqMboSetRem.setFlag(MboConstants.READONLY, false);
        freqMbo.setFlag(MboConstants.READONLY, false);
        return 2;
	}
	public int chgcount() throws MXException, RemoteException{
		MboRemote iterMbo = getMbo();
		// A missing NEWCOUNT fails with the generic required-value message, which names the field.
		if (iterMbo.isNull("NEWCOUNT"))  {
            Object parms[] = {iterMbo.getMboValueInfoStatic("NEWCOUNT").getTitle()};
            if(BidiUtils.isBidiEnabled())
            	parms[0] = BidiUtils.buildAndPush((String)parms[0], iterMbo.getUserInfo().getLangCode());
            throw new MXApplicationException("system", "null", parms);
        }	
		else{
	        int newcount = iterMbo.getInt("NEWCOUNT");
	        // An unchanged count only closes the dialog, without saving.
	        if (newcount == iterMbo.getInt("ITERATIONCNT")) {
				WebClientEvent event = new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession);
	            clientSession.queueEvent(event);
	            return 1;
	        }
	        else {
	            int iterationfreq = iterMbo.getInt("ITERATIONFREQ");
	            // The count may equal ITERATIONFREQ but not exceed it, and a null frequency allows
	            // any count.
	            if (!iterMbo.isNull("ITERATIONFREQ") && newcount > iterationfreq) {
	                throw new MXApplicationException("plusapm", "countLessThanFrequency");
	            }
	            iterMbo.setValue("ITERATIONCNT", newcount, 11L);	            
	            int activateCounter = 0;
                // Set to 1 when the new count completes this iteration, so activation has to pass
                // to a later sequence.
                if (newcount == iterMbo.getInt("iterationfreq"))
                    activateCounter = 1;
                MboSetRemote iterMBOSet = getMboSet();
                int i=0;
                // Visits every row of the set by index, with no meter filter; i advances at the
                // end of the body, and the loop stops when getMbo returns null.
                for(MboRemote nextIterMbo = iterMBOSet.getMbo(i); nextIterMbo != null;  nextIterMbo =  iterMBOSet.getMbo(i)){
                	
                    // The current iteration stays active only while it is incomplete. Once it is
                    // complete, the first higher-sequence row met in set order is activated and
                    // the flag is cleared, so at most one later row is turned on and all others
                    // are turned off.
                    if (nextIterMbo.getInt("ITERATIONSEQ") == iterMbo.getInt("ITERATIONSEQ") && activateCounter == 0){
                        nextIterMbo.setValue("FREQACTIVE", true, 11L);
                    }
                    else{                        
                        if (activateCounter != 0 && nextIterMbo.getInt("ITERATIONSEQ") > iterMbo.getInt("ITERATIONSEQ")){
                            nextIterMbo.setValue("FREQACTIVE", true, 11L);
                            activateCounter = 0;
                        }
                        else{
                            nextIterMbo.setValue("FREQACTIVE", false, 11L);
                        }
                        // Rows after the current sequence reset to 0 and rows before it are filled
                        // to their own frequency. For example, with current sequence 2, sequence 1
                        // with frequency 3 gets 3 and sequence 3 gets 0.
                        if (nextIterMbo.getInt("ITERATIONSEQ") > iterMbo.getInt("ITERATIONSEQ"))
                        {
                            nextIterMbo.setValue("ITERATIONCNT", 0, 11L);
                        }
                        else if (nextIterMbo.getInt("ITERATIONSEQ") < iterMbo.getInt("ITERATIONSEQ")){
                            nextIterMbo.setValue("ITERATIONCNT", nextIterMbo.getInt("iterationfreq"), 11L);                            
                        }
                        
                    }
                    i++;
                }
                // After the save, the table is refreshed and change events are fired before the
                // dialog closes.
                save();
                refreshTable();
                structureChangedEvent(this);
                fireDataChangedEvent(this);
                WebClientEvent event = new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession);
                clientSession.queueEvent(event);
                return 1;
            }
		}
	}
}
