package psdi.webclient.beans.common;

import java.rmi.RemoteException;
import java.util.Hashtable;

import psdi.app.asset.AssetRemote;
import psdi.app.asset.AssetService;
import psdi.app.asset.AssetServiceRemote;
import psdi.app.asset.AssetSetRemote;
import psdi.app.common.virtual.DrillDownSetRemote;
import psdi.app.location.LocationRemote;
import psdi.mbo.HierarchicalMboSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.BitFlag;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.QbeBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.controller.ComponentInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Bean for the asset/location drill down dialog, used together with
 * the asset and location hierarchy tree beans.
 */
public class AssetLocDrilldownBean extends DataBean
{

	/**
	 * The return kinds are distinct bits, so several can be held in drilldownFlags at once.
	 */
	public static final int DRILLDOWN_DIALOG_RETURN_NOTHING = 0;
	public static final int DRILLDOWN_DIALOG_RETURN_LOCATION = 1;
	public static final int DRILLDOWN_DIALOG_RETURN_ASSET = 2;
    public static final int DRILLDOWN_DIALOG_RETURN_SYSTEM = 4;
    public static final int DRILLDOWN_DIALOG_RETURN_SITE = 8;
    /**
     * All four return bits together: 1 + 2 + 4 + 8 = 15.
     */
    public static final int DRILLDOWN_DIALOG_RETURN_ALL = 15;

    private String srcControlId = null;
    private ControlInstance sourceControl = null;
    private String srcDataAttribute = "location";

    /**
     * Holds the return kinds execute() writes back. It starts with no bits set, so nothing is
     * returned until setflag is called.
     */
    private BitFlag drilldownFlags = new BitFlag(0);

    public DrilldownTreeBean locationsBean = null;
    public DrilldownTreeBean assetBean = null;

    /**
     * Stays 1 (edit) unless initialize picks another type. execute treats any value other than 2
     * or 3 as an edit of the record.
     */
    public int pageType = 1;
    /**
     * Set in initialize from the drilldown set. It is lowercased into the page's "starttab", so it
     * has to be non-null by then.
     */
    public String whichTabToStart = "";

    // Initialize the bean -- get located value
    protected void initialize() throws MXException, RemoteException
    {
        super.initialize();
        
        String inputmode = "";
        String lookuptype = "locations";
        
        // True only when "location" was forced because the control had no dataattribute. This
        // tells an implied location apart from an explicit one on asset-based apps.
        boolean openedWithNoDataAttribute = false;

        sourceControl = clientSession.getCurrentEvent().getSourceControlInstance();
        srcControlId = sourceControl.getId();

        // determine the originating dataattribute, or if none is found then default to "location" (that is, a location implied situation)
        if (sourceControl != null)
        {
            srcDataAttribute = sourceControl.getProperty("dataattribute");

            if (srcDataAttribute == null || srcDataAttribute.equals("") == true)
            {
                // force a default to location, and use this later instead of the empty string to catch several implied scenarios
                srcDataAttribute = "location";
                openedWithNoDataAttribute = true;
            }

            // determine the type of the lookup (either "location" or "asset")
            lookuptype = sourceControl.getProperty("lookup");

            if (lookuptype == null || lookuptype.equals("") == true)
            {
                // force a default to location, and use this later instead of the empty string to catch several implied scenarios
                lookuptype = "location";
            }

            inputmode = sourceControl.getProperty("inputmode");
            
            if (inputmode == null || inputmode.equals("") == true)
            	inputmode = "location";
        }

        // set up the drill down set for use in the tree
        DrillDownSetRemote mboSetRemote = (DrillDownSetRemote)getMboSet();
        
        // The origin bean comes from the control's datasrc. Its MBO set is used unless the list
        // tab's results set replaces it below.
        DataBean originatingBean = clientSession.getDataBean(sourceControl.getProperty("datasrc"));
        
        MboSetRemote orginatingMboSet = null;
        
        // page types: 1 = edit, 2 = query, 3 = default value, 4 = list tab
        if (originatingBean instanceof QbeBean || (inputmode != null && inputmode.equalsIgnoreCase("query")))
        	pageType = 2;
        else if (inputmode != null && inputmode.equalsIgnoreCase("default"))
        	pageType = 3;
        else if (app.onListTab())
        {
	    	// On the list tab the results set is the origin. With no results bean, the page falls
	    	// back to edit (1) and the datasrc set is used instead.
	    	pageType = 4;
	    	
	    	if (app.getResultsBean() != null)
	    		orginatingMboSet = app.getResultsBean().getMboSet();
	    	else
	    		pageType = 1;
        }

    	// if the current mbo set is null, use the datasrc if there is one
    	if (orginatingMboSet == null)
    		orginatingMboSet = originatingBean.getMboSet();
        
        // The set is prepared before it is told its origin. setOriginatingInfo runs only after the
        // "assetnum" swap, so it gets the attribute that is really used.
        mboSetRemote.setup();
        
        // If we're opened from an app based on assets with no data attribute
        // (so it defaulted to "location"), use the asset number instead
        if (originatingBean instanceof AppBean && orginatingMboSet instanceof AssetSetRemote && 
        	srcDataAttribute.equalsIgnoreCase("location") && openedWithNoDataAttribute)
        	srcDataAttribute = "assetnum";
        
        mboSetRemote.setOriginatingInfo(orginatingMboSet, srcDataAttribute, pageType);

        // The getString and getMbo(0) reads below assume the first drilldown row is current.
        this.setCurrentRow (0);
        
        whichTabToStart = mboSetRemote.startWithLocationOrAsset();
        
        // locvalue is filled from the set's first row only when the bean's own value is empty, so
        // a value already there is kept.
        String locvalue = getString("LOCVALUE");
        String drilldownLocValue = getMboSet().getMbo(0).getString("locvalue");
        
        if (locvalue.equals("") && !drilldownLocValue.equals(""))
        	setValue("locvalue", drilldownLocValue);
        
        // tell the page which tab to start on
        AppInstance currentApp = clientSession.getCurrentApp();
		PageInstance currentPage = currentApp.getCurrentPage();
		
		// The tab id is "drilldown_" plus the lowercased start value; LOCATION gives
		// "drilldown_location".
		currentPage.put("starttab", "drilldown_" + whichTabToStart.toLowerCase());
    }

