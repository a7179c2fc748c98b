/*
 * Creates pending inspection results for the inspection form picked in this dialog, against assets
 * or locations. On the list tab, initialize checks the signature option and that rows are
 * selected, and execute creates one result per selected row; elsewhere one result is made for the
 * app's current record. createNewInspection fills each result from the target object, the dialog's
 * record and its first related inspection form, then saves it. It also writes the new result
 * number back onto the dialog's record so execute can report it. setInspFormNum lets a lookup put
 * the chosen form number into the dialog.
 */
package psdi.webclient.beans.inspection;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class CreateInspectionBean extends DataBean
{
public CreateInspectionBean()
{
}

public void initialize() throws MXException, RemoteException
{
    if (app.onListTab())
    {
        String mbo = app.getAppBean().getMboName();
        if(mbo.equals("ASSET") || mbo.equals("LOCATIONS"))
        {
            MboRemote locationMbo = app.getAppBean().getMbo(0); 
            if(locationMbo != null)
	           locationMbo.sigOptionAccessAuthorized("CREATEINSP");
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
	return value == null ? null : value.replace("'", "''");
}

protected void createNewInspection(MboRemote objectMbo) throws RemoteException, MXException
{
	String mbo = app.getAppBean().getMboName();
	
	// The filter names the form, site, org and target object. A new result is added whether or not
	// any rows match.
	String where = "inspformnum='" + sqlQuote(getMbo().getString("inspformnum")) + "' and siteid='" + sqlQuote(objectMbo.getString("siteid")) + "' and orgid='" + sqlQuote(objectMbo.getString("orgid")) + "'";
	
	if (mbo.equals("ASSET"))
	{
		where = where + " and referenceobject='ASSET' and asset='" + sqlQuote(objectMbo.getString("assetnum")) + "'";
	} 
	else if (mbo.equals("LOCATIONS"))
	{
		where = where + " and referenceobject='LOCATION' and location='" + sqlQuote(objectMbo.getString("location")) + "'";
	}
		
	MboSetRemote inspResultSet = getMbo().getMboSet("$InspResults", "INSPECTIONRESULT", where);
	
	MboRemote inspresultMbo = inspResultSet.add();
	Date currentDT = MXServer.getMXServer().getDate();
			    
	inspresultMbo.setValue("siteid", objectMbo.getString("siteid"), 11L);
	inspresultMbo.setValue("orgid", objectMbo.getString("orgid"), 11L);
	// The creator is the person tied to the logged-in user, and the create date is the server's
	// current time.
	inspresultMbo.setValue("createdby", clientSession.getUserInfo().getPersonId(), 11L);
	inspresultMbo.setValue("createdate", currentDT, 11L);
	// Status stores the external value that the site and org map to the internal PENDING value of
	// the inspresultstatus domain.
	inspresultMbo.setValue("status", MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("inspresultstatus","PENDING",objectMbo.getString("siteid"),objectMbo.getString("orgid")), 11L);
	
	MboSetRemote inspFormSet = getMbo().getMboSet("INSPECTIONFORM");
	MboRemote inspForm = null ;
	// The revision is taken from the first related inspection form; if no form is found, it is
	// left unset.
	if (!inspFormSet.isEmpty()) 
	inspForm=inspFormSet.getMbo(0);
	
	if (inspForm != null)
		inspresultMbo.setValue("revision", inspForm.getInt("revision"), 11L);
	inspresultMbo.setValue("inspformnum", getMbo().getString("inspformnum"), 11L);
	inspresultMbo.setValue("duedate", getMbo().getDate("duedate"), 11L);
	// Copying resultnum back after it is generated lets execute show it; with several selected
	// rows, it ends up holding the last one created.
	getMbo().setValue("resultnum", inspresultMbo.getString("resultnum"));
	
	if (mbo.equals("ASSET"))
	{
		inspresultMbo.setValue("asset", objectMbo.getString("assetnum"), 11L);
		inspresultMbo.setValue("referenceobject", "ASSET", 11L);
	}
	else if (mbo.equals("LOCATIONS"))
	{
		inspresultMbo.setValue("location", objectMbo.getString("location"), 11L);
		inspresultMbo.setValue("referenceobject", "LOCATION", 11L);
	}
	
	inspResultSet.save();
	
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
            createNewInspection(nextObject);
            
        }
		// The list-tab message takes no parameters, since several result numbers may have been
		// created.
		save();
        Utility.showMessageBox(event, "asset", "inspectionsCreated", null);
    }
    else
    {
        createNewInspection(app.getAppBean().getMbo());
        
        // The result number is read from the dialog's record that createNewInspection has just
        // updated.
        String[] parms = new String[1]; 
        parms[0] = getMbo().getString("resultnum");
        if (BidiUtils.isBidiEnabled())
        {
        	parms[0] = BidiUtils.applyBidiAttributes(getMboSet().getMboSetInfo(), "resultnum", parms[0], this.getMXSession().getUserInfo().getLangCode());
        }
		save();
        Utility.showMessageBox(event, "asset", "inspectionCreated", parms);
    }
	super.execute();
    app.getAppBean().save();
	sessionContext.queueRefreshEvent();	
	return(1);
}

public void setInspFormNum(String inspformnum) throws RemoteException, MXException
{
	setValue("inspformnum", inspformnum, 11L);
}

}
