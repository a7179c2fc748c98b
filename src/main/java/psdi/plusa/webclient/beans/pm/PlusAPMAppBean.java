/*
 * Extends the standard PM application bean with checks and actions for the PlusA PM screens. At
 * startup it filters the result list on the history flag. SAVE asks for confirmation when
 * thresholds exist without intervals, adds a tolerance warning, and rejects action-taken rows
 * whose primary task card has a different operator, all before the base SAVE runs. save requires
 * an asset number, and find warns about a quick-searched PM whose asset lacks a catalog id. The
 * remaining event methods revise the PM, apply the adjustment factor, reset the threshold, guard
 * work order generation and handle the date justification dialog.
 */
package psdi.plusa.webclient.beans.pm;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.pm.PMSet;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusa.app.pm.PlusAPMRemote;
import psdi.plusa.orapiranha.PlusACMUtility;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationWarningException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.webclient.beans.pm.PMAppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusAPMAppBean extends PMAppBean
{
    /**
     * Name of the system property read in validateIfCMAssetAssociatedAndLocationIsNull; a value of
     * 1 suppresses the missing-catalog warning.
     */
    public final static String disableMessage = "mxe.plusa.disableACMMessage";
    
    public void initializeApp() throws MXException, RemoteException
    {

        // In app link mode the result set is left unfiltered. Otherwise only rows whose history
        // flag equals the locale's display form of no are listed, and the filter is applied before
        // the base initialization runs.
        if (!app.inAppLinkMode())
        {
            DataBean resultBean = app.getResultsBean();
            resultBean.setQbe("plusahistoryflag", MXFormat.getDisplayNoValue(clientSession.getLocale()));
            resultBean.reset();
        }
        super.initializeApp();
    }

    @Override
    public int SAVE() throws MXException, RemoteException {   
        MboRemote myMbo = getMbo();
        // The question is raised only when the record has changes, has no interval rows and has at
        // least one threshold row.
        if ((myMbo != null) && myMbo.toBeSaved() && myMbo.getMboSet("PLUSAPMINTERVAL").count(16) == 0 && myMbo.getMboSet("PLUSAPMTHRESHOLD").count(16) != 0)
        {
          // A reply of NULL means the question has not been asked yet, so the exception shows it. A
          // reply of NO ends the save without calling the base SAVE; any other reply goes on.
          switch (MXApplicationYesNoCancelException.getUserInput("ThresholdsButNoInterval", 
              MXServer.getMXServer(), getMbo().getUserInfo())) {
            case MXApplicationYesNoCancelException.NULL:
              throw new MXApplicationYesNoCancelException("ThresholdsButNoInterval", "plusapm", 
                "ThresholdsButNoInterval");           
            case MXApplicationYesNoCancelException.NO:
              return EVENT_HANDLED;
            default:
              break;
          }
            
        }

        // The tolerance warning is added to the PM set only when the threshold is exceeded and the
        // active-threshold flag is both set and true; it is a warning, so the save continues.
        if ((myMbo != null) && myMbo.toBeSaved() && ((PlusAPMRemote)myMbo).isThresholdExceeded())
        {
            if ((!myMbo.isNull("plusaactivethresh")) && (myMbo.getBoolean("plusaactivethresh")))
            {
                ((PMSet) myMbo.getThisMboSet()).addWarning(new MXApplicationException("plusmtcard", "pmToleranceReached"));
            }
        }

        if (myMbo != null) {
          // When the PM has no operator, the action-taken rows are not checked at all.
          String operator = myMbo.getString("PLUSAOPERATOR");  
          MboSetRemote actionTakenMboSet = myMbo.getMboSet("PLUSASAPMACTION");
          if ((operator != null) && (operator.length() > 0)) {
            // myMbo is reused as the loop cursor. Each pass loads row i of the action-taken set,
            // and the loop ends when getMbo(i) returns null past the last row. Rows marked for
            // deletion are skipped.
            for (int i = 0; myMbo != null; i++) {
              myMbo = actionTakenMboSet.getMbo(i);
              if (myMbo != null && !myMbo.toBeDeleted()) {
                long primaryPmuid = myMbo.getLong("PRIMARYPMUID");
                SqlFormat primMasterSqf = new SqlFormat("pmuid=:1");
                primMasterSqf.setLong(1, primaryPmuid);                
                // The primary task card is found through a $TASKCARD set on the current PM,
                // filtered by the row's PRIMARYPMUID. For example, a row with PRIMARYPMUID 42
                // reads the PM whose pmuid is 42.
                MboSetRemote primaryMasterTaskCardSet = getMbo().getMboSet("$TASKCARD", "PM", primMasterSqf.format());
                if (primaryMasterTaskCardSet.getMbo(0) != null) {
                  String secOperator = primaryMasterTaskCardSet.getMbo(0).getString("PLUSAOPERATOR");
                  if ((secOperator != null) && (secOperator.length() > 0)) {
                      // A primary task card with no operator passes. One whose operator differs,
                      // say B against this PM's A, aborts SAVE with an error that names A.
                      if (!operator.equals(secOperator)) {
                          throw new MXApplicationException("plusapm", "badOperatorForSecondaryMasterTaskCard", new Object[] { operator });
                  }
                }              
              }
            }
          }
        }
      }

        
        return super.SAVE();
    }
    @Override
    public synchronized void save() throws MXException //validate Asset# is provided. 
    {
        try {
            MboRemote myMbo = getMbo();
            if ((myMbo != null) && (myMbo.isNull("assetnum")))
            {
                throw new MXApplicationException("plusapm", "assetnumRequired");
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
        super.save();
    }
    @Override
    public int find() throws MXException, RemoteException
    {
        // The current or zombie result row only decides whether the check runs and supplies the
        // user info; the PM itself is looked up again from the quick search value.
        validateIfCMAssetAssociatedAndLocationIsNull(resultsBean.getMboOrZombie());
        return super.find();
    }
    
    /*
     * Warns when the quick-searched PM has an asset without a CM catalog id
     * and no location, unless Aviation is installed or the warning is disabled.
     */
    protected void validateIfCMAssetAssociatedAndLocationIsNull(MboRemote result ) throws MXException, RemoteException
    { 
        if (result != null)
        {
            WebClientEvent event = clientSession.getCurrentEvent();
            // The PM number is the quicksearchvalue property of the control that raised the
            // current event.
            String value = event.getWebClientSession().getControlInstance(event.getTargetId()).getProperty("quicksearchvalue");
            SqlFormat sqf = new SqlFormat ( "pmnum=:1" );
            sqf.setObject(1, "PM", "PMNUM", value);
            MboSetRemote pmMboSet = MXServer.getMXServer().getMboSet("PM", result.getUserInfo());
            pmMboSet.setWhere(sqf.format());
            pmMboSet.reset();
            MboRemote foundPMMbo = pmMboSet.getMbo(0);
            if (foundPMMbo instanceof PlusAPMRemote)
            {
                MboSetRemote assetMboSet = foundPMMbo.getMboSet("ASSET");
                String disableModFlag = MXServer.getMXServer().getProperty(disableMessage);
                // Every condition must hold: the asset exists with no PLUSACATID, the PM has no
                // location, Aviation is not installed, and the property is unset or not 1.
                if (assetMboSet.getMbo(0) != null && assetMboSet.getMbo(0).isNull("PLUSACATID") && foundPMMbo.isNull("LOCATION") && (!(PlusACMUtility.isAviationInstalled()))&& 
                   (disableModFlag == null || (disableModFlag != null && !("1").equalsIgnoreCase(disableModFlag)))) 
                {
                     clientSession.addWarning(new MXApplicationWarningException("plusapm", "NoCMAssetAssoc"));
                }

            }
            // The lookup set is closed whether or not a warning was added.
            pmMboSet.close();
        }
    }

    public int REVPM() throws RemoteException, MXException
    {              
             ((PlusAPMRemote)getMbo()).canRevisePlusAPM();
             // Any exception thrown by canRevisePlusAPM propagates and stops the event.
             return 2;             
    }
   
    public int UPDTTCFAF() throws RemoteException, MXException
    {
       // A negative reply means the question has not been shown yet. A reply of YES applies the
       // factor, CANCEL closes with no change, and any other reply returns 2.
       int msg = clientSession.getCurrentEvent().getMessageReturn();             
       if (msg < 0) {
         throw new MXApplicationYesNoCancelException("applyAdjFactor", "plusmtcard", "applyAdjustmentFactor");
       }
       if (msg == MXApplicationYesNoCancelException.YES) {
         updateTCFrequency();
         return EVENT_HANDLED;
       }
       if (msg == MXApplicationYesNoCancelException.CANCEL) {
         return EVENT_HANDLED;
       }
         return 2;     
    }
    //Applies the adjustment factor to the task card frequency and saves the PM.
    public int updateTCFrequency() throws RemoteException,MXException
    {
      int ninterval = 0;
      PlusAPMRemote appPM = (PlusAPMRemote) getMbo();
      // The PM set is saved and the bound controls refreshed only when the PM's updateTCFrequency
      // reports a change; in every case the event is marked handled.
      if ((appPM != null) && (appPM.updateTCFrequency()))
      {
        MboSetRemote PMRemoteSetX = appPM.getThisMboSet();
        PMRemoteSetX.save();
        fireDataChangedEvent();
      } 
      
      return EVENT_HANDLED;
    }
    public int resetTCThreshold() throws RemoteException,MXException{
      // Sets the active-threshold flag back to true and refreshes the bound controls.
      getMbo().setValue("plusaactivethresh", true, 3L);
      fireDataChangedEvent();
      return EVENT_HANDLED;
    } 
    public int GENERATEWO() throws MXException,RemoteException{
    // Runs only when Aviation is installed. A PM with PLUSMISWEIBAL true whose active asset's
    // model has it false is refused. A null flag on either side skips the check.
    if(PlusACMUtility.isAviationInstalled()){
      PlusAPMRemote pm = (PlusAPMRemote)getMbo();
        MboRemote assetMbo = (pm != null) ? pm.getMboSet("ACTIVEASSET").getMbo(0) : null;
        if(pm != null && assetMbo != null){
            if(!pm.isNull("PLUSMISWEIBAL") && !assetMbo.isNull("PLUSACMMODEL.PLUSMISWEIBAL")
               && pm.getBoolean("PLUSMISWEIBAL") && !assetMbo.getBoolean("PLUSACMMODEL.PLUSMISWEIBAL")){
                throw new MXApplicationException("plusmtcard", "WoAstWBModel");
            }
        }
    }
    return 2;
    }
    //Closes the date change justification dialog
    public int chgdtchgjustification() throws MXException,RemoteException
    {
      // Closes the dialog by queueing a dialogclose event for the current page.
      WebClientEvent event = new WebClientEvent("dialogclose",app.getCurrentPageId(),null, clientSession);
      clientSession.queueEvent(event);
      return EVENT_HANDLED;
    }
    public synchronized void setValue(int row, String attribute, String value, long accessModifier) throws MXException
    {
      // The value is stored first. Afterwards, if Aviation is installed and the attribute is
      // nextdate, a date earlier than now opens the DTCHGJUSTIFY dialog.
      super.setValue(row,attribute,value,accessModifier);
      try{
        if(PlusACMUtility.isAviationInstalled() && attribute.equals("nextdate")){
          Date currentDate = new Date();
          Date updateDate = MXFormat.stringToDate(value);
          if(updateDate.before(currentDate))
            clientSession.loadDialog("DTCHGJUSTIFY");
        }
      }
      catch (RemoteException e) {
            
      }
      
    }
}
