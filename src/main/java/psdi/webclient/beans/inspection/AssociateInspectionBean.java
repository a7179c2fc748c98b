/*
 * Links the inspection form chosen in this dialog to one or more assets or locations. On the list
 * tab, initialize checks the signature option and that at least one result row is selected, and
 * execute walks that selection; on other tabs only the app's current record is linked. For each
 * record, associateInspectionForm looks for an existing INSPFORMUSEWITH row for the same form,
 * site, org and object, and creates one only when none exists. execute then saves, shows a message
 * naming the form and refreshes the app.
 */
package psdi.webclient.beans.inspection;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class AssociateInspectionBean extends DataBean
{

public AssociateInspectionBean()
{
}

public void initialize() throws MXException, RemoteException
{
    if (app.onListTab())
    {
        String mbo = app.getAppBean().getMboName();
        if(mbo.equals("ASSET") || mbo.equals("LOCATIONS"))
        {
            MboRemote assetMbo = app.getAppBean().getMbo(0); 
            // The option check runs against the first app record only when one is loaded; the
            // selection check runs either way.
            if(assetMbo != null)
	           assetMbo.sigOptionAccessAuthorized("ASSOCINSP");
            Vector selectedObjects = app.getResultsBean().getSelection();
            if (selectedObjects.size() < 1)
            {
                throw new MXApplicationException("jspmessages", "table_noselectedrows");
            }
        }
    }
    
    super.initialize();
}

// Doubles single quotes so a value can be placed inside a SQL string literal
private static String sqlQuote(String value)
{
	// Example: O'Brien becomes O''Brien, and a null value stays null.
	return value == null ? null : value.replace("'", "''");
}

protected void associateInspectionForm(MboRemote objectMbo) throws RemoteException, MXException
{
	String mbo = app.getAppBean().getMboName();
	// The form number comes from this dialog's record, while site and org come from the target
	// object.
	String where = "inspformnum='" + sqlQuote(getMbo().getString("inspformnum")) + "' and siteid='" + sqlQuote(objectMbo.getString("siteid")) + "' and orgid='" + sqlQuote(objectMbo.getString("orgid")) + "'";
	if (mbo.equals("ASSET"))
	{
		where = where + " and objectname='ASSET' and objectid='" + sqlQuote(objectMbo.getString("assetnum")) + "'";
	}
	else if (mbo.equals("LOCATIONS"))
	{
		where = where + "and objectname='LOCATION' and objectid='" + sqlQuote(objectMbo.getString("location")) + "'";
	}
	
    MboSetRemote inspFormUseWithSet = getMbo().getMboSet("$InspFormUseWithResults", "INSPFORMUSEWITH", where);
    
    // A row is added only when nothing matches, so running the action twice for the same asset
    // leaves a single link.
    if (inspFormUseWithSet.isEmpty())
    {
        MboRemote inspFormUseWithMbo = inspFormUseWithSet.add();
        
        inspFormUseWithMbo.setValue("siteid", objectMbo.getString("siteid"), 11L);
        inspFormUseWithMbo.setValue("orgid", objectMbo.getString("orgid"), 11L);
                
        inspFormUseWithMbo.setValue("inspformnum",getMbo().getString("inspformnum"), 11L);
        
        // For app objects other than ASSET and LOCATIONS, the new row gets no object id or object
        // name.
        if (mbo.equals("ASSET"))
        {
        	inspFormUseWithMbo.setValue("objectid", objectMbo.getString("assetnum"), 11L);
            inspFormUseWithMbo.setValue("objectname", "ASSET", 11L);    	
        }
        else if (mbo.equals("LOCATIONS"))
        {
        	inspFormUseWithMbo.setValue("objectid", objectMbo.getString("location"), 11L);
            inspFormUseWithMbo.setValue("objectname", "LOCATION", 11L);    	
        }
        // Each link is saved as soon as it is created, before the next selected object is handled.
        inspFormUseWithSet.save();    
    }

}


public synchronized int execute() throws MXException, RemoteException
{
    WebClientEvent event = sessionContext.getCurrentEvent();

    if (app.onListTab())
    {
        Vector selectedObjects = app.getResultsBean().getSelection();
        
        if (selectedObjects.size() < 1)
        {
            throw new MXApplicationException("jspmessages", "table_noselectedrows");
        }
        
        Iterator itObjects = selectedObjects.iterator();
        
        while (itObjects.hasNext())
        {
            
            MboRemote nextObject = (MboRemote)itObjects.next();
            associateInspectionForm(nextObject);
            
        }

    }
    else
    {
        associateInspectionForm(app.getAppBean().getMbo());
    }
    
    save();
    
    String[] parms = new String[1]; 
    parms[0] = getMbo().getString("inspformnum");
    
    if (BidiUtils.isBidiEnabled())
    {
    	// With bidirectional text enabled, the form number is formatted for the user's language
    	// before it goes into the message.
    	parms[0] = BidiUtils.applyBidiAttributes(getMboSet().getMboSetInfo(), "inspformnum", parms[0], this.getMXSession().getUserInfo().getLangCode());
    }
    
    Utility.showMessageBox(event, "asset", "inspectionAdded", parms);
	
	super.execute();
    app.getAppBean().save();
	sessionContext.queueRefreshEvent();	
	return(1);
}
}
