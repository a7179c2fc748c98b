package psdi.plusa.webclient.beans.plusazone;

import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.text.ParseException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.beans.common.TreeControlBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.QbeBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * The PlusAZoneTreeBean class extends TreeControlBean to implement functionality
 * specific to the Zone Tree.
 */
public class PlusAZoneTreeBean extends TreeControlBean
{
    private DataBean originalBean = null;
    private boolean inputModeIsQuery = false;

    @Override
	public void initialize() throws MXException, RemoteException
    {
        super.initialize();

        //
        // Get the PlusAZoneDrillDownBean associated with the PlusAZoneDrillDown dialog
        //
        DataBean dBean = ((ControlInstance) getCreator().getParentInstance()).getDataBean();
        PlusAZoneDrilldownBean zoneDrilldownBean = (PlusAZoneDrilldownBean) dBean;

        //
        // Get the control instance associated with the PlusAZone4Hierarchy
        // Dialog, along with the value of the dataAttribute property and
        // the bound component to receive the value (if any)
        //
        ControlInstance sourceControl = zoneDrilldownBean.getSourceControl();
        BoundComponentInstance boundComponent = zoneDrilldownBean.getBoundComponent();

        if (sourceControl != null)
        {
            //
            // Get the data bean associated with the control instance
            //
            originalBean = sourceControl.getDataBean();
            //
            // If not null, set the returnAttribute and the returnComponent of
            // the original bean to the ones for the calling control instance
            //
            if (originalBean != null)
            {
                // The "dataattribute" property names the field the chosen zone is returned to.
                String returnAttr = sourceControl.getProperty("dataattribute");
                originalBean.setReturnAttribute(returnAttr);

                if (boundComponent != null)
                    originalBean.setReturnComponent(boundComponent);
            }
            
            //
            // Check to see if the input mode for this control is query
            //
            String inputModeProperty = sourceControl.getProperty("inputmode");

            // An input mode of "query", in any letter case, makes a selection fill a search filter
            // instead of a field value.
            if (inputModeProperty != null)
            {
                if (inputModeProperty.equalsIgnoreCase("query"))
                    inputModeIsQuery = true;
            }

        }
    }

    /**
     * This is the SELECT action that is executed when a record is selected in
     * a dialog. We need to take the zone of the currently selected row and set the
     * value for the relevant QBE.
     */
    @Override
	public int selectrecord() throws MXException
    {
        WebClientEvent curEvent = clientSession.getCurrentEvent();
        MboSetRemote msr = null;

        try
        {
            super.selectrecord();
            MboRemote mbo = this.getMbo();
            if ( mbo == null )
            {
            	// no current mbo, so look it up by the selected unique id:
            	clientSession.getCurrentEvent().getValueString();
            	// The id text is parsed with the user's locale, so "1,234" under comma grouping
            	// gives 1234.
            	NumberFormat formatter = NumberFormat.getIntegerInstance( clientSession.getUserInfo().getLocale() );
            	long id = formatter.parse(uniqueidvalue).longValue();
            	// The zone is looked up in a new PLUSAZONE set, not in this bean's set.
            	msr = MXServer.getMXServer().getMboSet("PLUSAZONE", clientSession.getUserInfo() );
            	mbo = msr.getMboForUniqueId(id);
            }
            // When the dialog was opened from the plusazone list tab, the selection jumps to that
            // record instead of returning a value.
            if ( app.onListTab() && "plusazone".equals( originalBean.getCreator().getId()) )
            {
            	ResultsBean rb = app.getResultsBean();
            	if ( rb != null && mbo != null )
        		{
            		/* 1) clear app's QBE
            		 * 2) populate the QBE with the selected mbo's ID (for zone, 'id' == it's record key);
            		 * 3) ensure that after closing this dialog, we switch to insert/modify tab of the App, but not stay at List.
            		 */
            		rb.resetQbe();
            		// Loading the selected zone by its unique id makes it the app's current
            		// record.
            		rb.getMboForUniqueId( mbo.getUniqueIDValue() );
            		clientSession.queueEvent(
            				new WebClientEvent("dialogclose", app.getCurrentPageId(), "", clientSession)
            			);
            		// Queued after the close event, so the dialog closes first and the app then
            		// opens the insert tab.
            		clientSession.queueEvent(
            				new WebClientEvent("gototab", clientSession.getCurrentAppId(), "insert", clientSession)
            			);
            		return EVENT_HANDLED;
        		}	
            }
            MboSetRemote mboSet = originalBean.getMboSet ();
            // Without a current record in the original bean, the non-query path returns nothing
            // and leaves the dialog open.
            MboRemote m = mboSet.getMbo();
            // The query path sets an exact-match filter, so zone "Z1" becomes "=Z1".
            if ((originalBean instanceof QbeBean) || inputModeIsQuery)
            {
                //
                // This is the case where the dialog was called from the Search
                // or the QBE of a List Tab.  So we just want to set the Qbe
                // value of the Lookup field in the dialog and then dismiss it.
                //
                originalBean.setQbe(originalBean.getReturnAttribute(), "=" + mbo.getString("zone"));

                // send an event for dialog close
                WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
            }
            else
            {
                //
                // This is the case where the dialog was called from an insert
                // table.  If there is a mbo available in the origininal bean,
                // we will just return the selected value and let the system call the
                // getmbo method of the original bean with the returned value for the
                // zone field.
                //
                if (m != null && mbo!=null)
                {
                    /* Since Insert and Duplicate modes can be actually different UIs,
                     * we additionally check here whether we deal with the same bean and
                     * attribute as in the returnAttibute. Actually it should be the model
                     * (which can be the same word as getString() returns in both cases, but
                     * not the mandatory case).
                	 */
                	if ("plusazone".equals(originalBean.getCreator().getId())
                		 && WebClientRuntime.isNull(originalBean.getReturnAttribute()) ) {
                		// Inside the plusazone app with no return attribute, the selected zone is
                		// loaded as a record rather than written into a field.
                		originalBean.getMboForUniqueId(mbo.getUniqueIDValue());
                	}
                	else
                		originalBean.returnLookupValue(mbo.getString("zone"));
                    // send an event for dialog close
                    WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
                }
            }

        }
        catch (ParseException e) {
			e.printStackTrace();
			// selectrecord declares only MXException, so the checked parse error is rethrown
			// unchecked.
			throw new RuntimeException(e);
		}
        catch (MXException mxe)
        {
        	/* if there could be a problem with msg box - it mustn't hamper closing the dialog */
        	WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
			clientSession.showMessageBox( curEvent, mxe );
        }
        catch (RemoteException re)
        {
        	// As with MXException, the dialog closes before the error is shown.
        	WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
        	clientSession.showMessageBox( curEvent, re );
        }
        finally
        {
        	if ( msr != null )
        	{
        		try
        		{
        			msr.close();
        		}
        		catch (Exception e)
        		{
        			e.printStackTrace();
        		}
        	}
        }
        return EVENT_HANDLED;
    }

}
