/*
 * Table bean for a work package's contents, supporting removal of PMs and content rows and the
 * add-work-order actions. Each confirmation uses MXApplicationYesNoCancelException: with no
 * recorded answer the method throws to show the prompt, and the repeated call reads the answer.
 * Event removal and both add actions first pass checkAddDelStatus. On initialization, the content
 * rows of a work package that is not COMPLETE are recomputed and saved.
 */
package psdi.plusa.webclient.beans.workpackage;

import com.ibm.tivoli.maximo.util.mbo.IterableMboSet;

import java.rmi.RemoteException;
import java.util.Iterator;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.app.asset.PlusAAssetServiceRemote;
import psdi.plusa.app.pm.PlusAPMRemote;
import psdi.plusa.app.workpackage.PlusAWorkPackageContentRemote;
import psdi.plusa.app.workpackage.PlusAWorkPackageRemote;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Bean class for Work Package Details
 */
public class PlusAWorkPackageDetailsBean extends DataBean {

	public PlusAWorkPackageDetailsBean() {
		super();
	}

	/**
	 * The COMPLETE test reads the app bean's record, while the refresh reads the parent bean's
	 * record.
	 */
	public void initialize() throws MXException,RemoteException {
		super.initialize();
		PlusAWorkPackageRemote workPackage = (PlusAWorkPackageRemote) (app.getAppBean().getMbo());
		if (workPackage != null) {
			if (!workPackage.getInternalStatus().equals("COMPLETE")) {
				//Update the other WP Content fields
				refreshWorkPackageContentFields();
			}
		}
	}

	/**
	 * Nothing happens when the row has no owner, the owner is COMPLETE, or the row is not a PM.
	 * validateIfPMsCanBeRemoved runs before the status test.
	 */
	public int erasePMsFromWP() throws MXException,RemoteException {
		MboRemote parnt = getMbo().getOwner();
		if(parnt != null)
		{
			PlusAWorkPackageRemote parent = (PlusAWorkPackageRemote)parnt;
			parent.validateIfPMsCanBeRemoved();
				
			if(!parent.isInternalStatus("COMPLETE"))
			{		
				if(getMbo() instanceof PlusAPMRemote)
				{
					PlusAPMRemote wpPms = (PlusAPMRemote) getMbo();
					if (wpPms.isDuplicateMaster())
					{
						StringBuffer duplicateKey = new StringBuffer();
						MboSetRemote duplicateMasterKeys = wpPms.getMboSet("PLUSAPMDUPMT");
						MboRemote bPlusAPMDupMstRemote = null;
						// Builds a space-separated key list for the prompt; for example, PM10 and
						// PM20 give "PM10 PM20 " with a trailing space.
						for (int i = 0; (bPlusAPMDupMstRemote = duplicateMasterKeys.getMbo(i)) != null; i++) {
							duplicateKey.append(bPlusAPMDupMstRemote.getString("PMNUM")+" ");
						}
						// The answer is read before args is built; args is used only when the
						// prompt is thrown.
						int userInput = MXApplicationYesNoCancelException.getUserInput("removePMsDupMaster", MXServer.getMXServer(), getMbo().getUserInfo());
						Object args[] = { duplicateKey.toString() };
						if (BidiUtils.isBidiEnabled()) {
							args[0] = BidiUtils.buildAndPush((String) args[0], wpPms.getUserInfo().getLangCode());
						}
						// Answer 2 or YES removes the PM and saves only its own set. NO leaves it in
						// place. NULL shows the prompt with the key list.
						switch (userInput) {
							case MXApplicationYesNoCancelException.NULL:
								throw new MXApplicationYesNoCancelException("removePMsDupMaster", "plusaworkpackage", "removePMsDupMaster", args);
							case 2:
							case MXApplicationYesNoCancelException.YES:
								PlusAPMRemote pmToRemove = (PlusAPMRemote)getMbo();
								pmToRemove.removeFromWorkPackage();
								pmToRemove.getThisMboSet().save();
								break;
							case MXApplicationYesNoCancelException.NO:
								return EVENT_HANDLED;
						}
						
					} else {
						// NO and CANCEL match no case, so the PM stays in the work package.
						switch( MXApplicationYesNoCancelException.getUserInput("RemovePMsFromWPValidation", MXServer.getMXServer(), getMbo().getUserInfo()))
						{
							case MXApplicationYesNoCancelException.NULL: 
								throw new MXApplicationYesNoCancelException("RemovePMsFromWPValidation", "plusaworkpackage", "RemovePMsFromWPValidation");

							// In this branch only answer YES removes the PM, and the whole app is
							// saved.
							case MXApplicationYesNoCancelException.YES: 
								((PlusAPMRemote)getMbo()).removeFromWorkPackage();
								app.getAppBean().SAVE();
								break;
						} 
					}
				}
			}
		}
		return EVENT_HANDLED;
	}
	
	
	public int eraseEventsFromWP() throws MXException,RemoteException {
		checkAddDelStatus();
		MboRemote parnt = getMbo().getOwner();
		
		if(parnt instanceof PlusAWorkPackageRemote)
		{
			PlusAWorkPackageRemote parent = (PlusAWorkPackageRemote)parnt;
			parent.validateIfTasksCanBeAddedOrDeleted();
		
			// Rows whose modtype matches the external value of PLUSAMPDMODTYPE for D are removed
			// and saved without a prompt. Every other row needs a YES answer.
			if( getMbo().getString("modtype").equals( ( ( Mbo )parent ) .getTranslator().toExternalDefaultValue( "PLUSAMPDMODTYPE", "D",getMbo() ) ))
			{	
				PlusAWorkPackageContentRemote wpContent = (PlusAWorkPackageContentRemote) getMbo();
				parent.removeWorkPackageContent(wpContent);
				app.getAppBean().SAVE();
			}
			else 
			{	
				switch(MXApplicationYesNoCancelException.getUserInput("RemovePMsFromWPValidation", MXServer.getMXServer(), getMbo().getUserInfo() ) ) 
				{
					case ( MXApplicationYesNoCancelException.NULL ):
						throw new MXApplicationYesNoCancelException("RemovePMsFromWPValidation", "plusaworkpackage", "RemovePMsFromWPValidation");

					case ( MXApplicationYesNoCancelException.YES ):
						PlusAWorkPackageContentRemote wpContent = (PlusAWorkPackageContentRemote) getMbo();
						parent.removeWorkPackageContent(wpContent);
						app.getAppBean().SAVE() ;
					// YES falls through here after saving; NO and CANCEL also end here and change
					// nothing.
					default:
						break;
				} 
			}
		}
	return EVENT_HANDLED;
	}

