/*
 * Runs MPD task card processing for the main application's record as a long operation. execute
 * first asks for confirmation when no task card rows are selected, because the whole list will
 * then be processed. It then hands processMPDTaskCards to the client session's long-operation
 * runner. processMPDTaskCards sends each selected task card, or else every task card in the set,
 * to the PLUSAMPD service together with the main record.
 */
package psdi.plusa.webclient.beans.plusaomp;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.app.plusampd.PlusAMPDServiceRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAOMPCreateMasterPMBean extends DataBean
{
  public PlusAOMPCreateMasterPMBean()
  {
	  
	  super();
  }

	/**
	 * This event is used to present confirmation messages before event executes. {@inheritDoc}
	 * 
	 * @see psdi.webclient.system.beans.DataBean#execute()
	 */
	@Override
	public int execute() throws MXException, RemoteException
	{

		DataBean taskListDB = this.app.getDataBean("mpd_taskcard");

		// The confirmation step runs only before the long operation starts. Once it is running,
		// later calls go straight to runLongOp.
		if (!this.clientSession.hasLongOpStarted())
		{
			int messageReturn = this.clientSession.getCurrentEvent().getMessageReturn();
			// A negative message return means the user has not replied yet. The count shown is the
			// total number of rows in the task card list: for example, 12 rows with none ticked
			// asks about all 12.
			if (messageReturn < 0)
			{
				int noOfSelectedRecords = taskListDB.count();

				Vector selected = taskListDB.getSelection();

				int selectedCount = selected.size();

				if (selectedCount <= 0)
				{
					throw new MXApplicationYesNoCancelException("ConfirmListActionId",
							"jspmessages", "ConfirmListAction",
							new String[] { Integer.toString(noOfSelectedRecords) });
				}
			}
			else if (messageReturn != 2)
			{
				// Any reply other than 2 ends the event without processing anything.
				return (EVENT_HANDLED);
			}
		}

		// runLongOp returns true on the pass that does the work. The method name is passed as a
		// string so the runner can call it back.
		if (this.clientSession.runLongOp(this, "processMPDTaskCards"))
		{
			this.processMPDTaskCards();
		}

		return (EVENT_HANDLED);
	}
	
	public void processMPDTaskCards() throws MXException, RemoteException
	{
		// the record of the main application.
		MboRemote masterPMMbo = this.app.getAppBean().getMbo();

		PlusAMPDServiceRemote mpdSrvRemote = (PlusAMPDServiceRemote) MXServer.getMXServer()
				.lookup("PLUSAMPD");

		DataBean taskcardsDb = this.app.getDataBean("mpd_taskcard");

		Iterator it = taskcardsDb.getSelection().iterator();

		// Selected cards are processed against the main record itself and are not saved here.
		if (it.hasNext())
		{
			while (it.hasNext())
			{
				mpdSrvRemote.processPlusAMPDTaskCard(masterPMMbo, (MboRemote) it.next());
			}
		}
		else
		{
			// nothing selected: process every task card, saving after each one.
			MboSetRemote taskcardMboSet = taskcardsDb.getMboSet();

			int current = 0;
			MboRemote taskcardMbo = null;

			// With no selection, a separate PLUSAOMP set is opened and the record is looked up by
			// its unique id. After each card the set is saved, reset and the record fetched again,
			// so each card is committed on its own. The finally block closes the set even if a
			// card throws.
			MboSetRemote ampdMboSet = MXServer.getMXServer().getMboSet("PLUSAOMP",
					masterPMMbo.getUserInfo());

			try
			{
			MboRemote ampdMbo = ampdMboSet.getMboForUniqueId(masterPMMbo.getUniqueIDValue());
			// getMbo returns null past the last row, which ends the loop.
			while ((taskcardMbo = taskcardMboSet.getMbo(current++)) != null)
			{
				mpdSrvRemote.processPlusAMPDTaskCard(ampdMbo, taskcardMbo);

				ampdMboSet.save();

				ampdMboSet.reset();

				ampdMbo = ampdMboSet.getMboForUniqueId(masterPMMbo.getUniqueIDValue());
			}
			}
			finally
			{
				ampdMboSet.close();
			}
		}
	}
  
}
