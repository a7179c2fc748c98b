package psdi.plusa.webclient.beans.workpackage;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.plusa.app.workorder.PlusAWORemote;
import psdi.plusa.app.workpackage.PlusAWorkPackageRemote;
import psdi.plusa.orapiranha.PlusACMUtility;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.session.WebClientSession;

/**
 * Bean class for Work Package WO Creation
 */
public class PlusAWorkPackageWOCreationBean extends DataBean {

	/**
	 * Set in initialize and reused by execute.
	 */
	private MboRemote wp, wpc, wo;
	
	public PlusAWorkPackageWOCreationBean() {
		super();
	}

	public void setupBean(WebClientSession session) {
		try {
			super.setupBean(session);

			// Exceptions from initialize are only printed; setupBean itself never throws them.
			initialize();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Description: Defaults the values for the workpackagecontent object for the new additional work order
	 */
	public void initialize() throws MXException, RemoteException {
		wp = (app.getAppBean().getMbo());
		wpc = getParent().getMbo();
		// The content row takes its keys and revision from the package. It is marked as additional
		// work added at this revision.
		wpc.setValue("wpnum", wp.getString("wpnum"), MboConstants.NOACCESSCHECK);
		wpc.setValue("revisionnum", wp.getInt("revisionnum"), MboConstants.NOACCESSCHECK);
		wpc.setValue("siteid", wp.getString("siteid"), MboConstants.NOACCESSCHECK);
		wpc.setValue("orgid", wp.getString("orgid"), MboConstants.NOACCESSCHECK);
		wpc.setValue("modtype", ( ( Mbo )wp ).getTranslator().toExternalDefaultValue( "PLUSAMPDMODTYPE", "N",wpc ), MboConstants.NOACCESSCHECK);
		wpc.setValue("addedatrev", wp.getInt("revisionnum"), MboConstants.NOACCESSCHECK);
		wpc.setValue("isadditionalwork", true, MboConstants.NOACCESSCHECK);
		wo = getMbo();
		
        // A new row is inserted unless the current row is already new, so repeated setup does not
        // add a second WO. It goes after the end row when rows past it are fetched, otherwise at
        // the end.
        if (wo == null || (wo != null && !wo.toBeAdded())) {
            if (getLastFetchIndex() > getEndRow()) {
                insert(getEndRow() + 1);
            } else {
                insertAtEnd();
            }
        	wo = getMbo();
        }
        
        // The inserted row is removed if the dialog is cancelled.
        setRemoveOnCancel(currentRow);
		// Call createWO to create the Add'l WO with all fields defaulted
        ((PlusAWorkPackageRemote)wp).createWO(wo);

        fireStructureChangedEvent();
	}
	
	/**
	 * Description: Links the new additional work order to the work package content
	 *   and saves the changes.
	 */
	public synchronized int execute() throws psdi.util.MXException, java.rmi.RemoteException {
		// The content row is linked to the WO before super.execute and the app save.
		wpc.setValue("contentwonum", wo.getString("wonum"), MboConstants.NOACCESSCHECK);
		wpc.setValue("contentworkorderid", wo.getDouble("workorderid"), MboConstants.NOACCESSCHECK);
		
	    /** Set additional work order parent */
		wo.setValue("parent", ( ( PlusAWorkPackageRemote )wp ).getParentWorkOrder( ( PlusAWORemote )wo ), MboConstants.NOACCESSCHECK);
		
		wo.setValue("plusareference", "WRKPKG", MboConstants.NOACCESSCHECK);
		wo.setValue("plusareferenceid", wp.getString("wonum"), MboConstants.NOACCESSCHECK);
		wo.setValue("plusawprevisionnum", wp.getString("revisionnum"), MboConstants.NOACCESSCHECK);
		wo.setValue("plusawrkpckgid", wp.getDouble("plusawrkpckgid"), MboConstants.NOACCESSCHECK);
		
		if (PlusACMUtility.isAviationInstalled())
		{
			// The customer is copied only when the WO has none, skipping validation and actions.
			if (!wp.isNull("plusmcustomer") &&
					wo.isNull("pluspcustomer"))
			{
				wo.setValue("pluspcustomer", wp.getString("plusmcustomer"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
			}
		}
		
		super.execute();
		
		// call save on the App bean to save all the changes.
	    app.getAppBean().save();
	    // Queue a refresh of the page after the save
	    sessionContext.queueRefreshEvent();
		return EVENT_HANDLED;
	}
	
	public int cancelDialog() throws MXException, RemoteException {
		// if the user cancels the dialog, then remove the added dialog box row
		getParent().deleteAndRemove();
		getParent().refreshTable();
		return EVENT_HANDLED;
	}
}
