/*
 * Drives an event ticket screen in the web client. It narrows the ticket queries to assets the
 * user's groups may see, keeps installation and removal actions in step with their on/off
 * genealogy records when the ticket is saved or deleted, and routes toolbar events to the ticket,
 * the selected action or the install/remove tree dialog. initializeApp and find apply the same
 * restriction clause whenever isAssetAttributeSecurityActive reports a restricted attribute. SAVE
 * and DELETE both clear or delete the action's on/off record depending on the action and the
 * record's TYPE, save it and run the PlusASAHigher maintenance calls. In the install/remove flow,
 * INSTREMOVE checks the selected action, openPlusainsreDialog and PLUSAINSTREMOVEDIALOG prepare
 * the tree record, and installRemoveAction runs it and copies tree values onto the action.
 */
package psdi.plusa.webclient.beans.ticket;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

import psdi.app.ticket.TicketRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboConstants;
import psdi.plusa.app.plusasa.PlusASAOnOff;
import psdi.plusa.app.plusasa.PlusASAOnOffRemote;
import psdi.plusa.app.plusasa.PlusASAOnOffSetRemote;
import psdi.plusa.app.ticket.PlusAEventRemote;
import psdi.plusa.app.ticket.PlusASAAction;
import psdi.plusa.app.ticket.PlusASAActionRemote;
import psdi.plusa.util.PlusASAHigher;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.beans.common.StatefulAppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusAEventAppBean extends StatefulAppBean
{
	/**
	 * Used only as the access flag passed to setValue in openPlusainsreDialog.
	 */
	public static long noaccesscheck = 2L; 
	public static long novalidation_and_noaction = 9L; 
	public static long novalidation = 1L;


	/**
	 * Installs the restriction clause on both the results bean and the main app bean, and resets
	 * them, before the base initialisation runs, so the first query already honours the user's
	 * group restrictions.
	 */
	public void initializeApp() throws MXException, RemoteException
	{
	  DataBean drb = app.getResultsBean();
	  MboRemote currMbo = drb.getMboOrZombie();
	  // The clause is applied only when there is no current record or that record has no
	  // "operator" attribute, and only while at least one attribute is flagged as restricted.
	  if(currMbo == null || currMbo.getMboValueInfoStatic("operator") == null){
		//Working restriction emulation for the asset attribute security
	    if(isAssetAttributeSecurityActive()){
			//Base where from the query
			String where = "((plusaassetid in (select assetid from plusacmattrchange where " +
			                    "(attrid in (select plusacmattrid from plusaattrestriction where groupname in (select groupname from groupuser where userid=upper('" + clientSession.getUserInfo().getUserName() + "'))) " +
			                     "and attrvid in (select plusacmattrvid from plusaattrestriction where groupname in (select groupname from groupuser where userid=upper('" + clientSession.getUserInfo().getUserName() + "')))))) "
			               + "or plusaassetid not in (select assetid from plusacmattrchange)";
			//or allowing events for assets whose attributes are not restricted
			where = where + " or plusaassetid in (select assetid from plusacmattrchange where (attrid in (select plusacmattrid from plusacmattr where secrestr = 0))))";
		    // The finished clause keeps an event whose asset either has an attribute change whose
		    // attribute and value are both listed in a restriction for one of the user's groups,
		    // has no attribute changes at all, or has a change on an attribute with secrestr = 0.
		    drb.setAppWhere(where);
		    drb.reset();
		    DataBean drb2 = app.getAppBean();
		    drb2.setAppWhere(where);
		    drb2.reset();
		}
	  }
	  super.initializeApp();

	}

	  /**
	   * Runs the quick search through the same restriction clause, narrowed to the typed ticket
	   * id, and throws norecord before the base find when no permitted ticket matches.
	   */
	  public int find()
	    throws MXException, RemoteException
	    {
	      DataBean drb = app.getResultsBean();
		  MboRemote currMbo = drb.getMboOrZombie();
	      if(currMbo == null || currMbo.getMboValueInfoStatic("operator") == null){
		    if(isAssetAttributeSecurityActive()){
			  //The quick search value is read from the control that raised the current event
			  WebClientEvent theWebClientEvent = clientSession.getCurrentEvent();
		      // The search text comes from the quicksearchvalue property of the control that
		      // raised the event; String.valueOf turns a null into the text "null".
		      String quicksearchfield = theWebClientEvent.getWebClientSession().getControlInstance(theWebClientEvent.getTargetId()).getProperty("quicksearchvalue");
	          String where = "where ((plusaassetid in (select assetid from plusacmattrchange where " +
			                    "(attrid in (select plusacmattrid from plusaattrestriction where groupname in (select groupname from groupuser where userid=upper('" + clientSession.getUserInfo().getUserName() + "'))) " +
			                     "and attrvid in (select plusacmattrvid from plusaattrestriction where groupname in (select groupname from groupuser where userid=upper('" + clientSession.getUserInfo().getUserName() + "')))))) "
			               + "or plusaassetid not in (select assetid from plusacmattrchange)";
			  //or allowing events for assets whose attributes are not restricted
			  where = where + " or plusaassetid in (select assetid from plusacmattrchange where (attrid in (select plusacmattrid from plusacmattr where secrestr = 0))))"; 
            //Setting also the where query that is need to find the current ticket inside of the resultset
              
			  where += " and ticketid = '" + String.valueOf(quicksearchfield).replace("'", "''") + "'";
	          // Single quotes in the search text are doubled before it is put into the clause, so
	          // AB'1 becomes ticketid = 'AB''1'.
	          drb.setUserWhere(where);
	          drb.reset();
	          if(drb.count() == 0) throw new MXApplicationException("system", "norecord");
		    }
	      }
	      return super.find();
	    }

	/**
	 * Collects the action rows before the base save, then handles the on/off record of each
	 * collected action once the ticket is saved.
	 */
	public int SAVE()
			throws RemoteException, MXException {
		DataBean appbean = app.getAppBean();
		MboRemote m = appbean.getMbo();
		// The ticket's first asset becomes the owner of each on/off set; when the ticket has no
		// asset, the ticket itself is the owner.
		MboRemote asset = m.getMboSet("ASSET").getMbo(0);
		
		//Make a vector with the actions
		Vector v = new Vector();
		DataBean action_db = app.getDataBean("actions_table");
		
		// With no actions_table bean the vector stays empty and only the base save happens.
		if(action_db != null){
			for(int i=0; i<action_db.count(); i++){
				PlusASAAction currMbo = (PlusASAAction) action_db.getMbo(i);
				v.add(currMbo);
		    }
		}
		int result = super.SAVE();
		
		// Service actions (TYPE S) are skipped, and so is every action while the
		// DELETEMERGE_SYNCDIALOG flag is posted for this user.
		for(int i=0;i<v.size();i++){
	    	MboRemote newOnOff = null;
	    	MboRemote updatedOnOff = null;
	    	PlusASAAction currAction = (PlusASAAction) v.get(i);
	    	String type = currAction.getString("TYPE");
	    	
	    	if(type != null && type.equalsIgnoreCase("S")) continue; //its a service action
	   
	    	//dialog opened from deletemerge
	    	if(MXServer.getBulletinBoard().isPosted("DELETEMERGE_SYNCDIALOG",getMbo().getUserInfo())){
	    	  //do nothing with the following data
		      continue;
	    	}
	    	
	    	String action = currAction.getString("ACTION");
	    	// A null on/off record means the action is left untouched; everything down to the
	    	// maintenance calls sits inside this check.
	    	MboRemote onoff = currAction.getAssociatedOnOffDisconnected();
	   
	    	if(onoff != null){
		      if(asset != null){
			    onoff.getThisMboSet().setOwner(asset);
          	  } 
		      else{
			    onoff.getThisMboSet().setOwner(m);
		      }
		      // For a deleted installation, a TYPE B record keeps its row with ONTIME cleared and
		      // a TYPE N record is deleted. For a deleted removal, a TYPE F record is deleted and
		      // an N or B record has OFFTIME cleared. The TYPE values are exclusive, so at most
		      // one of updatedOnOff and newOnOff is set.
		      if(currAction.toBeDeleted()){
		        //Delete
		        if(action.equals(PlusASAAction.INSTALLATION)){
		          if(onoff.getString("TYPE").equals("B")){
		            onoff.setValueNull("ONTIME", MboConstants.NOACCESSCHECK);
		            updatedOnOff = onoff;
                  }
		          if(onoff.getString("TYPE").equals("N")){
		            onoff.delete(MboConstants.NOACCESSCHECK);
		            newOnOff = onoff;
                  }
                }
		        if(action.equals(PlusASAAction.REMOVAL)){
		          if(onoff.getString("TYPE").equals("F")){
		            onoff.delete(MboConstants.NOACCESSCHECK);
		            newOnOff = onoff;
                  }
		          if(onoff.getString("TYPE").equals("N") || 
		             onoff.getString("TYPE").equals("B")){
		            onoff.setValueNull("OFFTIME", MboConstants.NOACCESSCHECK);
		            updatedOnOff = onoff;
                  }
                }
              }   
		      // END DELETE
		
              //Handle only date modification
		      if(!currAction.toBeDeleted() && currAction.getMboValue("ACTIONDATE").isModified()){
		        // A kept action whose ACTIONDATE changed copies that date into ONTIME for an
		        // installation or OFFTIME for a removal, marking the record as updated.
		        if(action.equals(PlusASAAction.INSTALLATION)){
		          onoff.setValue("ONTIME", currAction.getDate("ACTIONDATE"), MboConstants.NOACCESSCHECK);
		          updatedOnOff = onoff;
                }
		        if(action.equals(PlusASAAction.REMOVAL)){
		          onoff.setValue("OFFTIME", currAction.getDate("ACTIONDATE"), MboConstants.NOACCESSCHECK);
		          updatedOnOff = onoff;
                }
	          }
		      //Saving and doing the onoff maintenance
              PlusASAHigher product = new PlusASAHigher(sessionContext.getUserInfo());
		      // An updated record has its type recomputed and its asset and parent inception
		      // refilled before its set is saved. A deleted record gets only the inception refill
		      // before the save. Transaction creation is suppressed on the set in both cases.
		      if(updatedOnOff != null){
                ((PlusASAOnOffRemote)updatedOnOff).populateTypeField();
		        ((PlusASAOnOffSetRemote)updatedOnOff.getThisMboSet()).setSuppressCreateTran(true);
                //refill inception fields
                ((PlusASAOnOffRemote) updatedOnOff).setAssetInception(product.getAssetInception(updatedOnOff));
      		    ((PlusASAOnOffRemote) updatedOnOff).setParentInception(product.getParentInception(updatedOnOff));
                
		        updatedOnOff.getThisMboSet().save();
              }else if (newOnOff != null)
              {
		        ((PlusASAOnOffSetRemote)newOnOff.getThisMboSet()).setSuppressCreateTran(true);
            	//refill inception fields
                ((PlusASAOnOffRemote) newOnOff).setAssetInception(product.getAssetInception(newOnOff));
      		    ((PlusASAOnOffRemote) newOnOff).setParentInception(product.getParentInception(newOnOff));
            	newOnOff.getThisMboSet().save();
              }
	          // Once the save is done, the record goes through on/off maintenance, gap maintenance
	          // using the inception values just stored, and a sync of its asset's parent.
	          if(updatedOnOff != null){
			    //call onoffmaintenance for behind-the-scenes coherence
			    PlusASAOnOffRemote updateOnOff = (PlusASAOnOffRemote)updatedOnOff;
            	product.onoffMaintenance(updateOnOff);
		  		product.doGapMaint(updateOnOff, updateOnOff.getAssetInception(), updateOnOff.getParentInception());
			    product.SyncOnOffAndAssetParent(updateOnOff.getMboSet("ASSET").getMbo(0));
            } else if (newOnOff != null){
              PlusASAOnOffRemote newOnOffMbo = (PlusASAOnOffRemote) newOnOff;
              product.onoffMaintenance(newOnOffMbo);
              product.doGapMaint(newOnOffMbo, newOnOffMbo.getAssetInception(), newOnOffMbo.getParentInception());
              product.SyncOnOffAndAssetParent(newOnOffMbo.getMboSet("ASSET").getMbo(0));
            }
          }
        }
	    //Delete the flag on the request
	    if(MXServer.getBulletinBoard().isPosted("DELETEMERGE_SYNCDIALOG",getMbo().getUserInfo()))
	    	MXServer.getBulletinBoard().remove("DELETEMERGE_SYNCDIALOG",getMbo().getUserInfo());
	    // The flag is removed after the loop, so the next save by this user processes actions
	    // again.
	    return result;

    }
	
	/**
	 * Dispatches on the startup page's tab type: "insert" acts on the ticket, "tab_actions" on the
	 * selected action, and any other tab does nothing. Always returns EVENT_HANDLED.
	 */
	public int SETADMIN() throws MXException, RemoteException {

		String type = getTabType() ;
		
		if ( type != null && type.equals("insert") ) {		
			if ( getMbo() != null ) {
				((PlusAEventRemote)getMbo()).setAdmin();
			}
		} else if( type != null && type.equals("tab_actions") ) {	
			DataBean actDB = clientSession.getCurrentApp().getDataBean("actions_table");
			
			if ( actDB != null ) {
				PlusASAActionRemote am = (PlusASAActionRemote)actDB.getMbo();
				
				if ( am != null ) {
					am.SETADMIN();
				}
			}
		} 
		return EVENT_HANDLED;
	}
	
	/**
	 * Mirrors SETADMIN: calls resetAdmin on the ticket for the "insert" tab or RESETADMIN on the
	 * selected action for "tab_actions", and does nothing otherwise.
	 */
	public int RESETADMIN() throws MXException, RemoteException {

		String type = getTabType() ;
		
		if (type != null && type.equals("insert")) {
			if ( getMbo() != null ) {				
				((PlusAEventRemote)getMbo()).resetAdmin();
			}
		} else if( type != null && type.equals("tab_actions") ) {	
			DataBean actDB = clientSession.getCurrentApp().getDataBean("actions_table");
			
			if ( actDB != null ) {
				PlusASAActionRemote am = (PlusASAActionRemote)actDB.getMbo();
				
				if ( am != null ) {					
					am.RESETADMIN();
				}
			}
		} 
		return EVENT_HANDLED;
	}
	
	protected String getTabType() {
		// The tab type is read from the first page on the stack, which is the startup page, not
		// the current dialog.
		PageInstance pi = app.getPageStack().firstElement(); //startup page
		String type =(String)pi.get("currentapptabtype");
		
		return type;
	}
  
	/**
	 * Translates the selected action through the PLUSAACTIONCAT domain. For a removal it requires
	 * a tree node with an asset and a parent asset, then sets the node's removeasset flag to true
	 * for a removal and false for any other action.
	 */
	public int PLUSAINSTREMOVEDIALOG() throws MXException, RemoteException {

		DataBean mboDB = clientSession.getCurrentApp().getDataBean("plusainsre_grid1_tree1_datasrc");
		MboRemote mbo = mboDB.getMbo();                 
		
		DataBean actDB = clientSession.getCurrentApp().getDataBean("actions_table");
		MboRemote actMbo = actDB.getMbo();
		String action = actMbo.getString("action");
		
		String internalAction = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PLUSAACTIONCAT", action);
		boolean isRemoval = internalAction.equals(PlusASAAction.REMOVAL);
		
		if (isRemoval && (mbo == null || mbo.isNull("ASSETID")))
			throw new MXApplicationException("eventticket", "selectedNodeEmpty");
		// For a removal mbo is non-null here, because the previous check throws when it is null.
		if (isRemoval && mbo.isNull("PARENTASSETID"))
			throw new MXApplicationException("plusaasset", "nullParentAsset");
		if(mbo != null)
    	  mbo.setValue("removeasset", isRemoval, MboConstants.NOACCESSCHECK);
		return 2;	
	}
	
	/**
	 * Queues the FNAVIGATOR dialog only on the actions or findings tab; any other tab raises
	 * cannotOpenFNavDialog.
	 */
	public int FNAVIGATOR() throws MXException, RemoteException {
		if (getTabType().equals("tab_actions") || getTabType().equals("tab_findings")) {
			clientSession.queueEvent(new WebClientEvent("INITDLG", "FNAVIGATOR", null, clientSession));
			return 2;
		} else {
			throw new MXApplicationException("plusaeventmanager", "cannotOpenFNavDialog");
		}
	}
	
	/**
	 * Builds the one error that INSTREMOVE raises for every failed precondition about the tab or
	 * the selected action.
	 */
	public MXApplicationException getInstRemErr() {
		return new MXApplicationException("plusaeventmanager", "cannotOpenInstRemDialog");
	}
	  
	/**
	 * Checks that the install/remove dialog may run for the selected action, then sets the root
	 * asset's as-of date to the action date.
	 */
	public int INSTREMOVE() throws MXException, RemoteException {
		DataBean actBean = clientSession.getCurrentApp().getDataBean("actions_table");
		
		if(actBean == null){
			throw getInstRemErr();
		}
		MboRemote selectedMbo = actBean.getMbo();	
		String action = "";
		
		if(selectedMbo != null){
			action = ((Mbo) selectedMbo).getTranslator().toInternalString("PLUSAACTIONCAT", selectedMbo.getString("ACTION"));
		}
		// Rejects the request unless the actions tab is showing and a saved action is selected
		// whose internal action is INSTALLATION or REMOVAL.
		if(!getTabType().equals("tab_actions") || (selectedMbo == null) || selectedMbo.isNew() || 
			!(("INSTALLATION".equalsIgnoreCase(action)) || 
			"REMOVAL".equalsIgnoreCase(action))){
			throw getInstRemErr();
		}
		// A non-null FKID means the configuration already ran; installRemoveAction sets FKID to 1
		// after running it.
		if(!selectedMbo.isNull("FKID")){
			throw new MXApplicationException("plusaevent", "configOccurred");
		
		} else{
			MboSetRemote assetset = getMbo().getMboSet("ASSET");

			// The ticket needs an asset, and that asset needs a plusacatid.
			if(assetset.isEmpty()){
				throw new MXApplicationException("plusawo", "noCMAssetForWO");	
			}
			if(assetset.getMbo(0).isNull("plusacatid")){
				throw new MXApplicationException("plusawo", "noCMAssetForWO");
			}
			String insertSite = selectedMbo.getUserInfo().getInsertSite();
			String currentEventSite = app.getAppBean().getMbo().getString("ASSETSITEID");
          
			//Check the default sites
			String[] dummy = new String[]{insertSite, currentEventSite};
         //handle bidi
			if(BidiUtils.isBidiEnabled()) {
				dummy[0] = BidiUtils.buildAndPush(insertSite,app.getAppBean().getMbo().getUserInfo().getLangCode());
				dummy[1] = BidiUtils.buildAndPush(currentEventSite,app.getAppBean().getMbo().getUserInfo().getLangCode());
			}

			// The comparison uses the raw site values; the bidi-wrapped copies are used only as
			// message parameters.
			if(!insertSite.equals(currentEventSite)){
				throw new MXApplicationException("plusaeventmanager","wrongDefaultInsertSite",dummy);
			}
			Date actionDate;
			// Uses the action date when present, otherwise the server's current date.
			if((selectedMbo != null) && !selectedMbo.isNull("ACTIONDATE")) {
				actionDate = selectedMbo.getDate("ACTIONDATE");
			} else{
				actionDate = MXServer.getMXServer().getDate();
			}
            MboRemote ROOTASSET = selectedMbo.getMboSet("ROOTASSET").getMbo(0);
			if(ROOTASSET != null){
			  ROOTASSET.setValue("plusaasofdate", actionDate, 11L);
            }
          }
          return 2;
	}
	  
	/**
	 * Runs the tree record's installRemove for the selected action, flags the action with FKID 1,
	 * and copies the asset, root asset, label and position from the tree record onto the action.
	 * It then saves the ticket and refreshes the actions table.
	 */
	public int installRemoveAction() throws MXException, RemoteException {
		try {
			DataBean pdb = clientSession.getCurrentApp().getDataBean("plusainsre_grid1_tree1_datasrc");
        	String installasset = pdb.getMbo().getString("INSTALLASSET");

        	//get the current ticket's action set
        	DataBean b = clientSession.getCurrentApp().getDataBean("actions_table");
        	PlusASAAction m = (PlusASAAction) b.getMbo();
        	// With no selected action, nothing is changed and the dialog is not closed.
        	if (m == null) return EVENT_HANDLED;
        
        	//setting the action data bean's action date
        	((PlusASAOnOff)pdb.getMbo()).setActionDate(m.getDate("actiondate"));	
        	MboRemote tree = pdb.getMbo();
        
        	//Set the indicator, that an IR occurs by the tree dialog
        	m.setIrDialogAction(true);

        	//Run the install/remove on the tree record
        	pdb.callRemoteMethod("installRemove");

        	m.setValue("FKID", 1, MboConstants.NOACCESSCHECK); // we flag the action record 

        	String action = "";
        	if(m != null && !m.isNull("ACTION")){
        		action = ((Mbo) m).getTranslator().toInternalString("PLUSAACTIONCAT", m.getString("ACTION"));
        	}

        	//setting the asset fields
        	if("REMOVAL".equals(action)){
        		// A removal takes its asset id from the tree node.
        		m.setValue("ASSETID", tree.getLong("ASSETID"), 3L);
        	} else if ("INSTALLATION".equals(action)){
        		// An installation looks up its asset by the INSTALLASSET number, with quotes
        		// doubled. When no asset matches, ASSETID is left as it was.
        		MboSetRemote aset = MXServer.getMXServer().getMboSet("ASSET", m.getUserInfo());
        		aset.setWhere("assetnum='" + String.valueOf(installasset).replace("'", "''") + "'");
        		if (aset.getMbo(0) != null) {
        			m.setValue("ASSETID", aset.getMbo(0).getLong("assetid"), 3L);
        		}
        		aset.close();
        	}

        	m.setValue("ROOTASSETID", tree.getLong("PARENTASSETID"), 11L);
        	
        	//Set the remaing atributes
        	m.setValue("ACTIONUIN", tree.getString("LABEL"), 11L);
        	m.setValue("POSITION", tree.getString("POSITION"), 11L);
        
        	//save the modifications
        	clientSession.getCurrentApp().getAppBean().save();
        
        	//Refresh the actions table
        	b.fireDataChangedEvent();
    	} 
		catch (NoSuchMethodException e) {e.printStackTrace();}
    	
		// Only when the dialog page is current is a dialogclose event queued, followed by another
		// save and table refresh.
		if(app.getCurrentPageId().equals("PLUSAINSTREMOVEDIALOG")){
			//dialog closing
			clientSession.queueEvent(new WebClientEvent("dialogclose", "INSTREMOVE", null, clientSession));
			
			clientSession.getCurrentApp().getAppBean().save();
			
			DataBean b = clientSession.getCurrentApp().getDataBean("actions_table");
			b.fireDataChangedEvent();
		} 
		return EVENT_HANDLED;
	}

	/**
	 * After the base setvalue, finds the changed attribute through the control property named by
	 * the "property" request parameter, or "dataattribute" when none is given. It refreshes the
	 * life data when that attribute is REPORTDATE or ASSETNUM.
	 */
	public int setvalue() throws MXException, RemoteException
	{
		super.setvalue();
		String dp = clientSession.getRequest().getParameter("property");
		if(Utility.isNull(dp)){
			dp = "dataattribute";
		}
		String attr = sessionContext.getCurrentEventHandler().getProperty(dp);

		if(attr.equalsIgnoreCase("REPORTDATE") || attr.equalsIgnoreCase("ASSETNUM"))
		{
			refreshEventsLife();
		}
		return EVENT_HANDLED;
	}

	/**
	 * Row-based counterpart of setvalue with the same refresh rule, keyed on the attribute name
	 * passed in.
	 */
	public synchronized void setValue(int row, String attrname, MboRemote m)
			throws MXException
	{

		super.setValue(row, attrname, m);
		if(attrname.equalsIgnoreCase("REPORTDATE") || attrname.equalsIgnoreCase("ASSETNUM"))
		{
			refreshEventsLife();
		}
	}
	
	/* Resets the asset and life-at-event data,
	 * clearing the life data when there is no asset.
	 **/ 
	private void refreshEventsLife()
			throws MXException
	{
		DataBean dbAsset = app.getDataBean("asset_src");
		// The asset bean is reset before the life bean, so the check below sees the asset that
		// matches the new values.
		dbAsset.reset();
		DataBean dbassetlife = app.getDataBean("life_at_event");
		dbassetlife.reset();
		try {
			if(app.getDataBean("asset_src").getMbo() == null)
			{
				app.getDataBean("life_at_event").clearBean();
			}
        }catch (RemoteException e){}
		
		fireStructureChangedEvent();
	}
	
	 
	public int openPlusainsreDialog()  throws RemoteException, MXException 
	{
		// The dialog is loaded first so its tree bean exists. The tree record's TRANSACTIONDATE is
		// then set to the selected action's ACTIONDATE.
		clientSession.loadDialog("PLUSAINSTREMOVEDIALOG");
		DataBean mainTreeDb = clientSession.getCurrentApp().getDataBean("plusainsre_grid1_tree1_datasrc");
		
		//asigning the 'dataasof date' of the mainTree
		DataBean actBean = clientSession.getCurrentApp().getDataBean("actions_table"); 
		MboRemote m = actBean.getMbo();
		mainTreeDb.getMbo().setValue("TRANSACTIONDATE", m.getDate("ACTIONDATE"), noaccesscheck);
		return EVENT_HANDLED;
  	}
	
	/**
	 * Deletes the ticket record and, once the deletion is confirmed,
	 * all the associated actions. 'New installation' and 'new removal'
	 * configuration records of the actions are deleted, for the other
	 * genealogy records the on or off time is cleared.
	 * 
	 * @return always EVENT_HANDLED
	 */
	
	public int DELETE() throws RemoteException, MXException {
		
	   //Getting the basic infos for the eventtickeet and the asset
       MboRemote ticketMbo = getMbo();
       // Asset, user and ticket uid are captured before the base delete and drive the action loop
       // that follows.
       MboRemote asset = ticketMbo.getMboSet("ASSET").getMbo(0);
       UserInfo userInfo = ticketMbo.getUserInfo();
       long ticketuid = ticketMbo.getLong("TICKETUID");

       
		super.DELETE();
		
	   // The actions are processed only when the user answered YES to the delete confirmation.
	   if((MXApplicationYesNoCancelException.YES != clientSession.getCurrentEvent().getMessageReturn()))
		  return EVENT_HANDLED;
	   
	   // Each pass opens a fresh action set for the ticket, takes the first row in actiondate
	   // desc, seq desc, action order, deletes it and saves. For example, with two actions the
	   // later-dated one goes first, and the loop ends when the query returns no row.
	   boolean more_actions = true;
       //Real deleting process
       while(more_actions){
         MboRemote newOnOff = null;
         MboRemote updatedOnOff = null;
         MboSetRemote actions = MXServer.getMXServer().getMboSet("PLUSASAACTION", userInfo);
         actions.setWhere("ticketuid=" + ticketuid);
         actions.setOrderBy("actiondate desc, seq desc, action");
         actions.reset();
         PlusASAAction currAction = (PlusASAAction) actions.getMbo(0);
         if(currAction == null){
           more_actions = false;
         } else {
		 // TYPE is read before the delete, so service actions can still be recognised afterwards.
		 String type = currAction.getString("TYPE");
         currAction.delete(MboConstants.NOACCESSCHECK);

         //Service actions have no on/off records to handle
		 if(type == null || !type.equalsIgnoreCase("S")){

         String action = currAction.getString("ACTION");
         // Applies the same clear-or-delete rules by action and on/off TYPE as SAVE, but without
         // the inception refill or gap maintenance.
         MboRemote onoff = currAction.getAssociatedOnOffDisconnected();
   
         if(onoff != null){
           if(asset != null){
             onoff.getThisMboSet().setOwner(asset);
           } else{
             onoff.getThisMboSet().setOwner(ticketMbo);
           }
           //Delete
           if (action.equals(PlusASAAction.INSTALLATION)){
             if (onoff.getString("TYPE").equals("B")){
               onoff.setValueNull("ONTIME", MboConstants.NOACCESSCHECK);
               updatedOnOff = onoff;
             }
             if (onoff.getString("TYPE").equals("N")){
               onoff.delete(MboConstants.NOACCESSCHECK);
               newOnOff = onoff;
             }
           }
           if (action.equals(PlusASAAction.REMOVAL)){
             if (onoff.getString("TYPE").equals("F")){
               onoff.delete(MboConstants.NOACCESSCHECK);
               newOnOff = onoff;
             }
             if (onoff.getString("TYPE").equals("N") || 
                 onoff.getString("TYPE").equals("B")){
               onoff.setValueNull("OFFTIME", MboConstants.NOACCESSCHECK);
               updatedOnOff = onoff;
             }
           }
           //Saving and doing the onoff maintenance
           ((PlusASAOnOffSetRemote)onoff.getThisMboSet()).setSuppressCreateTran(true);

           if(updatedOnOff != null){
             ((PlusASAOnOffRemote)updatedOnOff).populateTypeField();
             ((PlusASAOnOffSetRemote)updatedOnOff.getThisMboSet()).setSuppressCreateTran(true);
             updatedOnOff.getThisMboSet().save();
           }else if (newOnOff != null){
             ((PlusASAOnOffSetRemote)newOnOff.getThisMboSet()).setSuppressCreateTran(true);
             newOnOff.getThisMboSet().save();
           }

           PlusASAHigher product = new PlusASAHigher(userInfo);
           if(updatedOnOff != null){
             //call onoffmaintenance for behind-the-scenes coherence
             product.onoffMaintenance(updatedOnOff);
             product.SyncOnOffAndAssetParent(onoff.getMboSet("ASSET").getMbo(0));
           } else if (newOnOff != null){
             product.onoffMaintenance(newOnOff);
             product.SyncOnOffAndAssetParent(onoff.getMboSet("ASSET").getMbo(0));
           }
         }
         }
         }
         //Save the action deletion
         actions.save();
         actions.close();
       }
       return EVENT_HANDLED;

	}
		
	/**
	 * Saves the ticket and calls createWorkorder. The result vector holds the message parameters
	 * first and a work order last. With more than one parameter the plural message is shown;
	 * otherwise the single parameter is replaced by that work order's number. An MXException is
	 * shown in a message box instead of being thrown.
	 */
	public int CREATEWO() throws MXException, RemoteException {
		WebClientEvent event = sessionContext.getCurrentEvent();
		DataBean db = Utility.getDataSource(sessionContext, app.getAppHandler());
		try
		{
			db.save();
			TicketRemote t = (TicketRemote)db.getMbo();
			Vector result = t.createWorkorder();
			String[] parms = (String[])result.firstElement();
			MboRemote par = (MboRemote)result.lastElement();
			db.save();
			// After the second save, the bean is reset and moved forward with next before the
			// refresh is queued.
			db.reset();
			db.next();
			if(parms.length > 1)
			{
				clientSession.showMessageBox(event, "ticket", "WOsCreated", parms);
			} else
			{
				parms[0] = par.getString("wonum");
				clientSession.showMessageBox(event, "ticket", "WOCreated", parms);
			}
			sessionContext.queueRefreshEvent();
		}
		catch(MXException e)
		{
			Utility.showMessageBox(sessionContext.getCurrentEvent(), e);
		}
		return EVENT_HANDLED;
	}
	
	/**
	 * Adds one PLUSAANEVENTTRAN row only when the ticket has none, so repeated submits do not add
	 * rows. The confirmation message is shown every time.
	 */
	public int SBMTCONFIG() throws RemoteException, MXException{
		
		MboRemote mbo = getMbo();
		MboSetRemote eventTranSet = mbo.getMboSet("PLUSAANEVENTTRAN");
		
		if(eventTranSet.isEmpty()){
			eventTranSet.add();
			eventTranSet.save();
		}
		WebClientEvent event = clientSession.getCurrentEvent();
		clientSession.showMessageBox(event, "plusaevent","eventSubmittedForConfig",null);
		return EVENT_HANDLED;
	}
	
  /**
   * Returns true when at least one PLUSACMATTR row matches secrestr = :yes. The set is closed
   * after the check.
   */
  boolean isAssetAttributeSecurityActive() throws MXException, RemoteException 
  {
    MboSetRemote acmoptset = clientSession.getMXSession().getMboSet("PLUSACMATTR");
    acmoptset.setWhere("secrestr=:yes");
    acmoptset.reset();
    boolean active = !acmoptset.isEmpty();
    acmoptset.close();
    return active;
    }

 
}
