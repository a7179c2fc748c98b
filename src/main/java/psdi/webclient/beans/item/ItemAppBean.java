/*
 * Handles the item application's toolbar and menu events. Dialog-opening actions save the record
 * first and let kit checks on the item raise errors. The actions return 2 to continue, and 0 after
 * the error has been shown in a message box. Several actions refuse to run on a record that is not
 * saved yet. Setup narrows the quick-find set and the results list, and INSERT fills in a default
 * item type.
 */
package psdi.webclient.beans.item;

import com.ibm.tivoli.maximo.amcrew.beans.AMCrewAppBeanUtils;

import java.io.IOException;
import java.rmi.RemoteException;

import javax.servlet.ServletException;

import psdi.app.item.ItemRemote;
import psdi.app.item.ToolItemSetRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;

public class ItemAppBean extends AppBean
{
	public int ADDITEMS() throws RemoteException, IOException, ServletException
	{
		int retValue = 2;
		
		try
		{
			// A null record skips the save and the kit check, but the action still returns 2.
			ItemRemote item = (ItemRemote) getMbo();
			
			if( item != null )
			{	
				save();
				// Saving runs before the kit check, so the check sees the stored record. Any
				// MXException it throws becomes a message box and a return of 0.
				item.canAddKitToStore();
			}
		}
		catch(MXException mxe)
		{
			Utility.showMessageBox(sessionContext.getCurrentEvent(), mxe);			
			retValue = 0;	
		}
		
		return retValue;
	}

	
	public int ADDITEMSBULK() throws RemoteException, IOException, ServletException
	{
		int retValue = 2;
	    
		try
		{
			ItemRemote item = (ItemRemote) getMbo();
			
			if( item != null )
			{	
				save();
				item.canAddKitToStore();
			}
		}
		catch(MXException mxe)
		{
			Utility.showMessageBox(sessionContext.getCurrentEvent(), mxe);
			
			
			retValue = 0;	
		}
		
		return retValue;
	}
	public int CONVERSION() throws RemoteException, IOException, ServletException
	{
		int retValue = 2;
		
		try
		{
			ItemRemote item = (ItemRemote) getMbo();
			
			if( item != null)
			{
				save();
				}		
		}
		catch(MXException mxe)
		{
			Utility.showMessageBox(sessionContext.getCurrentEvent(), mxe);
			
			retValue = 0;	
		}
		return retValue;
	}
	
	public void ADDTOOLS() throws RemoteException, IOException, ServletException
	{
		// The int result of ADDITEMS is discarded, so errors show only through its message box.
		ADDITEMS();
	}
	
	public int COPYIAS() throws RemoteException, IOException, ServletException
	{
        int retValue = 2;
		
		try
		{
			// Saving comes first. canModifyKitStructure can then refuse the copy, and that error
			// is shown as a message instead of thrown.
			save();
			ItemRemote item = (ItemRemote) getMbo();		
			item.canModifyKitStructure();			
		}
		catch(MXException mxe)
		{
			Utility.showMessageBox(sessionContext.getCurrentEvent(), mxe);
			
			retValue = 0;	
		}
		
		return retValue;
	}

	public int ITEMORG() throws RemoteException, MXApplicationException, MXException {

		// A record still being added must be saved before this dialog can open. The same rule
		// guards TOOLCHARGE and CAPCSTADG.
		if(getMbo().toBeAdded())
		{
			throw new MXApplicationException("inventory", "savecontinue"); 
		}
		
		return 2;
	}

	public int TOOLCHARGE() throws RemoteException, MXApplicationException, MXException {

		if(getMbo().toBeAdded())
		{
			throw new MXApplicationException("inventory", "savecontinue"); 
		}
		return 2;
	}

	public int STATUS() throws RemoteException, MXApplicationException, MXException {

		Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
		// The displayed status is translated to its internal ITEMSTATUS value, so the OBSOLETE
		// check works whatever synonym the user sees.
		String status = translate.toInternalString("ITEMSTATUS",getString("status"));
		if (status.equals("OBSOLETE"))
		{
			throw new MXApplicationException("jspmessages", "closestatus");
		}		
		return 2;
	}
	public void initialize() throws MXException, RemoteException
	{
		try 
		{
			super.initialize();
			MboSetRemote itemSet = super.getQuickFindRemote();
			if( !(itemSet instanceof ToolItemSetRemote) )
				itemSet.setRelationship("itemtype in (select value from synonymdomain where domainid='ITEMTYPE' and maxvalue = 'ITEM')");
		}
		catch (MXException e) 
		{
			// Errors during setup are shown in a message box, not thrown.
			Utility.showMessageBox(sessionContext.getCurrentEvent(), e);
		}
	}
	public void initializeApp() throws MXException, RemoteException
	{

		DataBean resultsBean = app.getResultsBean();
		
		Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
		// The QBE becomes "!=" followed by the external default value of OBSOLETE, so obsolete
		// items start out hidden from the list.
		String status ="!="+translate.toExternalDefaultValue("ITEMSTATUS", "OBSOLETE", null, null); 
		resultsBean.setQbe("status", status);
		resultsBean.reset();
		super.initializeApp();
	}

	public int MKISCREW() throws RemoteException, MXApplicationException, MXException {
	    return new AMCrewAppBeanUtils().makeAvailableToCrews("ISCREW",app);
	}

	public int CAPCSTADG() throws RemoteException, MXApplicationException,
			MXException {
		
		if(getMbo().toBeAdded())
		{
			throw new MXApplicationException("inventory", "savecontinue"); 
		}
		return 2;
	}

	public int INSERT() throws MXException, RemoteException {
		
		int returnInt =	super.INSERT();
		MboRemote mbo = getMbo();
		// A new item without a type gets the external default of ITEM. The value is set with
		// NOACCESSCHECK, so field access rules do not block it.
		if (mbo != null && mbo instanceof ItemRemote && mbo.isNull("itemtype")){
			mbo.setValue("ITEMTYPE", MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("ITEMTYPE", "ITEM", mbo), MboConstants.NOACCESSCHECK);
		}
		
		return returnInt;
}

}