    public String getStartingTab()
    {
    	return whichTabToStart;
    }
    
    // Returns the selected location, asset, system and site to the originating bean or app
    public int execute() throws MXException, RemoteException
    {
        // Returns 0 when the selection cannot be written back (the tree location is missing or differs from the
        // dialog's, or no asset is found) and 1 otherwise. The zombie MBO still gives a type for
        // the isBasedOn tests below.
        MboRemote appMbo = app.getAppBean().getMboOrZombie();

        // ok, now see if there is a dataattribute on the source control.  If so, use that.
        if (sourceControl != null)
        {
            DataBean sourceDataBean = clientSession.getDataBean(sourceControl.getProperty("datasrc"));
            ResultsBean resultsBean = app.getResultsBean();

            String dataAttribute = sourceControl.getProperty("dataattribute");
            
            String siteid = "";
            
            siteid = getString("siteid");
            
            // When webclient.drilldownlikelookup is "true", location and asset values are prefixed
            // with "=" as in a query field. The default is false.
            boolean returnsLikeLookup = WebClientRuntime.getWebClientProperty("webclient.drilldownlikelookup", "false").equalsIgnoreCase("true");

            ComponentInstance compInst = creatingEvent.getSourceComponentInstance();

            // populate the response for Locations
            if (getflag(DRILLDOWN_DIALOG_RETURN_LOCATION) == true) // Location
            {
            	String locattribute = getString("LOCATTRIBUTE");
            	String locvalue = getString("LOCVALUE");
                MboRemote location = this.locationsBean.getMbo();
                
            	// An empty dialog siteid is taken from the selected location so the list filter
            	// below can also match on site.
            	if ((siteid == null || siteid.equals("")) && location != null)
            		siteid = location.getString("siteid");

            	if(returnsLikeLookup)
            		locvalue = "=" + locvalue;

            	// With a dataattribute on the source control, the value goes into the datasrc.
            	// Without one, the app's own result list is filtered to the location and the
            	// dialog is closed.
            	if (dataAttribute != null && dataAttribute.equals("") == false)
            	{
            		boolean noLocAttrInTable = false;
            		
            		// The locationslookup may be set with no attribute or type
                	// We need to handle the case where the original lookup is for LOCATION
                    // and the origin table has an "assetfield"
                	if ((locattribute == null || locattribute.equals("") == true) &&
                		dataAttribute != null && dataAttribute.equals("") == false)
                	{
                		// An empty LOCATTRIBUTE falls back to the control's dataattribute. If that
                		// attribute is the drilldown set's asset field, the origin has no location
                		// column and is written from assetinloc below.
                		locattribute = dataAttribute;
                		
                    	// Check for asset field on the drilldownbean
                    	DrillDownSetRemote ddSet = (DrillDownSetRemote)getMboSet();
                    	String assetAttr = ddSet.getAssetField();
                    	
                    	if (assetAttr != null && assetAttr.equalsIgnoreCase(dataAttribute))
                    		noLocAttrInTable = true;
                	}
                	
	                if (sourceDataBean.isAttribute(locattribute) == true)
	                {
	                	// We can not allow more than one location in a dialog 
	                	// as the only way to return depending upon datasrc type
	                	if (location == null || location.getString("locationsid").equals(getString("locationsid")) == false)
	                		return EVENT_CONTINUE;
	                	
	                    // Query pages get the text value (possibly "="-prefixed), default-value
	                    // pages get the location MBO, and every other page edits the record.
	                    if(pageType == 2)
	                    	sourceDataBean.setQbe(locattribute, locvalue);
	                    else if(pageType == 3)
	                    	sourceDataBean.setDefaultValue(locattribute, location);
	                    else
	                    {
		                    // When the origin record is itself a location and the attribute is
		                    // "location", the datasrc moves to the chosen record by locationsid
		                    // instead of writing a field.
		                    if (sourceDataBean.getMbo() instanceof LocationRemote)
		                    {
		                    	// The attribute may be set to "location" although the origin mbo is ticket or another...
		                    	if (locattribute.equalsIgnoreCase("location"))
		                    		sourceDataBean.getMboForUniqueId(getMbo().getLong("locationsid"));
		                    	else
		                    	{
		                    		// check for readOnly
		    	                    if (compInst != null && compInst instanceof BoundComponentInstance)
		    	                        ((BoundComponentInstance)compInst).readOnlyCheck();
		    	                    
		    	                    sourceDataBean.setValue(locattribute, locvalue);
		                    	}
		                    }
		                    else
		                    {
		                        // check for readOnly
			                    if (compInst != null && compInst instanceof BoundComponentInstance)
			                        ((BoundComponentInstance)compInst).readOnlyCheck();
			                    
			                    if (noLocAttrInTable)
			                    {
		    	                    // assetinloc is preferred. The plain location value is tried
		    	                    // only when assetinloc is empty, and if that write throws, the
		    	                    // location flag is cleared before the error goes on.
		    	                    String assetInLoc = getString("assetinloc");
		    	                    
		    	                    if (assetInLoc != null && assetInLoc.equals("") == false)
			                    		sourceDataBean.setValue(locattribute, assetInLoc);
		    	                    else
		    	                    {
		    	                    	try 
		    	                    	{
				                    		// Make sure the database can take that!
		    	                    		// Make sure a return asset won't handle this with asset locdrilldownbean
		    	                    		// if we got here without having an asset field to return!!
		    	                    		sourceDataBean.setValue(locattribute, locvalue);
		    	                    	}
		    	                    	catch (Exception e)
		    	                    	{
		    	                    		clearflag(DRILLDOWN_DIALOG_RETURN_LOCATION);
		    	                    		throw e;
		    	                    	}
		    	                    }
			                    }
			                    else
			                    	sourceDataBean.setValue(locattribute, location);
		                    }
	                    }
	                }
            	}
                else
                {
                    // An asset app filters its list by the location. It opens the record tab when
                    // exactly one row matches, and the list tab otherwise.
                    if (appMbo.isBasedOn("ASSET"))
                    {
                        resultsBean.resetQbe();
                        resultsBean.setQbe(locattribute, locvalue);
                        resultsBean.reset();
                        
                        // tell the page to close -- include the pageid so this dialog (ie, not the tree) gets find info
                        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
                        
                        // Row 0 present and row 1 absent means exactly one match.
                        if (resultsBean.getMbo(0) != null && resultsBean.getMbo(1) == null)
                        	clientSession.queueEvent(new WebClientEvent("gototab", clientSession.getCurrentAppId(), "insert", clientSession));
                        else
                        	clientSession.queueEvent(new WebClientEvent("gototab", clientSession.getCurrentAppId(), "list", clientSession));
                    }
                    else if (appMbo.isBasedOn("LOCATIONS"))
                    {
                        // tell the page to close -- include the pageid so this dialog (ie, not the tree) gets find info
                        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));

                        // ok, we need to reset the app's QBE (ensure it doesn't get into an undefined state/QBE)
                        resultsBean.resetQbe();

                        // clear the filters before we resetWhere. note that we're also clearing the savedQbe
                        // -- this is so the qbe dropdown doesn't include the auto generated QBE (since it's
                        // restored when the QBE returns to the app bean)
                        resultsBean.clearfilter();
                        resultsBean.getCompleteWhere();
                        resultsBean.clearSavedQbeSettings();

                        // The first reset applies the cleared state. The exact-match location and
                        // site criteria are set afterwards and applied by the second reset.
                        resultsBean.reset();
                        
                        // The "=" prefix asks for an exact match, so other locations that merely
                        // start with this value are left out.
                        resultsBean.setQbe(locattribute, returnsLikeLookup ? locvalue : "=" + locvalue);
                        if (siteid != null && siteid.equals("") == false)
                            resultsBean.setQbe("siteid", "=" + siteid);
                        resultsBean.reset();

                        // switch the app to the main tab
                        clientSession.queueEvent(new WebClientEvent("gototab", clientSession.getCurrentAppId(), "insert", clientSession));
                    }
                }
            }
            if (getflag(DRILLDOWN_DIALOG_RETURN_ASSET) == true) // Asset
            {
                String assetattribute = getString("ASSETATTRIBUTE");
                String assetvalue = getString("ASSETVALUE");
                MboRemote asset = assetBean.getMbo();
                
                // The prefix is added before the branches below, so the QBE, text and
                // default-value paths all get the same value.
                if(returnsLikeLookup)
            		assetvalue = "=" + assetvalue;
                
                // first check to see if there is a dataattribute set on the originating control.
                // if so, use it as the field to set on the sourcedatabean.  that will overide
                // the isbasedon tests and just set the asset value on the datasrc.
                if (dataAttribute != null && dataAttribute.equals("") == false)
                {
                    // the datasrc may be a qbebean or dialogbean so we NEED to check for the assetattribute
                    boolean attributeValid = false;

                    if (sourceDataBean.isAttribute(assetattribute) == true)
                        attributeValid = true;
                    else
                    {
                        // if the datasrc is a qbebean, then we want to also see if the assetattribute is in the list
                        // of attributes on the qbe (since that wouldn't be counted as a regular attribute)
                        Hashtable qbeAttInQbeBean = sourceDataBean.getQbeAttributes();

                        if (qbeAttInQbeBean != null)
                            attributeValid = qbeAttInQbeBean.containsKey(assetattribute);
                    }

                    if (attributeValid == true)
                    {
                    	// The asset tree may not have loaded this row. The asset is then looked up
                    	// by the dialog's assetuid through the ASSET service, and 0 is returned if
                    	// it is still not found.
                    	if(asset == null)
                    	{
	                    	// May have loaded only up to asset level getMbo, have to look it up!
	                    	AssetServiceRemote lsr = (AssetServiceRemote)MXServer.getMXServer().lookup("ASSET");
	                    	asset = ((AssetService)lsr).getAsset(getMXSession().getUserInfo(), "assetuid", getString("assetuid"));
                    	}
	                    	
                    	if (asset == null)
	                		return EVENT_CONTINUE;

                        if(pageType == 2)
                        	sourceDataBean.setQbe(assetattribute, assetvalue);
                        else if(pageType == 3)
	                    {
                        	if (asset != null) // make sure asset is present. If not, set value instead
                        		sourceDataBean.setDefaultValue(assetattribute, asset);
                        	else
                        		sourceDataBean.setDefaultValue(assetattribute, assetvalue); 
	                    }
                        else
                        {
	                        // When the origin record is itself an asset and the attribute is
	                        // "asset", the datasrc moves to the chosen record by assetuid instead
	                        // of writing a field.
	                        if (sourceDataBean.getMbo() instanceof AssetRemote)
	                        {
	                        	// The attribute may be set to "asset" although the origin mbo is woasset or another...
	                        	if (assetattribute.equalsIgnoreCase("asset"))
	                        		sourceDataBean.getMboForUniqueId(getMbo().getLong("assetuid"));
	                        	else
	                        	{
		                        	// check for readOnly
		                            if (compInst != null && compInst instanceof BoundComponentInstance)
		                                ((BoundComponentInstance)compInst).readOnlyCheck();
		                        
		                            sourceDataBean.setValue(assetattribute, assetvalue);
	                        	}
	                        }
	                        else
	                        {
                                // if the table is something like ticket or collection, update site 
                                // on table to keep it coherent with the selected asset.
                                if (appMbo != null && asset != null)
                                {
									if (appMbo.isBasedOn("TICKET"))
									{
										if (sourceDataBean.isAttribute("ASSETSITEID") == true)
										{
											String assetSiteOnTicket = sourceDataBean.getString("assetsiteid");
											
											// The site is written only when it differs, so a
											// matching site leaves the record untouched. It is
											// written before the asset value below.
											if (assetSiteOnTicket == null || assetSiteOnTicket.equals(asset.getString("siteid")) == false)
												sourceDataBean.setValue("assetsiteid", asset.getString("siteid"));
										}
									}
									else if (appMbo.isBasedOn("COLLECTION"))
									{
										if (sourceDataBean.isAttribute("SITEID"))
										{
											String assetSiteOnCollection = sourceDataBean.getString("siteid");
											
											if (assetSiteOnCollection == null || assetSiteOnCollection.equals(asset.getString("siteid")) == false)
												sourceDataBean.setValue("siteid", asset.getString("siteid"));
										}
									}
								}
	                            
	                            // check for readOnly
	                            if (compInst != null && compInst instanceof BoundComponentInstance)
	                                ((BoundComponentInstance)compInst).readOnlyCheck();
	
		                        // For lookup-style returns the whole asset MBO is written rather
		                        // than the "="-prefixed text.
		                        if (returnsLikeLookup && asset != null)
		                        	sourceDataBean.setValue(assetattribute, asset);
		                        else
		                        	sourceDataBean.setValue(assetattribute, assetvalue);
	                        	}
                        }
                    }
                }
                else
                {
                    if (appMbo.isBasedOn("ASSET"))
                    {
                    	// The site filter uses the dialog siteid first and the selected asset's
                    	// site only when that is empty.
                    	if ((siteid == null || siteid.equals("")) && asset != null)
                    		siteid = asset.getString("siteid");
                    	
                        // tell the page to close -- include the pageid so this dialog (ie, not the tree) gets find info
                        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));

                        // ok, we need to reset the app's QBE (ensure it doesn't get into an undefined state/QBE)
                        resultsBean.resetQbe();

                        // clear the filters before we resetWhere. note that we're also clearing the savedQbe
                        // -- this is so the qbe dropdown doesn't include the auto generated QBE (since it's
                        // restored when the QBE returns to the app bean)
                        resultsBean.clearfilter();
                        resultsBean.getCompleteWhere();
                        resultsBean.clearSavedQbeSettings();

                        resultsBean.reset();
                        
                        // Same order as the location branch: clear, reset, then set the exact
                        // asset and site criteria and reset again.
                        resultsBean.setQbe(assetattribute, returnsLikeLookup ? assetvalue : "=" + assetvalue);
                        if (siteid != null && siteid.equals("") == false)
                            resultsBean.setQbe("siteid", "=" + siteid);
                        resultsBean.reset();

                        // switch the app to the main tab
                        clientSession.queueEvent(new WebClientEvent("gototab", clientSession.getCurrentAppId(), "insert", clientSession));
                    }
                    else if (appMbo.isBasedOn("LOCATIONS"))
                    {
                    	// Look up the asset mbo to get the asset location
                    	AssetServiceRemote lsr = (AssetServiceRemote)MXServer.getMXServer().lookup("ASSET");
                    	// On a locations app, the asset's LOCATION relationship gives the record
                    	// to show. When the asset has no location, nothing is changed and the
                    	// dialog is not closed.
                    	asset = ((AssetService)lsr).getAsset(getMXSession().getUserInfo(), "assetuid", getString("assetuid"));
                    	MboRemote loc = (asset == null) ? null : asset.getMboSet("LOCATION").getMbo(0);
                    	
                    	// Go to that location, if there is one.
                    	if (loc != null)
                    	{
		                    // tell the page to close -- include the pageid so this dialog (ie, not the tree) gets find info
		                    WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
		                    
		                    // The results set is positioned on that location by its unique id
		                    // before the tab switch is queued.
		                    resultsBean.getMboForUniqueId(loc.getLong("locationsid"));

		                    // switch the app to the main tab
	                        clientSession.queueEvent(new WebClientEvent("gototab", clientSession.getCurrentAppId(), "insert", clientSession));
                    	}
                    }
                }
            }

            // populate the response for systems
            if (getflag(DRILLDOWN_DIALOG_RETURN_SYSTEM) == true)
            {
                String systemid = getString("SYSTEMID");

                // SYSTEMID is written only when the datasrc has that attribute; otherwise it is
                // skipped.
                if (sourceDataBean.isAttribute("SYSTEMID") == true)
                	sourceDataBean.setValue("SYSTEMID", systemid);
            }

            // populate the response for sites
            if (getflag(DRILLDOWN_DIALOG_RETURN_SITE) == true)
            {
                // SITEID is likewise written only when the datasrc has that attribute.
                if (sourceDataBean.isAttribute("SITEID") == true)
                	sourceDataBean.setValue("SITEID", getString("SITEID"));
            }
        }

        // Also reached when there is no source control, in which case nothing is written back.
        return EVENT_HANDLED;
    }

    /**
     * The base write comes first. A systemid change then re-roots both trees, and a locationsid
     * change resyncs the asset tree and notifies listeners.
     */
    public synchronized void setValue (String attribute, String value) throws MXException
    {
        super.setValue(attribute, value);

        if (attribute == null || attribute.equalsIgnoreCase("systemid") == true)
        {
            // ok, the set system on the mbo.  the path to the mbo's mboset (in the current dialog/browse on control)
            // should be updated with the new system.  do that now since it's the first chance we have.

            if (assetBean != null)
            {
                assetBean.syncUniqueIdWithParent();
                assetBean.setRefreshTree(true);
            }

            if (locationsBean != null)
            {
                if (attribute.equalsIgnoreCase("SYSTEMID") && locationsBean != null)
                { // sets the location hierarchy, and the asset hierarchy as well
                    try
                    {
                        HierarchicalMboSetRemote locationSetRemote = (HierarchicalMboSetRemote)getMbo().getMboSet("LOCATIONS");
                        HierarchicalMboSetRemote assetSetRemote = (HierarchicalMboSetRemote)getMbo().getMboSet("ASSET");
                        
                        // The location tree is rooted at the new system, and the asset tree is
                        // then scoped by the location tree's current unique id. For that reason
                        // the location call has to come first.
                        locationSetRemote.setHierarchy(locationsBean.getobjectname(), locationsBean.getuniqueidvalue(), value);
                        if (assetBean != null)
                        	assetSetRemote.setHierarchy(assetBean.getobjectname(), assetBean.getuniqueidvalue(), locationsBean.getuniqueidvalue()); 
                    }
                    catch (RemoteException e)
                    {
                        // A remote failure is only printed, and the location tree is still
                        // resynced and refreshed below.
                        e.printStackTrace();
                    }
                }

                locationsBean.syncUniqueIdWithParent();
                locationsBean.setRefreshTree(true);
            }
        }
        else if (attribute != null && attribute.equalsIgnoreCase("locationsid"))
        {
        	if (assetBean != null)
        	{
                assetBean.syncUniqueIdWithParent();
                assetBean.setRefreshTree(true);
                
                // The data and structure events make the asset tree redraw under the newly chosen
                // location.
                fireDataChangedEvent();
                fireStructureChangedEvent(assetBean);
        	} 
        }
    }

    /**
     * The base value change runs first. The handler's attribute is named by the request's
     * "property" parameter, with "dataattribute" as the default, and decides whether the
     * hierarchies are re-rooted. Both trees are resynced afterwards in every case.
     */
    public int setvalue() throws MXException, RemoteException
    {
        int returnvalue = 1;

        // just call the super class version...
        returnvalue = super.setvalue();

        // find the data attribute of the control that raised the event; if it is the systemid,
        // update the hierarchies here.
        String property = clientSession.getRequest().getParameter("property");

        if (WebClientRuntime.isNull(property) == true)
            property = "dataattribute";

        ControlInstance handler = clientSession.getCurrentEventHandler();

        String dataAttribute = handler.getProperty(property);
        // The event value is treated as the new system id, and it is used only when the attribute
        // is SYSTEMID.
        String newsystemid = clientSession.getCurrentEvent().getValueString();

        if (dataAttribute.equalsIgnoreCase("SYSTEMID") == true && locationsBean != null)
        { // sets the location hierarchy, and the asset hierarchy as well
	        HierarchicalMboSetRemote locationSetRemote = (HierarchicalMboSetRemote)getMbo().getMboSet("LOCATIONS");
	        HierarchicalMboSetRemote assetSetRemote = (HierarchicalMboSetRemote)getMbo().getMboSet("ASSET");
        	
            locationSetRemote.setHierarchy(locationsBean.getobjectname(), locationsBean.getuniqueidvalue(), newsystemid);
            if (assetBean != null)
            	assetSetRemote.setHierarchy(assetBean.getobjectname(), assetBean.getuniqueidvalue(), locationsBean.getuniqueidvalue());
        }

        if (assetBean != null)
        {
            assetBean.syncUniqueIdWithParent();
            assetBean.setRefreshTree(true);
        }

        if (locationsBean != null)
        {
            locationsBean.syncUniqueIdWithParent();
            locationsBean.setRefreshTree(true);
        }

        return returnvalue;
    }
    
    public synchronized void setValue (String attribute, MboRemote mboRemote) throws MXException
    {
    	if (attribute.equalsIgnoreCase("siteid"))
    	{
    		try
    		{
	    		// For siteid, key propagation is switched off around the write so the new site is
	    		// not pushed as a key into related sets.
	    		getMbo().setPropagateKeyFlag(false);
	    		try
	    		{
	    			super.setValue(attribute, mboRemote);
	    		}
	    		finally
	    		{
	    			getMbo().setPropagateKeyFlag(true);
	    		}
    		}
    		catch (MXException e)
    		{
    			throw e;
    		}
    		catch (Exception e)
    		{
    			e.printStackTrace();
    		}
    	}
    	else
    	{
    		super.setValue(attribute, mboRemote); 
    	}
        
        if (attribute != null && attribute.equalsIgnoreCase("siteid"))
        {
            // After a site change, both trees resync their unique ids and redraw.
            if (assetBean != null)
            {
                assetBean.syncUniqueIdWithParent();
                assetBean.setRefreshTree(true);
            }

            if (locationsBean != null)
            {
                locationsBean.syncUniqueIdWithParent();
                locationsBean.setRefreshTree(true);
            }
        }
    }

    public boolean getflag (long flag)
    {
        // Takes one of the DRILLDOWN_DIALOG_RETURN_* bit values.
        return drilldownFlags.isFlagSet(flag);
    }

    public void setflag (long flag)
    {
    	drilldownFlags.setFlag(flag, true);
    }


    public void clearflag (long flag)
    {
    	drilldownFlags.setFlag(flag, false);
    }
    
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
        MboSetRemote setReturn = null;

        // A named MBO set comes from the session. Otherwise the set is reached from the parent's
        // current or zombie record through parentRelationship. Null is returned when neither is
        // available.
        if (mboName != null)
        {
            MXSession session = getMXSession();

            if (session != null)
                setReturn = session.getMboSet(mboName);
        }
        else if (parent != null && parentRelationship != null)
        {
            MboRemote mboRemote = parent.getMboOrZombie();

            if (mboRemote != null)
                setReturn = mboRemote.getMboSet(parentRelationship);
        }

        return setReturn;
    }

    public boolean wasAssetNull() throws MXException, RemoteException
    {
    	DrillDownSetRemote mboSetRemote = (DrillDownSetRemote)getMboSet();
        
        // Delegates to the drilldown set, so getMboSet must return a DrillDownSetRemote.
        return mboSetRemote.wasAssetNull();
    }
    
    public boolean wasLocNull() throws MXException, RemoteException
    {
    	DrillDownSetRemote mboSetRemote = (DrillDownSetRemote)getMboSet();
        
        return mboSetRemote.wasLocNull();
    }

}
