package psdi.plusa.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboConstants;
import psdi.plusa.app.plusasa.PlusASAOnOffRemote;
import psdi.plusa.orapiranha.PlusACMUtility;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.beans.workorder.WorkorderAppBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

/**
 * <p>
 * Customizes the base DataBean class for specific business rules relating to
 * Work Orders.
 * </p>
 */
public class PlusAWOAppBean extends WorkorderAppBean {

	/**
	 * @return int
	 * @throws MXException,
	 *             RemoteException
	 * @description REPORT-AN-INSPECTION-RESULT
	 */
	public int PLUSAINSRE() throws MXException, RemoteException {

		// The work order's first asset must exist and have a plusacatid. An empty ASSET set and an
		// asset without one both fail with the same noCMAssetForWO message.
		MboSetRemote assetSet = this.getMbo().getMboSet("ASSET");
		if (assetSet.isEmpty() ) {
			throw new MXApplicationException("plusawo", "noCMAssetForWO");
		}
		else if (assetSet.getMbo(0).isNull("plusacatid")) {
			throw new MXApplicationException("plusawo", "noCMAssetForWO");
		}
		else {
			// The as-of date comes from the server's clock, not the browser's, and is only set
			// once the asset check has passed.
			this.getMbo().setValue("plusaasofdate",
					MXServer.getMXServer().getDate(), 11L);
			return 2;
		}

	}

	/**
	 * 
	 * @description GO: runs the install/remove of the selected on/off record
	 * and closes the dialog.
	 */
	public int installRemoveGo() throws RemoteException, MXException {
		WebClientEvent wce = clientSession.getCurrentEvent();
		
		// Three paths. With Aviation installed on the plusainsre dialog, the transaction date and
		// the record then in effect are checked first. Otherwise each dialog calls installRemove
		// directly.
		if (PlusACMUtility.isAviationInstalled() && app.getCurrentPageId().equals("plusainsre_dialog")) {
			PlusASAOnOffRemote onOff = (PlusASAOnOffRemote) app.getDataBean("plusainsre_grid1_tree1_datasrc").getMbo();
			if (onOff != null && !onOff.isNull("transactiondate")) {
				// nothing to install and nothing to remove
				if (onOff.isNull("installasset") && (onOff.isNull("removeasset") || !onOff.getBoolean("removeasset") ) ) {
					return EVENT_HANDLED;
				}
				// Look up the on/off record in effect at the transaction date.
				MboSetRemote siteAssetundersystem = onOff.getMboSet("$THENONOFF", "PLUSASAONOFF", 
						"assetid = :assetid and ontime <= :transactiondate and (offtime is null or offtime > :transactiondate) and siteid=:siteid");
				PlusASAOnOffRemote siteAsset = (PlusASAOnOffRemote) siteAssetundersystem.getMbo(0);
				// Means an asset is installed
				if (siteAsset != null) {
					// carry the transaction date over to the record in effect
					siteAsset.setValue("transactiondate", onOff.getDate("transactiondate"), MboConstants.NOACCESSCHECK);
					siteAsset.setValue("asofdate", onOff.getDate("transactiondate"), MboConstants.NOACCESSCHECK);
					
					// if already installed and getting removed
					if (siteAsset.getString("type").equalsIgnoreCase("G") && onOff.getBoolean("removeasset")) {
						if (wce.getMessageReturn() < 0) {
							throw new MXApplicationYesNoCancelException(
									"plusaassetnotinstalledthen",
									"plusawo", "plusaCheckRemove");
						} else {
							// answer CANCEL stops here
							if (wce.getMessageReturn() == MXApplicationYesNoCancelException.CANCEL) {
								// Answer CANCEL returns without installRemove and without queueing the
								// dialog close.
								return EVENT_HANDLED;
							}
						}
					}
					onOff.installRemove();
				} else {
					onOff.installRemove();
				}
			}
			// A missing transaction date is reported as the system null-field message, with the
			// column title and object name as arguments.
			if (onOff != null && onOff.isNull("transactiondate")) {
				throw new MXApplicationException("system", "null",
						new String[] {((Mbo)onOff).getMboValue("transactiondate").getColumnTitle(), "PLUSMSAONOFF"});
			}
			// Close the Install Remove Dialog now .
			WebClientEvent evcloseDialog = new WebClientEvent("dialogclose",
					"plusainsre", null, clientSession);
			// Queued, not run now. It is only reached when nothing above threw.
			clientSession.queueEvent(evcloseDialog);
		} else if (app.getCurrentPageId().equals("plusainsre_dialog")) {
			PlusASAOnOffRemote onOff = (PlusASAOnOffRemote) app.getDataBean("plusainsre_grid1_tree1_datasrc").getMbo();
			// Without Aviation, this dialog makes no transaction date check before installRemove.
			onOff.installRemove();
			// Close the Install Remove Dialog now .
			WebClientEvent evcloseDialog = new WebClientEvent("dialogclose",
					"plusainsre", null, clientSession);
			clientSession.queueEvent(evcloseDialog);
		} else if (app.getCurrentPageId().equals("plusainsre1_dialog")) {
			PlusASAOnOffRemote onOff = (PlusASAOnOffRemote) app
					.getDataBean("plusainsre1_grid1_tree1_datasrc").getMbo();
			// The plusainsre1 dialog always requires a transaction date before installRemove.
			if(onOff.isNull("transactiondate")){
				String title = onOff.getMboValueInfoStatic("TRANSACTIONDATE").getTitle();
				String[] msg = {title, "PLUSASAONOFF"};
				throw new MXApplicationException("system","null",msg);
			}
			onOff.installRemove();
			// Close the Install Remove Dialog now .
			WebClientEvent evcloseDialog = new WebClientEvent("dialogclose",
					"plusainsre1", null, clientSession);
			clientSession.queueEvent(evcloseDialog);
		}
		return EVENT_HANDLED;
	}

