/*
 * Handles an OMP's linked master PM rows. Edits to the applicable field open the TOGGLEAPP dialog.
 * revmpm checks for existing and later master PM revisions before a revision goes ahead.
 * chgmtcstat and applymsneffchg are allowed only while the owning OMP is ACTIVE; applymsneffchg
 * also asks for confirmation, then saves and reloads the parent table.
 */
package psdi.plusa.webclient.beans.plusaomp;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.MboConstants;
import psdi.plusa.app.plusaomp.PlusAOMPLinkRemote;
import psdi.plusa.app.plusaomp.PlusAOMPRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAOMPLinkBean extends DataBean
{
  public PlusAOMPLinkBean()
  {
      super();	
	 
  }
  
	/**
	 * Changing the "applicable" field opens the TOGGLEAPP dialog instead of setting the value.
	 * {@inheritDoc}
	 */

	@Override
	public synchronized void setValue(int currentrow, String fielddBeansName, String value, long n)
			throws MXException
	{
		// For applicable the value is never set here; all other fields pass through to the normal
		// setValue.
		if(fielddBeansName.equals("applicable"))
		{
			clientSession.loadDialog("TOGGLEAPP");
		}
		else
		{
			super.setValue(currentrow, fielddBeansName, value, n);
		}
	}

	public int revmpm() throws RemoteException, MXException
	{
		MboRemote mbo = this.getMbo();

		// Finds master PMs with the same original number and this row's revision number whose
		// status is a synonym of DRAFT or PNDREV. Any match blocks the revision.
		MboSetRemote alreadyPendingRevision = mbo.getMboSet("$ALREADYPNDREV_MASTERPM", "MASTERPM",
				new SqlFormat(mbo,
						"plusaorigmasterpmnum=:masterpmnum and plusarevisionnum = :mpmrevisionnum and plusastatus  in (:&synonymlist&_plusamasterpmstat[DRAFT,PNDREV])")
						.format());

		if (!alreadyPendingRevision.isEmpty())
		{
			throw new MXApplicationException("plusaomp", "pndRevExists");

		}

		// Cancelled revisions are left out. Sorting newest first makes getMbo(0) the highest
		// revision number: with revisions 3 and 5 after a linked 2, the row is moved to 5.
		MboSetRemote laterRevisions = mbo.getMboSet("$LATERREV_MASTERPM", "MASTERPM",
				new SqlFormat(mbo,
						"plusaorigmasterpmnum=:masterpmnum and plusarevisionnum > :mpmrevisionnum and plusastatus not in (:&synonymlist&_plusamasterpmstat[CANCEL])")
						.format());

		// get the latest revision created.
		laterRevisions.setOrderBy("plusarevisionnum desc");

		if(!laterRevisions.isEmpty())
		{
			int messageReturn = this.clientSession.getCurrentEvent().getMessageReturn();
			// With no reply yet, the user is asked whether to link the later revision instead. YES
			// sets the number without access checks and saves the parent, CANCEL stops, and NO
			// falls through to return 2.
			if (messageReturn < 0)
			{
				throw new MXApplicationYesNoCancelException("AssociateOtherMPMRev", "plusaomp",
						"associateMPMRev");

			}
			else if (messageReturn == MXApplicationYesNoCancelException.YES)
			{
				// update the revision
				mbo.setValue("MPMREVISIONNUM", laterRevisions.getMbo(0).getInt("PLUSAREVISIONNUM"),
						MboConstants.NOACCESSCHECK);

				this.parent.save();

				return (EVENT_HANDLED);

			}
			else if (messageReturn == MXApplicationYesNoCancelException.CANCEL)
			{
				return (EVENT_HANDLED);
			}
		}
		return (2);
	}
	
	public int chgmtcstat() throws RemoteException, MXException
	{
		PlusAOMPLinkRemote mbo = (PlusAOMPLinkRemote) this.getMbo();
		
		PlusAOMPRemote ampdMbo= (PlusAOMPRemote) mbo.getOwner();
	
		if(ampdMbo.getInternalStatus().equals("ACTIVE"))
		{
			return(2);
		}
		else
		{
			throw new MXApplicationException("plusaomp","cannotActivateMPM");
		}
	}
	
	
	public int applymsneffchg() throws RemoteException, MXException
	{
		PlusAOMPLinkRemote mbo = (PlusAOMPLinkRemote) this.getMbo();
		
		PlusAOMPRemote ompMbo= (PlusAOMPRemote) mbo.getOwner();
			
		if(!ompMbo.getInternalStatus().equals("ACTIVE"))
		{
			throw new MXApplicationException("plusaomp","msnChgOnlyWhenOMPActive");
		}
		else
		{
			switch (MXApplicationYesNoCancelException.getUserInput("confirmApplyMSNEffectivityChg", 
					MXServer.getMXServer(),clientSession.getUserInfo()))
			{
			case MXApplicationYesNoCancelException.NULL:
				// confirm applying the MSN effectivity changes
				throw new MXApplicationYesNoCancelException(
						"confirmApplyMSNEffectivityChg","plusaomp","confirmApplyMSNEffectivityChg");
				
			case MXApplicationYesNoCancelException.CANCEL:
				return(EVENT_HANDLED);
				
			default:
				
				ompMbo.applyMSNEffectivityChanges();
						
				// The current row is remembered because saving and reloading the parent table
				// moves the position; it is restored afterwards.
				int currentRow= this.parent.getCurrentRow();
				
				this.parent.save();
				this.parent.refreshTable();
				this.parent.reloadTable();
				
				
				this.parent.setCurrentRow(currentRow);
				
				return(2);
			}
		}
	}
}
