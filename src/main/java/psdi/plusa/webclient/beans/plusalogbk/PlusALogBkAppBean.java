/*
 * Extends the event app bean. On insert it stamps the finish time and makes sure one PLUSALOGS
 * child row exists. On first save it copies identity, asset and site values from that log row onto
 * the event record, takes the report date from the asset's earliest on time, and then hands over
 * to the superclass save. It also maps the insert tab type to tab_actions and, after a successful
 * install or remove, copies an asset number onto the current action row.
 */
package psdi.plusa.webclient.beans.plusalogbk;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusa.app.ticket.PlusASAAction;
import psdi.plusa.webclient.beans.ticket.PlusAEventAppBean;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.session.WebClientSession;

@SuppressWarnings("serial")
public class PlusALogBkAppBean extends PlusAEventAppBean
{
    /**
     * constructor
     */
    public PlusALogBkAppBean()
    {
        super();
    }

    /** 
    * When an insert is invoked on the Logbook app, set the
    * actual finish date to be the current time.
    */ 
    @Override
    public int INSERT() throws MXException, RemoteException
    {
    	// The superclass creates the record first, so getMbo() returns it; EVENT_HANDLED is
    	// returned whatever super.INSERT() returned.
    	super.INSERT();
        MboRemote logbkMbo = getMbo();
        logbkMbo.setValue("actualfinish", MXServer.getMXServer().getDate(), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
        // A PLUSALOGS row is added only when the set is empty, so SAVE always has a current log
        // row to copy from.
        MboSetRemote logSet = logbkMbo.getMboSet("PLUSALOGS");
        if (logSet.isEmpty())
        	logSet.add();

    	return EVENT_HANDLED;
    }

    @Override
    protected void gotoTab(WebClientSession session, String appTabId)
    {
    	super.gotoTab(session, appTabId);
    }

     /* 
     * sets values on a new record and then calls superclasses implementation of SAVE method.
     */
    @Override
    public int SAVE() throws MXException, RemoteException 
    {
		MboRemote pemMbo = getMbo();
		// Only new records are populated; existing records go straight to the superclass save.
		if(pemMbo.isNew()){
			
			MboRemote logbkMBo = getMbo().getMboSet("PLUSALOGS").getMbo();
			// The internal values OPERATIONAL and BASIC are turned into the external default
			// values of their domains before being stored.
			String eventType = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PLUSAEVENTTYPE", "OPERATIONAL", null, null);
			String eventCategory = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PLUSAEVENTCAT", "BASIC", null, null);
			// The log row's logid becomes the ticketid on both the log row and the event record,
			// linking the two before they are saved.
			logbkMBo.setValue("ticketid", logbkMBo.getString("logid"), noaccesscheck | MboConstants.NOVALIDATION);
			pemMbo.setValue("ticketid", logbkMBo.getString("logid"), noaccesscheck | MboConstants.NOVALIDATION);
			pemMbo.setValue("assetnum", logbkMBo.getString("assetnum") , noaccesscheck | MboConstants.NOVALIDATION_AND_NOACTION);
			pemMbo.setValue("description", logbkMBo.getString("asset.description"), noaccesscheck | MboConstants.NOVALIDATION);
			pemMbo.setValue("siteid", logbkMBo.getString("siteid"), noaccesscheck | MboConstants.NOVALIDATION);
			pemMbo.setValue("orgid", logbkMBo.getString("orgid"), noaccesscheck | MboConstants.NOVALIDATION);
			pemMbo.setValue("plusaeventtype", eventType, noaccesscheck | MboConstants.NOVALIDATION);
			pemMbo.setValue("plusacategory", eventCategory, noaccesscheck | MboConstants.NOVALIDATION);
			pemMbo.setValue("assetsiteid", logbkMBo.getString("siteid"), noaccesscheck | MboConstants.NOVALIDATION);
			pemMbo.setValue("assetorgid", logbkMBo.getString("orgid"), noaccesscheck | MboConstants.NOVALIDATION);
			
			// set the report date from the asset's earliest on time
			MboRemote asset = logbkMBo.getMboSet("ASSET").getMbo(0);
			if(asset != null) {
			    MXSession session = getMXSession();
			    final String where = "assetid = :assetid and siteid = :siteid";
			    final SqlFormat sqf = new SqlFormat(asset, where);
			     
			    // A separate session set is filtered, then closed after use. Ordering by ontime
			    // ascending makes row 0 the earliest on time; when the asset has no on/off rows,
			    // reportdate is left unchanged.
			    MboSetRemote plusaAssetOnOffs = session.getMboSet("PLUSASAONOFF");
			    plusaAssetOnOffs.setWhere(sqf.format());
			    plusaAssetOnOffs.setOrderBy("ontime");
			    plusaAssetOnOffs.reset();
			    if(!plusaAssetOnOffs.isEmpty()) {
			       MboRemote plusaAssetOnOff = plusaAssetOnOffs.getMbo(0);
			       pemMbo.setValue("reportdate", plusaAssetOnOff.getDate("ontime"), noaccesscheck | MboConstants.NOVALIDATION);
			    }	   
			    plusaAssetOnOffs.close();
			}
			
		}
    	return super.SAVE();	

    }
    
    @Override
	protected String getTabType()
	{
    	String eventTabType = (String) app.getPageStack()
				.firstElement().get("currentapptabtype");
		// Only in app plusalogbk is the insert tab type replaced by tab_actions; other apps and
		// tab types get the stored currentapptabtype unchanged.
		if(app.getId().equalsIgnoreCase("plusalogbk") && eventTabType.equals(
				"insert"))
        	eventTabType = "tab_actions";
    	return eventTabType;
	}
    
    // override to apply application specific log books
	public MXApplicationException getInstRemErr() {
		return new MXApplicationException("plusaeventmanager", 
				"cannotOpenInstRemDialog");
	}
	
	// override to fill in the asset number in the PLUSAACTION table
	public int installRemoveAction() throws MXException, RemoteException  {
		int rc = super.installRemoveAction();
    
    // The asset lines run only when the superclass returns 1; any other code is passed back
    // untouched.
    if (rc == 1)
    {
      DataBean doclinksbean = clientSession.getCurrentApp().getDataBean("plusainsre_grid1_tree1_datasrc");
      MboRemote issued_to_asset = doclinksbean.getMbo(0);
      
      // installasset takes precedence, and assetnum from the same row is used only when it is
      // empty. For example, installasset empty and assetnum A100 gives A100; when both are empty,
      // the action row is not changed.
      String assetnum = issued_to_asset.getString("installasset");
      
      if(assetnum == null || assetnum.equals("")) {
          assetnum = issued_to_asset.getString("assetnum");
      }
      
      // insert the asset number into the action table
      DataBean actionDB = clientSession.getCurrentApp().getDataBean("actions_table");
      
      PlusASAAction action = (PlusASAAction)actionDB.getMbo();
      if(assetnum != null && ! assetnum.equals("")) {
          action.setValue("ASSETNUM", assetnum,MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
      }
      
    }
    
    return rc;
   }
}