	/**
	 * @return int
	 * @description CREATE-WORK-PACKAGE
	 * @throws MXException, RemoteException
	 */
	public int CREATEPKG() throws MXException, RemoteException {
		MboRemote wo = this.app.getAppBean().getMbo();

		if (wo != null) {

			// A work order already inside a work package cannot start a new one.
			if ((wo.getString("plusareference")).equals("WRKPKG"))
				throw new MXApplicationException("plusawo", "woPartOfWP");

			MboRemote topwoset = null;
			// First looks for a parent order on the same site, then for any order whose parent is
			// this wonum. Finding either means a hierarchy already exists. Each lookup uses its own
			// set name.
			topwoset = wo.getMboSet("$topWO", "WORKORDER",
					"(wonum=:parent and siteid=:siteid)").getMbo(0);

			if (topwoset == null) { // OR
				topwoset = wo.getMboSet("$childWO", "WORKORDER",
						"exists (select 1 from workorder where parent=:wonum and siteid=:siteid)").getMbo(0);
			}
			if (topwoset != null)
				throw new MXApplicationException("plusawo", "woAlreadyHasHierarchy");

			if (wo == null || wo.isNull("assetnum"))
				throw new MXApplicationException("plusawo", "noAssetForWOPkg");

		}

		return 2;
	}

	/**
	 * @return int
	 * @description ADD SUBWORKORDER
	 * @throws MXException, RemoteException
	 */
	public int ADDWO() throws MXException, RemoteException {
		
		MboRemote wo = this.getMbo();
		// These are the opposite rules to CREATEPKG: not in a package, an asset present, and a
		// parent or child already on the site.
		if (wo != null && (wo.getString("plusareference")).equals("WRKPKG")) {
			throw new MXApplicationException("plusawo", "woPartOfWP");
		} else {
					
			//WO must have an assetnum
			if(wo == null || wo.isNull("assetnum")) {
				throw new MXApplicationException("plusawo", "noAssetForWOPkg");	
			}		
		
			MboRemote topwoset = wo.getMboSet("$topWO", "WORKORDER",
					"(wonum=:parent and siteid=:siteid)").getMbo(0);

			if (topwoset == null) { // OR
				topwoset = wo.getMboSet("$childWO", "WORKORDER",
						"exists (select 1 from workorder where parent=:wonum and siteid=:siteid)").getMbo(0);
			}
			if (topwoset == null) {
				throw new MXApplicationException("plusawo", "noParentWO");
			}			

			return 2;
		}
	}

	/**
	 * @return int
	 * @throws MXException,
	 *             RemoteException
	 * @description EXECUTE-CONSUMPTION-RULES
	 */
	public int PLUSARULES() throws MXException, RemoteException {
		// Same asset gate as PLUSAINSRE, but no date is set.
		MboSetRemote assetSet = this.getMbo().getMboSet("ASSET");
		if (assetSet.isEmpty() ) {
			throw new MXApplicationException("plusawo", "noCMAssetForWO");
		}
		else if (assetSet.getMbo(0).isNull("plusacatid")) {
			throw new MXApplicationException("plusawo", "noCMAssetForWO");
		}
		else {
			return 2;
		}
	}

	/**
	 * @return int
	 * @description WORK-ORDER-OPENED
	 */
	public int PLUSAWOPM() {
		return showDialogWorkOrderOpened();
	}

	/**
	 * <p>
	 * Load the Work Order Opened dialog.
	 * </p>
	 * 
	 * @return int Event constant indicating what should happen after this
	 *         method is done processing.
	 */
	protected int showDialogWorkOrderOpened() {

		// Load the dialog
		clientSession.loadDialog("PLUSAWOPM");

		return 1;

	}

