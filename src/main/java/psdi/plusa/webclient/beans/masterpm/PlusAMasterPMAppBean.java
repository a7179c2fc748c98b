/*
 * Application bean for master PMs. Outside app-link mode, initializeApp limits the results list to
 * records whose plusahistoryflag is No. STATUS clears the status-change options and hands off to
 * STATUSSUB, which rejects the change on the main tab when no valid status exists. SAVE asks for
 * confirmation when thresholds exist without intervals, and find warns when the quick-searched
 * master PM has no CM item. setValue opens a justification dialog for past next dates when
 * aviation support is installed.
 */
package psdi.plusa.webclient.beans.masterpm;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusa.app.masterpm.PlusAMasterPMRemote;
import psdi.plusa.orapiranha.PlusACMUtility;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationWarningException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

public class PlusAMasterPMAppBean extends AppBean
{
    /**
     * System property name; when its value is 1, the missing-CM-item warning in
     * validateIfCMItemIsAssociated is not shown.
     */
    public static final String disableMessage = "mxe.plusa.disableACMMessage";

    /**
     * Both fields mirror the options set on the record and are reset to null together by STATUS.
     */
    public String targetStatusOption = null;
    public String statusChangeButtonSigoption = null;

    public PlusAMasterPMAppBean()
    {
    }

    public void initializeApp() throws MXException, RemoteException
    {
        // set up the result set to only choose records which don't have history
        if (!this.app.inAppLinkMode())
        {
            DataBean resultsDB = this.app.getResultsBean();
            // The QBE uses the locale's display form of No, and reset then reruns the query.
            resultsDB.setQbe("plusahistoryflag", MXFormat.getDisplayNoValue(clientSession.getLocale()));
            resultsDB.reset();
        }

        super.initializeApp();
    }

    public int STATUS() throws MXException, RemoteException
    {
        // The cast requires the application bean to be a PlusAMasterPMAppBean.
        PlusAMasterPMRemote changeMasterPmStatusRemote = (PlusAMasterPMRemote)((PlusAMasterPMAppBean)this.app.getAppBean()).getMbo();

        if (changeMasterPmStatusRemote == null)
        {
            throw new MXApplicationException("system", "noRecordsToProcess");
        }

        changeMasterPmStatusRemote.setTargetStatusOption(null);
        changeMasterPmStatusRemote.setStatusChangeButtonSigoption(null);
        this.targetStatusOption = null;
        this.statusChangeButtonSigoption = null;
        return STATUSSUB();
    }

    public int STATUSSUB() throws MXException, RemoteException
    {
        PlusAMasterPMRemote changeMasterPmStatusRemote = (PlusAMasterPMRemote)((PlusAMasterPMAppBean)this.app.getAppBean()).getMbo();
        if (this.app.onListTab())
            changeMasterPmStatusRemote.setOnListTab(true);
        else
        {
            changeMasterPmStatusRemote.setOnListTab(false);

            // No check is made on the list tab. On the main tab, an empty valid-status list clears
            // the target option and throws StatusChangeNotAllowed.
            if (changeMasterPmStatusRemote.getValidPlusAStatusList().getMbo(0) == null)
            {
                changeMasterPmStatusRemote.setTargetStatusOption(null);
                targetStatusOption = null;
                throw new MXApplicationException("system", "StatusChangeNotAllowed");
            }

        }
        return 2;
    }


    
	public int REVMPM() throws RemoteException, MXException 
	{
		PlusAMasterPMRemote mbo = (PlusAMasterPMRemote)this.getMbo();

		// Any exception from canRevisePlusAMasterPM stops the action; otherwise 2 is returned.
		mbo.canRevisePlusAMasterPM();

		return 2;
	}

    public int PLUSACPMFA() throws MXException, RemoteException
    {
        PlusAMasterPMRemote mpm = (PlusAMasterPMRemote)this.getMbo();

        // Reference master PMs are rejected. Inherited ones create PMs for fleet assets and then
        // go through this class's SAVE, including its threshold prompt.
        if (mpm.getBoolean("PLUSAREFMPM")){
        	throw new MXApplicationException("plusamaspm", "actioOnlyPerformedOnInheritedMaster");
        }else {
        	mpm.createAssociatedPMsForFleetAssets();
        }
        
        return SAVE();
    }
    /**
     * Verify if the searched CM item has associated master PM
     */
    @Override
    public int find() throws MXException, RemoteException {
		this.validateIfCMItemIsAssociated(this.resultsBean.getMboOrZombie());
		return super.find();
	}