	/**
	 * The two aviation meter names are looked up once through the ASSET service and passed to
	 * every content row. An empty content set skips the lookup, the save and the redraw.
	 */
	public void refreshWorkPackageContentFields() throws MXException,RemoteException {
		PlusAWorkPackageRemote workPackage = (PlusAWorkPackageRemote) (parent.getMbo());
		if (workPackage != null) {
			PlusAAssetServiceRemote asset = (PlusAAssetServiceRemote) MXServer.getMXServer().lookup("ASSET");
			MboSetRemote wpContent = workPackage.getMboSet("PLUSAWRKPCKGCONTENT_PM");
			if(!wpContent.isEmpty())
			{			
				String flightHours = asset.getAviationMeter(workPackage.getUserInfo(), "FLIGHT HOURS");
				String flightCycles = asset.getAviationMeter(workPackage.getUserInfo(), "FLIGHT CYCLES");
				
				IterableMboSet wpcIterator = new IterableMboSet(wpContent);
				for (Iterator iter = wpcIterator.iterator(); iter.hasNext();) 
				{
					PlusAWorkPackageContentRemote wpc = (PlusAWorkPackageContentRemote) iter.next();
					wpc.refreshPersistentFields(flightHours, flightCycles);	
				}
				
				// Saved without access checks, then reset and redrawn so the table shows the
				// stored values.
				wpContent.save(MboConstants.NOACCESSCHECK);
				wpContent.reset();
				refreshTable();
				fireStructureChangedEvent();
			}
		}
	}
	
	public int ADDAWWOWP() throws MXException, RemoteException 
	{
		checkAddDelStatus();
		addrow();
		return 2;
	}
	
	public int ASSTWOWP() throws MXException, RemoteException 
	{
		checkAddDelStatus();		
		
		return 2;
	}
	
	/**
	 * The comparison ignores case, so draft passes like DRAFT, while any other status, such as
	 * COMPLETE, throws WorkPackageNotStatus.
	 */
	private void checkAddDelStatus() throws MXException, RemoteException 
	{
		if(!( (PlusAWorkPackageRemote)getParent().getMbo()).getInternalStatus().equalsIgnoreCase("PNDREV")
				&& !( (PlusAWorkPackageRemote)getParent().getMbo()).getInternalStatus().equalsIgnoreCase("INPROGRESS")
				&& !( (PlusAWorkPackageRemote)getParent().getMbo()).getInternalStatus().equalsIgnoreCase("DRAFT"))
		{
			throw new MXApplicationException("plusaworkpackage", "WorkPackageNotStatus");
		}
	}
	
}