	  @Override
	  public int setvalue()
	    throws MXException, RemoteException
	  {
	    super.setvalue();

	    // The changed field is named by the request's property parameter. When that is absent, the
	    // handler's dataattribute property is used.
	    String parameter = clientSession.getRequest().getParameter("property");
	    if (WebClientRuntime.isNull(parameter)) {
	      parameter = "dataattribute";
	    }
	    String property = clientSession.getCurrentEventHandler().getProperty(parameter);
	    // Runs when the build item name or position changes while the other field and reportdate
	    // are both set. No PLUSABIONOFF rows clears assetnum, one row copies its asset's assetnum,
	    // and more than one opens selectBIAsset for the user to choose.
	    if (((property.equalsIgnoreCase("plusabuilditemname")) && (!getMbo().isNull("plusaposition")) && (!getMbo().isNull("reportdate"))) || ((property.equalsIgnoreCase("plusaposition")) && (!getMbo().isNull("plusabuilditemname")) && (!getMbo().isNull("reportdate"))))
	    {
	      MboSetRemote bioSet = getMbo().getMboSet("PLUSABIONOFF");
	      if ((bioSet == null) || (bioSet.count() == 0)) {
	    	  getMbo().setValueNull("assetnum");
	      } else if (bioSet.count() == 1) {
	    	  getMbo().setValue("assetnum", bioSet.getMbo(0).getMboSet("ASSET").getMbo(0).getString("assetnum"));
	      } else {
	        clientSession.loadDialog("selectBIAsset");
	      }
	    }

	    return EVENT_HANDLED;
	  }

	  @Override
	  public synchronized void setValue(int flag, String attr, MboRemote mbo)
			  throws MXException {
	    // Same rule as setvalue, for values set through this overload. RemoteException is caught
	    // here because this override declares only MXException.
	    super.setValue(flag, attr, mbo);
	    try {
      if (((attr.equalsIgnoreCase("plusabuilditemname")) && (!getMbo().isNull("plusaposition")) && (!getMbo().isNull("reportdate"))) || ((attr.equalsIgnoreCase("plusaposition")) && (!getMbo().isNull("plusabuilditemname")) && (!getMbo().isNull("reportdate")))) {
        MboSetRemote bioSet = getMbo().getMboSet("PLUSABIONOFF");
        if ((bioSet == null) || (bioSet.count() == 0)) {
          getMbo().setValueNull("assetnum");
        }
        else if (bioSet.count() == 1) {
          getMbo().setValue("assetnum", bioSet.getMbo(0).getMboSet("ASSET").getMbo(0).getString("assetnum"));
        }
        else {
          clientSession.loadDialog("selectBIAsset");
        }
      }
      }catch(RemoteException e){
	     e.printStackTrace();
	    }
	  }

	/**
	 * pick the selected asset from Search results dialog and put it on WO
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	public int pickAsset() throws RemoteException, MXException {

		// The selected row of the current handler's table. Its owner receives the assetnum.
		MboRemote mboForTable = this.clientSession.getCurrentEventHandler()
				.getDataBean().getMbo();

		if (mboForTable != null) {
			mboForTable.getOwner().setValue("assetnum",
					mboForTable.getString("assetnum"));

		}
		return 2;
	}
	
	/**
	 * Completes the work order.
	 * @return int event constant
	 * @throws MXException if the database update fails.
	 * @throws RemoteException if the database update fails.
	 */

	@Override
	public int COMP() throws MXException, RemoteException {

		this.getMbo();
		return super.COMP();

	}
	
	@Override
	public int returnwithvalue() throws MXException, RemoteException
	{
	  // After the base call, a refreshFail event is queued for plusaflb, but only when a client
	  // session exists.
	  int i = super.returnwithvalue();
	  if (this.clientSession != null)
	  {
	    WebClientEvent evdialogClose = new WebClientEvent("refreshFail", "plusaflb", null, this.clientSession);
	    this.clientSession.queueEvent(evdialogClose);
	  }
	    
	  return i;
	}

	@Override
	public int returnnovalue() throws MXException {
		WebClientSession webclientsession1 = this.clientSession;
	    WebClientEvent evdialogClose = new WebClientEvent("refreshFail",
				"plusaflb", null, webclientsession1);
		// The event is built before the base call and queued after it.
		int i = super.returnnovalue();
		webclientsession1.queueEvent(evdialogClose);
		return i;
	}

	@Override
	public int returntoapp() throws MXException {
		WebClientSession webclientsession1 = this.clientSession;
	    WebClientEvent evdialogClose = new WebClientEvent("refreshFail",
				"plusaflb", null, webclientsession1);
		int i = super.returntoapp();
		webclientsession1.queueEvent(evdialogClose);
		return i;
	}
	
}