	/**
	 * Warns when the master PM matching the quick search value has no CM item associated.
	 *
	 * @param resultRemote
	 * @throws MXException 
	 * @throws RemoteException 
	 */
	protected void validateIfCMItemIsAssociated(MboRemote resultRemote) throws MXException, RemoteException {
		if(resultRemote != null){
					WebClientEvent event = clientSession.getCurrentEvent();
					String cmItem;

					WebClientSession wcSession = event.getWebClientSession();

					// The searched master PM number is the quicksearchvalue of the control that
					// raised the current event.
					ControlInstance ci = wcSession.getControlInstance(event.getTargetId());
					cmItem = ci.getProperty("quicksearchvalue");
					SqlFormat sqlFormat = new SqlFormat("masterpmnum=:1");
					sqlFormat.setObject(1,"MASTERPM","MASTERPMNUM",cmItem);

					MXServer server = MXServer.getMXServer();
					// A separate MASTERPM set is opened with the result's user info and is closed
					// in the finally block even when the lookup fails.
					MboSetRemote masterPmSetRemote = server.getMboSet("MASTERPM", resultRemote.getUserInfo());
					try {
					masterPmSetRemote.setWhere(sqlFormat.format());
					masterPmSetRemote.reset();
					MboRemote masterPmRemote = masterPmSetRemote.getMbo(0);

					if(masterPmRemote instanceof  PlusAMasterPMRemote){
						MboSetRemote cmAxMpmSetRemote = masterPmRemote.getMboSet("PLUSACAXMASTERPM");
						String disableAssocPMCheck = server.getProperty(PlusAMasterPMAppBean.disableMessage);
						
						// The warning is added only when the master PM has no PLUSACAXMASTERPM
						// row, aviation support is not installed, and the disableMessage property
						// is not 1 (case ignored).
						if((cmAxMpmSetRemote.getMbo(0) == null) && 
								(!PlusACMUtility.isAviationInstalled()) &&
								!(disableAssocPMCheck != null && (disableAssocPMCheck != null && "1".equalsIgnoreCase(disableAssocPMCheck)))){
							clientSession.addWarning(new MXApplicationWarningException("plusamaspm", "NoCMItemAssoc"));
						}
					}
					} finally {
						masterPmSetRemote.close();
					}
		}
	}

    
     @Override
    public int SAVE() throws MXException, RemoteException {
        try {
            MboRemote changeMasterPmStatusRemote = this.getMbo();
            int inputresult = MXApplicationYesNoCancelException.NULL;

            // The prompt applies only to a record with unsaved changes that has no
            // PLUSAMPMINTERVAL rows but at least one PLUSAMPMTHRESHOLD row.
            if (changeMasterPmStatusRemote != null && changeMasterPmStatusRemote.toBeSaved() && changeMasterPmStatusRemote.getMboSet("PLUSAMPMINTERVAL").count(16) == 0 && changeMasterPmStatusRemote.getMboSet("PLUSAMPMTHRESHOLD").count(16) != 0) {
                inputresult = MXApplicationYesNoCancelException.getUserInput("ThresholdsButNoInterval", MXServer.getMXServer(), this.getMbo().getUserInfo());
                // NULL throws the question to the user. NO cancels the save with an error. Any other
                // answer goes on to save.
                switch (inputresult) {
                    case MXApplicationYesNoCancelException.NULL:
                        throw new MXApplicationYesNoCancelException("ThresholdsButNoInterval","plusamaspm", "ThresholdsButNoInterval");
                    case MXApplicationYesNoCancelException.NO:
                        throw new MXApplicationException("plusamel", "savecancelled");
                }
            }
        }
        catch (RemoteException e) {
           
            // A RemoteException during the check is printed, and the save continues.
            e.printStackTrace();
        }

        return super.SAVE();
    }

    public int PLUSATIFREQUNIT() throws MXException, RemoteException
    {
        return 2;
    }

     @Override
    public synchronized void setValue(int row, String attribute, String newValue, long accessModifier)
            throws MXException {
        // The value is set first; the dialog check runs only afterwards and only for the nextdate
        // attribute.
        super.setValue(row, attribute, newValue, accessModifier);
        try {
            if (PlusACMUtility.isAviationInstalled()) {
                if (attribute.equals("nextdate")) {
                    Date date = new Date();
                    // Compares against the current moment, so any parsed date before now, such as
                    // yesterday, opens DTCHGJUSTIFY.
                    if (MXFormat.stringToDate(newValue).before(date)) {
                        clientSession.loadDialog("DTCHGJUSTIFY");
                    }

                }
            }
        }
        catch (RemoteException e) {
            // a remote failure only skips the justification dialog
        }

    }

    public int chgdtchgjustification() throws MXException, RemoteException {
        // Saves the record, then queues a dialogclose event for the current page so the
        // justification dialog closes after the save.
        this.save();
        clientSession.queueEvent(new WebClientEvent("dialogclose", this.app.getCurrentPageId(), null, clientSession));
        return EVENT_HANDLED;
    }
}
