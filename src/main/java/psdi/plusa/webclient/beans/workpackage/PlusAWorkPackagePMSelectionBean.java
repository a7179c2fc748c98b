package psdi.plusa.webclient.beans.workpackage;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusa.app.pm.PlusAPMRemote;
import psdi.plusa.app.workpackage.PlusAWorkPackageRemote;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;

/**
 * Bean class for PM Selection tab.
 */
public class PlusAWorkPackagePMSelectionBean extends DataBean {

	public PlusAWorkPackagePMSelectionBean() {
		super();
	}

	
	public int populateWP()
			throws MXException, RemoteException {
		AppBean workPackageAppBean = app.getAppBean();
		PlusAWorkPackageRemote workPackage = (PlusAWorkPackageRemote)workPackageAppBean.getMbo();
		workPackage.populate();
		
		// If Populate added new records inside WP then save the changes.
		if (!workPackage.getMboSet("PLUSAWRKPCKGPMS").getSelection().isEmpty()) {
			workPackageAppBean.SAVE();	
		}
		filterrows();
		return EVENT_HANDLED;
	}
	
	public int updateWhenDue() throws MXException,RemoteException
	{
		updateWhenDueLongOp();
		filterrows();
		return EVENT_HANDLED;
	}
	
	/**
	 * With more than 100 selected PMs the user must confirm before the long op. Answers CANCEL and NO
	 * both stop and only refilter.
	 */
	public int updateWhenDueLongOp() throws MXException,RemoteException
	{
		int i,j;
		MboRemote oneMbo = null;
		AppBean workPackageAppBean = app.getAppBean();
		PlusAWorkPackageRemote workPackage = (PlusAWorkPackageRemote) workPackageAppBean.getMbo();
		if(workPackage.getUserInfo().isInteractive() && !clientSession.hasLongOpStarted())
		{
			int maxSelectedPMs = getSelection().size();
			if (maxSelectedPMs > 100)
			{
				int userInput = MXApplicationYesNoCancelException.getUserInput("confirmPMUpdate", MXServer.getMXServer(), getMbo().getUserInfo());
				Object args[] = { maxSelectedPMs + "" };
				if (BidiUtils.isBidiEnabled()) {
					args[0] = BidiUtils.buildAndPush((String) args[0], workPackage.getUserInfo().getLangCode());
				}
				switch (userInput) {
					case MXApplicationYesNoCancelException.NULL:
						throw new MXApplicationYesNoCancelException("confirmPMUpdate", "plusaworkpackage", "manyPMsSelected", args);
					case MXApplicationYesNoCancelException.CANCEL:
						filterrows();
						return EVENT_HANDLED;
					case MXApplicationYesNoCancelException.NO:
						filterrows();
						return EVENT_HANDLED;
				}
			}
		}
		// The field updates run only in the long-op pass.
		if(clientSession.runLongOp(this, "updateWhenDueLongOp"))
		{
			Vector selectedWPCs = getSelection();
			workPackage.getMboSet("PLUSAWRKPCKGPMS");
			
			int nSelectedRecords = selectedWPCs.size();
			
			MboSetRemote eventData;
			
			for(i = 0; i < nSelectedRecords; i++)
			{
				oneMbo = (MboRemote) selectedWPCs.elementAt(i);
								
				/** Active events of the selected PM */
				SqlFormat sqlf = new SqlFormat(oneMbo, "pmuid = :pmuid and inactivedate is null");
				eventData = oneMbo.getMboSet("$PLUSALFEVENT_FORPM", "PLUSALFEVENT", sqlf.format());
				eventData.reset();
				eventData.setFlag(39L, true);
				MboRemote activeEvent = null;
				
				// Every active event is applied in turn, so with several events the last one
				// fetched sets NEXTDATE.
				for(j =0; (activeEvent = eventData.getMbo(j)) != null; j++)
				{
					if(oneMbo.isNull("PMMETERID"))
					{
						/** No meter on the PM: take the due date from the event */
						oneMbo.setValue("NEXTDATE", activeEvent.getDate("duedate"), MboConstants.NOACCESSCHECK);
					}
					else
					{
						/**Pick the usage left from the Active Event if it belongs to the PM's meter*/
						if(((PlusAPMRemote)oneMbo).getPMMeterID() == activeEvent.getLong("pmmeterid"))
						{
							oneMbo.setValue("PLUSAUNTOGO", activeEvent.getDouble("leftcount"), MboConstants.NOACCESSCHECK);
						}
					}
				}
			}
		}
		
		// Saved and reloaded only after the long op completes.
		if(clientSession.hasLongOpCompleted())
		{
			workPackageAppBean.SAVE();
			reloadTable();
		}
		return EVENT_HANDLED;
	}
}
