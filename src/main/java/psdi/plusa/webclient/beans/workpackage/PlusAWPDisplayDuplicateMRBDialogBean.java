/*
 * Dialog bean over a set taken from the parent bean's work package. getMboSet loads that set only
 * once, choosing the aviation or standard relationship depending on whether aviation is installed.
 * setValue saves and redraws the table as soon as PLUSADUPMAST changes. execute asks the app's
 * work package to generate PM actions for duplicates before the normal dialog execute.
 */
package psdi.plusa.webclient.beans.workpackage;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.app.workpackage.PlusAWorkPackageRemote;
import psdi.plusa.orapiranha.PlusACMUtility;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Bean class for selecting MRB for Dropping Duplicate Master Key 
 */
public class PlusAWPDisplayDuplicateMRBDialogBean extends DataBean {

	private boolean isMboSetFetched = false;

	public PlusAWPDisplayDuplicateMRBDialogBean() {
		super();
	}
	
	public synchronized void setValue(int row, String attribute, String val, long accessmodifier) throws MXException {
	    super.setValue(row, attribute, val, accessmodifier);
	    if(attribute.equalsIgnoreCase("PLUSADUPMAST"))
	    {
	    	save(); 
	    	refreshTable();
	    	fireDataChangedEvent();
	    }
	}
	
	public synchronized int execute() throws MXException, RemoteException {
		MboRemote mbo = app.getAppBean().getMbo();
		if (mbo != null && mbo instanceof PlusAWorkPackageRemote) {
			((PlusAWorkPackageRemote)mbo).generatePMActionsForDuplicates();
		}
		return super.execute();
	}
	
	public MboSetRemote getMboSet()
		    throws MXException, RemoteException {
		    // Setting the flag first makes later calls return the cached set instead of fetching
		    // it again.
		    if (!isMboSetFetched) {
		        isMboSetFetched = true;
		        PlusAWorkPackageRemote thisWP = (PlusAWorkPackageRemote) parent.getMbo();
				if (PlusACMUtility.isAviationInstalled())
				{
					mboSetRemote = thisWP.getMboSet("PLUSAPMWPCKAV");
				} else {
					mboSetRemote = thisWP.getMboSet("PLUSAPMWPCK");
				}
		    }
		    return mboSetRemote;
	}
}
