/*
 * Adds the items in the application's current set to storerooms through the LOCATION service,
 * either to one location chosen by site and storeroom or in bulk to storerooms selected from a
 * filtered table. refresh builds the STOREROOM where clause and sets refreshClick.
 * additemstostoreroombulk requires refreshClick, and setValue clears it, so the list must be
 * refreshed after any field change. Each add saves the application bean when inventory records
 * come back, and otherwise shows the item set's warnings.
 */
package psdi.webclient.beans.item;

import java.rmi.RemoteException;

import psdi.app.item.ItemSetRemote;
import psdi.app.location.LocationServiceRemote;
import psdi.app.location.LocationSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class SelectStoreroomBean extends DataBean
{

	MboSetRemote inventorySet = null;
	MboSetRemote inventorySetBulk = null;
	/**
	 * True only after refresh has rebuilt the storeroom list and no field has changed since.
	 */
	boolean refreshClick = false;

	public SelectStoreroomBean()
	{
	}

	public void initialize() throws MXException, RemoteException
	{
		refreshClick = false;
		super.initialize();
		LocationSetRemote locSet = (LocationSetRemote) getMboSet();
		MboRemote item = app.getAppBean().getMbo();
		// Hands the application's current item to the location set for the add-to-store logic.
		locSet.setItemForAddToStore(item);
	}

	public int additemstostoreroom() throws MXException, RemoteException
	{
		int returnValue = 1;
		MboRemote location = getMbo();
		LocationServiceRemote locService = (LocationServiceRemote) getMXSession().lookup("LOCATION");
		locService.restart();
		ItemSetRemote itemSet = null;
		// On the list tab the items come from the results set; otherwise they come from the main
		// application set.
		if (!app.onListTab())
		{
			itemSet = (ItemSetRemote) app.getAppBean().getMboSet();
		}
		else
		{
			itemSet = (ItemSetRemote) app.getResultsBean().getMboSet();
		}
		String site = getString("addToStoreSiteId");
		String storeroom = getString("addToStoreLoc");
		if (!(site.equals("")) && !(storeroom.equals("")))
		{
			// The service's tool flag is set only when the running application is tool.
			if (app.getApp().equalsIgnoreCase("tool"))
			{
				locService.setIsTool(true);
			}
			else
			{
				locService.setIsTool(false);
			}
			inventorySet = locService.addItemsToStoreroom(sessionContext.getMXSession().getUserInfo(), itemSet, location, false, null);
			locService.warningsFromAddItemsToStore();
			locService.warningsFromNonStockedOrgs();
			// Returns 2 after saving when the service created inventory records, and 1 after
			// showing the item set's warnings when it created none.
			if (!inventorySet.isEmpty())
			{
				app.getAppBean().save();
				returnValue = 2;
			}
			else
			{
				itemSet.addItemsWarning();
				clientSession.addMXWarnings(itemSet.getWarnings());
				clientSession.handleMXWarnings(false);
			}
			return returnValue;
		}
		else
		{
			throw new MXApplicationException("item", "storeRoomAndSiteReqd");
		}
	}

	public MboSetRemote getInventorySet()
	{
		return inventorySet;
	}

	public MboSetRemote getInventorySetBulk()
	{
		return inventorySetBulk;
	}

	public int additemstostoreroombulk() throws MXException, RemoteException
	{

		// Blocks a bulk add until refresh has been clicked since the last field change.
		if (!refreshClick)
		{
			throw new MXApplicationException("item", "clickrefresh");
		}

		// At least one row in the STOREROOM set must be selected.
		if (getMbo().getMboSet("STOREROOM").getSelection().size() == 0)
		{
			throw new MXApplicationException("item", "notargetstoreroomselected");
		}

		int returnValue = 1;
		getMbo();
		LocationServiceRemote locService = (LocationServiceRemote) getMXSession().lookup("LOCATION");
		locService.restart();
		ItemSetRemote itemSet = null;
		if (!app.onListTab())
		{
			itemSet = (ItemSetRemote) app.getAppBean().getMboSet();
		}
		else
		{
			itemSet = (ItemSetRemote) app.getResultsBean().getMboSet();
		}
		if (app.getApp().equalsIgnoreCase("tool"))
		{
			locService.setIsTool(true);
		}
		else
		{
			locService.setIsTool(false);
		}
		inventorySetBulk = locService.addItemsToStoreroomBulk(sessionContext.getMXSession().getUserInfo(), itemSet, getMbo().getMboSet("STOREROOM"), false, null);
		locService.warningsFromNonStockedOrgs();
		if (!inventorySetBulk.isEmpty())
		{
			app.getAppBean().save();
			returnValue = 2;
		}
		else
		{
			itemSet.addItemsWarning();
			clientSession.addMXWarnings(itemSet.getWarnings());
			clientSession.handleMXWarnings(false);
			// Unlike the single add, an empty result here also raises an error after the warnings
			// are shown.
			throw new MXApplicationException("item", "allitemsareinselectedstoreroomsalready");
		}
		return returnValue;
	}

	public synchronized void setValue(String attribute, MboRemote mboRemote) throws MXException

	{
		super.setValue(attribute, mboRemote);
		// Any field change invalidates the last refresh, so a new refresh is needed before a bulk
		// add.
		refreshClick = false;
	}

	public int refresh() throws MXException, RemoteException
	{
		if (this != null)
		{
			try
			{
				// An application error is shown in a message box and stops the refresh.
				checkForAppError();
			}
			catch (MXException e)
			{
				clientSession.showMessageBox(e);
				return EVENT_CONTINUE;
			}
		}
		DataBean targetStoreroomDataBean = app.getDataBean("storeroombulk_table");
		targetStoreroomDataBean.reloadTable();
		SqlFormat sqlf;
		getMbo().getMboSet("STOREROOM").reset();
		// Set before the filter is built, so a bulk add is allowed once this method runs.
		refreshClick = true;
		//Values are bound through SqlFormat rather than placed into the where clause directly.
		if (getString("addtostoreloc").length() != 0 && getString("addtostoresiteid").length() != 0)
		{
			//Provided a site and a location
			sqlf = new SqlFormat("(siteid = :1 and (exists (select 1 from storeroomancestor where ((ancestor = :2)) and (location=locations.location and siteid=locations.siteid))))");
			// Site and storeroom: matches storerooms of that site whose storeroomancestor rows
			// list the entered location as an ancestor, with both values bound as SqlFormat
			// parameters.
			sqlf.setObject(1, "STOREROOMANCESTOR", "SITEID", getString("addtostoresiteid"));
			sqlf.setObject(2, "STOREROOMANCESTOR", "ANCESTOR", getString("addtostoreloc"));
			// Each branch joins the set's authorized-storeroom SQL to its filter with and.
			String authSql = ((LocationSetRemote) getMbo().getMboSet("STOREROOM")).getSqlForAuthorizedStorerooms();
			authSql = " and " + authSql;
			getMbo().getMboSet("STOREROOM").setWhere(sqlf.format() + authSql);
		}
		else if (getString("addtostoreloc").length() == 0 && getString("addtostoresiteid").length() != 0)
		{
			//Only site is provided
			sqlf = new SqlFormat(" type in (select value from synonymdomain where domainid='LOCTYPE' and maxvalue in ('STOREROOM')) and siteid=:1");
			// Site only: matches every storeroom-type location of that site.
			sqlf.setObject(1, "STOREROOMANCESTOR", "SITEID", getString("addtostoresiteid"));
			String authSql = ((LocationSetRemote) getMbo().getMboSet("STOREROOM")).getSqlForAuthorizedStorerooms();
			authSql = " and " + authSql;
			getMbo().getMboSet("STOREROOM").setWhere(sqlf.format() + authSql);
		}
		else if (getString("addtostoreloc").length() == 0 && getString("addtostoresiteid").length() == 0)
		{
			//No site and location provided

			sqlf = new SqlFormat(" type in (select value from synonymdomain where domainid='LOCTYPE' and maxvalue in ('STOREROOM'))");
			sqlf.setObject(1, "STOREROOMANCESTOR", "SITEID", getString("addtostoresiteid"));
			// With neither value, the filter is every storeroom-type location, narrowed only by
			// the authorized-storeroom clause.
			String authSql = ((LocationSetRemote) getMbo().getMboSet("STOREROOM")).getSqlForAuthorizedStorerooms();
			authSql = " and " + authSql;
			getMbo().getMboSet("STOREROOM").setWhere(sqlf.format() + authSql);
		}

		// When only a location is entered, none of the branches runs and the set keeps its
		// previous where clause.
		getMbo().getMboSet("STOREROOM").reset();
		if (getString("addtostoreloc").length() != 0 && getString("addtostoresiteid").length() != 0)
		{
			// With both site and location given, every matching storeroom is preselected.
			getMbo().getMboSet("STOREROOM").select(0, getMbo().getMboSet("STOREROOM").count());
		}
		return EVENT_HANDLED;
	}

}
