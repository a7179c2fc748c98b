/*
 * Runs the master PM status-change dialog, either on rows of the results list or on one opened
 * record. initialize copies the app bean's target status option onto the record. execute saves the
 * change and records list-tab failures in hasErrorOnListTab, which cancelDialog reads later.
 * getList supplies status choices from the master PM record.
 */
package psdi.plusa.webclient.beans.masterpm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.app.masterpm.PlusAMasterPMRemote;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.beans.common.ChangeStatusBean;

public class PlusAMasterPMChangeStatusListBean extends ChangeStatusBean
{
	/**
	 * Set by execute when a list-tab save throws. Cleared at the start of initialize and execute,
	 * so only the latest attempt counts.
	 */
	boolean hasErrorOnListTab = false;

	protected void initialize() throws MXException, RemoteException
    {
		try
		{
			PlusAMasterPMAppBean plusampmab = (PlusAMasterPMAppBean)app.getAppBean();
			PlusAMasterPMRemote ampm = (PlusAMasterPMRemote)plusampmab.getMbo();
			// Copies the option only when the record has none yet, so a value already on the
			// record is kept. If the app bean is not a PlusAMasterPMAppBean, the cast fails, the
			// copy is skipped and super.initialize still runs.
			if( plusampmab.targetStatusOption!=null &&  ampm!=null && ampm.getTargetStatusOption()==null)
			{
				ampm.setTargetStatusOption(plusampmab.targetStatusOption);
				ampm.setStatusChangeButtonSigoption(plusampmab.statusChangeButtonSigoption);
			}

			hasErrorOnListTab = false;
		}
		catch (ClassCastException cce)
		{
		}
		super.initialize();
	}

	public int execute() throws MXException, RemoteException
	{
		hasErrorOnListTab = false;

		MboRemote m = null;
		try
		{
			if (app.onListTab())
			{
				  // all rows of the result list are selected
				  if(app.getResultsBean().getTableStateFlags().isFlagSet(32768L))
				  { 
				      if(app.getResultsBean().hasRecordsForAction())
				      {
		                  m = app.getResultsBean().getMbo(0);
		                  save(m);
				      }
				  }
				  else
				  {
					  
					  // Marks each row the results bean returns as selected, walking indexes from
					  // 0 until getMbo yields null, then saves through the first row.
					  int index = 0;
					  MboRemote m1 = app.getResultsBean().getMbo(index);
					  while (m1 != null)
					  {
						  m1.select();
						  index++;
						  m1 = app.getResultsBean().getMbo(index);
					  }
					  if (app.getResultsBean().getMbo(0) != null)
					  {
						  m = app.getResultsBean().getMbo(0);
						  save(m);
					  }
					  
				  }
			}
			else
			{
				save();
			}
		}
		catch (MXException mxe)
		{
			if (app.onListTab())
			{
				hasErrorOnListTab = true;
			}
			else
			{
				// A yes/no/cancel prompt, or an error raised while on the status page, keeps
				// pending changes. Any other error discards them by resetting the owner's set.
				if ((mxe instanceof MXApplicationYesNoCancelException) || (app.getCurrentPageId().equalsIgnoreCase("status")))
				{
				}
				else
				{
					getMbo().getOwner().getThisMboSet().reset();
				}
			}
			fireDataChangedEvent();
			throw mxe;
		}

		return EVENT_HANDLED;
	}

	public synchronized MboSetRemote getList(int token, String attribute)
	throws MXException, RemoteException
	{
		// For the status attribute, matched ignoring case, on the list tab: the choices come from
		// the dialog record's owner, or from the current results row when there is no owner.
		if (app.onListTab() && attribute.equalsIgnoreCase("STatus"))
		{
			MboRemote mbo = getMbo().getOwner();
			PlusAMasterPMRemote result = (PlusAMasterPMRemote) app.getResultsBean().getMbo();
			if(mbo!=null)
				return ((PlusAMasterPMRemote)mbo).getPlusAStatusList();
			else
				return result.getPlusAStatusList();
		}
		return super.getList(token, attribute);
	}

	 public int cancelDialog() throws MXException, RemoteException
    {
		 MboRemote mbo = getMbo().getOwner();
			if (app.onListTab()) 
	        {
				PlusAMasterPMRemote result = (PlusAMasterPMRemote) getMbo().getOwner();
				PlusAMasterPMRemote owner = (PlusAMasterPMRemote) app.getResultsBean().getMbo();
			    if(result!=null)
				 	result.setTargetStatusOption(null);
			    else
			    	 owner.setTargetStatusOption(null);
	        	// The results are reloaded only after the last execute failed on the list tab.
	        	if (hasErrorOnListTab)
	        	{
	        		app.getResultsBean().reset();
	        	}
	        }
	        else if (getMbo() != null)
	        {
	        	((PlusAMasterPMRemote) getMbo().getOwner()).setTargetStatusOption(null);
	        	getMbo().getOwner().getThisMboSet().getWarnings();
	        	getMbo().getOwner().getThisMboSet().reset();
	        }

	        fireDataChangedEvent();
	        app.getAppBean().fireStructureChangedEvent();
	        return EVENT_HANDLED;
    }
}
