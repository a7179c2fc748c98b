/*
 * Backs the dialog that edits the run count of a PM's meter-based frequency iterations.
 * UPDMBFRCOUNT opens editing: it refuses while the PM has open work orders, saves the PM and
 * clears READONLY from the PM down to the current iteration. chgcount then checks the entered
 * NEWCOUNT and writes it to the current iteration. It recomputes FREQACTIVE and ITERATIONCNT on
 * the sibling iterations of the same meter, saves, refreshes and queues a dialogclose event.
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

public class PlusAPMMBFreqIterationsBean extends DataBean {
	/**
	 * Refuses while the PM has open work orders and saves the PM set first. It then clears the READONLY flag
	 * on the owner's set, the owner, this set and the current row, in that order.
	 */
	public int UPDMBFRCOUNT() throws MXException, RemoteException{
		DataBean parehtDB = this.app.getAppBean();
		PlusAPMRemote pmMbo = (PlusAPMRemote) parehtDB.getMbo();
		if(pmMbo.hasOpenWorkOrders()){
			throw new MXApplicationException("plusapm","freqCounterOpenWO");			
		}
		// Pending PM changes are written before any flag is cleared; when the app bean has no set,
		// the save is simply skipped.
		MboSetRemote pmMboSet = parehtDB.getMboSet();
		if(pmMboSet != null)
			pmMboSet.save();
		MboRemote freqMbo = getMbo();
		MboRemote pmRemote = freqMbo.getOwner();
        MboSetRemote freqMboSetRem = pmRemote.getThisMboSet();
        freqMboSetRem.setFlag(MboConstants.READONLY, false);
        pmRemote.setFlag(MboConstants.READONLY, false);
        MboSetRemote freqIterationSet = freqMbo.getThisMboSet();
        freqIterationSet.setFlag(MboConstants.READONLY, false);
        freqMbo.setFlag(MboConstants.READONLY, false);
        return 2;
	}
	public int chgcount() throws MXException, RemoteException
    {
        MboRemote iterMbo = getMbo();
        // An empty NEWCOUNT raises the generic required-value error, with the field's title as its
        // parameter, wrapped for bidi display when that is enabled.
        if (iterMbo.isNull("NEWCOUNT"))
        {
        	Object parms[] = {
                    iterMbo.getMboValueInfoStatic("NEWCOUNT").getTitle()
                };
            if(BidiUtils.isBidiEnabled())
              parms[0] = BidiUtils.buildAndPush((String)parms[0], iterMbo.getUserInfo().getLangCode());
            throw new MXApplicationException("system", "null", parms);
            
        }
        else
        {
            int newcount = iterMbo.getInt("NEWCOUNT");
            // Entering the count already stored changes nothing: the dialog is closed and no save
            // happens.
            if (newcount == iterMbo.getInt("ITERATIONCNT")) {
            	WebClientEvent event = new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession);
                clientSession.queueEvent(event);
                return 1;
            }
            else{
                int iterationfreq = iterMbo.getInt("ITERATIONFREQ");
                // A null ITERATIONFREQ sets no upper bound; otherwise the count may reach the
                // frequency but not pass it, so with frequency 5 a count of 5 is accepted and 6 is
                // rejected.
                if (!iterMbo.isNull("ITERATIONFREQ")
                		&& (newcount > iterationfreq)) {
                	
                    throw new MXApplicationException("plusapm", "countLessThanFrequency");
                }
                iterMbo.setValue("ITERATIONCNT", newcount, 11L);
                // activateCounter becomes 1 only when the new count completes this iteration,
                // which means activation has to move to a later sequence.
                int activateCounter = 0;
                if (newcount == iterMbo.getInt("iterationfreq"))
                    activateCounter = 1;
                MboSetRemote iterMBOSet = getMboSet();
                MboRemote nextIterMbo;
                // Walks the set by index until getMbo returns null and touches only rows whose
                // metername matches the current row's, ignoring case. An incomplete current
                // iteration stays active. Otherwise the first row with a higher sequence, met in
                // set order, is activated and clears the counter, and every other row, including a
                // completed current one, is deactivated.
                for(int i = 0; (nextIterMbo = iterMBOSet.getMbo(i)) != null; i++)
                    if (nextIterMbo.getString("metername").equalsIgnoreCase(iterMbo.getString("metername")))
                        if (nextIterMbo.getInt("ITERATIONSEQ") == iterMbo.getInt("ITERATIONSEQ") && activateCounter == 0)
                        {
                            iterMbo.setValue("FREQACTIVE", true, 11L);
                        } else
                        {
                            if (activateCounter != 0 && nextIterMbo.getInt("ITERATIONSEQ") > iterMbo.getInt("ITERATIONSEQ"))
                            {
                                nextIterMbo.setValue("FREQACTIVE", true, 11L);
                                activateCounter = 0;
                            } else
                            {
                                nextIterMbo.setValue("FREQACTIVE", false, 11L);
                            }
                            // Later iterations restart at 0 and earlier ones are filled to their
                            // own frequency, while the current row keeps the count written above.
                            // Example: sequences 1, 2 and 3, each with frequency 5, current 2,
                            // newcount 5: row 1 becomes inactive with 5, row 2 becomes inactive
                            // and row 3 becomes active with 0.
                            if (nextIterMbo.getInt("ITERATIONSEQ") > iterMbo.getInt("ITERATIONSEQ"))
                            {
                                nextIterMbo.setValue("ITERATIONCNT", 0, 11L);
                            } else
                            if (nextIterMbo.getInt("ITERATIONSEQ") < iterMbo.getInt("ITERATIONSEQ")){
                                nextIterMbo.setValue("ITERATIONCNT", nextIterMbo.getInt("iterationfreq"), 11L);
                                
                            }
                        }
                // The save comes first, then the table refresh and events, so the UI shows the
                // recomputed rows before the dialog closes.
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
