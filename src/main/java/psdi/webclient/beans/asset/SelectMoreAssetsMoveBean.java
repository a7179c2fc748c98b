/*
 * Backs a multiselect asset lookup that adds the chosen assets to the record that opened it. On
 * opening, the status filter defaults to the external value of OPERATING in LOCASSETSTATUS. On
 * execute, the opening record's type picks the receiver: an inventory issue, a lease, software or
 * warranty contract, a work order or ticket, or otherwise an asset move or swap set. The receiving
 * table is then refreshed. The classification path filter is kept in qbeAttributes and read back
 * by doRefresh. When a server property is "1", the STATUS value list is limited to the user's
 * organization.
 */
package psdi.webclient.beans.asset;

import java.rmi.RemoteException;
import java.util.Hashtable;

import psdi.app.asset.AssetRemote;
import psdi.app.asset.AssetSetRemote;
import psdi.app.contract.lease.LeaseViewRemote;
import psdi.app.contract.software.SFWViewRemote;
import psdi.app.contract.warranty.WarrantyViewRemote;
import psdi.app.inventory.InventoryRemote;
import psdi.app.site.SiteServiceRemote;
import psdi.app.ticket.TicketRemote;
import psdi.app.workorder.WORemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.Utility;

public class SelectMoreAssetsMoveBean extends MultiselectDataBean
{
	@Override	
	public void setApp(String id)
		    	throws RemoteException
	{
		// The given id is ignored, so the superclass always receives null.
		super.setApp(null);
	}


	@Override	
	protected void initialize()
			    	throws MXException, RemoteException
	{
		super.initialize();
		Mbo topMbo = (Mbo)app.getAppBean().getMbo();
		if (topMbo != null)
		{
			String defaultStatus = topMbo.getTranslator().toExternalDefaultValue("LOCASSETSTATUS", "OPERATING", topMbo);
			setQbe("status", defaultStatus);
		}
		// Runs before the list is shown, so any exception it raises ends initialize.
		if (topMbo != null && topMbo instanceof SFWViewRemote)
		{
			SFWViewRemote leaseMbo = (SFWViewRemote)topMbo;
			leaseMbo.canAddAssetToContractAsset();
		}
	}

	
	/**
	 * The instanceof checks come before the WORKORDER/TICKET check, and anything unmatched takes
	 * the move path. Whatever branch runs, and even with no source record, a refresh is queued and
	 * EVENT_HANDLED returned.
	 */
	public int execute(MboSetRemote MboSet)
			throws MXException, RemoteException
	{
		DataBean bean = null;
		DataBean sourceBean = Utility.getDataSource(sessionContext, app.getAppHandler());
		MboRemote sourceMbo = sourceBean.getMbo();
		if (sourceMbo != null) 
		{
			if (sourceMbo instanceof InventoryRemote)
			{
				MboSetRemote msr = sourceMbo.getMboSet("ISSUEITEMTOASSET");
				// Assets are copied only when ISSUEITEMTOASSET has a row, and its first row is the
				// issue line they are copied against.
				if (!msr.isEmpty())
				{
					MboRemote mr = msr.getMbo(0);
					InventoryRemote invRemote = (InventoryRemote)sourceMbo;
					invRemote.copyAssetsForIssue(MboSet, mr);
					bean = null;
					bean = app.getDataBean("main_assetissuedto_table");
					bean.fireStructureChangedEvent();
					bean.refreshTable();
					DataBean dbean = app.getDataBean("ISSUEMULTI");
					dbean.fireDataChangedEvent();
				}
			}
			else if (sourceMbo instanceof LeaseViewRemote)
			{
				LeaseViewRemote leaseViewRemote = (LeaseViewRemote)sourceMbo;
				leaseViewRemote.copyAssetsToContractAsset((AssetSetRemote)MboSet);
				bean = app.getDataBean("associatedassets_assetloc_table");
				bean.fireStructureChangedEvent();
				bean.refreshTable();				
			}
			else if (sourceMbo instanceof SFWViewRemote)
			{
			    SFWViewRemote softwareViewRemote = (SFWViewRemote)sourceMbo;
			    softwareViewRemote.copyAssetsToContractAsset((AssetSetRemote)MboSet);
			    bean = app.getDataBean("associatedassets_assetloc_table");
			    bean.fireStructureChangedEvent();
			    bean.refreshTable();				
			}
			else if (sourceMbo instanceof WarrantyViewRemote)
			{
			    WarrantyViewRemote warrantyViewRemote = (WarrantyViewRemote)sourceMbo;
			    warrantyViewRemote.copyAssetsToContractAsset((AssetSetRemote)MboSet);
			    bean = app.getDataBean("assocassets_assetLoc_table");
			    bean.fireStructureChangedEvent();
			    bean.refreshTable();				
			}
			else if(sourceMbo.isBasedOn("WORKORDER") || sourceMbo.isBasedOn("TICKET"))
			{
				// Work orders and tickets both copy into a multi-asset set and differ only in the
				// table that is refreshed.
				if(sourceMbo.isBasedOn("WORKORDER"))
				{
					WORemote woRemote = (WORemote) sourceMbo;
				    woRemote.copyAssetsToMultiAsset((AssetSetRemote)MboSet);
				    bean = app.getDataBean("work_multiassetlocci_table");
				}
				else
				{
					TicketRemote tkRemote = (TicketRemote) sourceMbo;
					tkRemote.copyAssetsToMultiAsset((AssetSetRemote)MboSet);
				    bean = app.getDataBean("main_multiassetlocci_table");
				}
			    bean.fireStructureChangedEvent();
			    bean.refreshTable();				
			}
			else
			{
				// The receiving set is the first bean found in the order ma, swapasset, then the
				// bean of the control that opened the dialog. The selected assets go in through
				// this bean's current asset, and if all three are null nothing is added.
				bean = app.getDataBean("ma");
				AssetRemote amr = (AssetRemote)getMbo();
				app.getDataBean("moveusersandcustodians");
				DataBean modifyAttributesBean = app.getDataBean("modifyattributes");
				if (bean != null)
				{
					amr.addMoreAssetsToSet(MboSet, bean.getMboSet());
				}
				else
				{
					bean = app.getDataBean("swapasset");
					if (bean != null)
					{
						amr.addMoreAssetsToSet(MboSet, bean.getMboSet());
					}
					else
					{
						bean = creatingEvent.getSourceControlInstance().getDataBean();
						if(bean != null)
						{
							amr.addMoreAssetsToSet(MboSet, bean.getMboSet());
						}
					}
				}
				
				if(bean != null)
				{
					bean.fireStructureChangedEvent();
					bean.refreshTable();
				}
				if(modifyAttributesBean != null)
				{
					modifyAttributesBean.fireStructureChangedEvent();
					modifyAttributesBean.refreshTable();
				}
			}
		}
		sessionContext.queueRefreshEvent();
		return EVENT_HANDLED;	

	}

	
	public int doRefresh() throws MXException, RemoteException
	{
		Object classPath = qbeAttributes.get("CLASSSTRUCTURE.HIERARCHYPATH");
		String classStruct = classPath == null ? "" : classPath.toString();
		
		// A blank classification path drops the classification filters before the requery; a
		// non-blank one stays in qbeAttributes through reset.
		if(classStruct.equals(""))
		 clearClassification();
		reset();
		fireStructureChangedEvent();
		
		sessionContext.queueRefreshEvent();			
		return EVENT_HANDLED;

	}

	
	@Override
	public void setQbe(String attribute, String value)
			throws MXException
	{
		// The path is matched in any case and stored only in qbeAttributes under the upper-case
		// key, without passing it to the superclass.
		if(attribute.equalsIgnoreCase("CLASSSTRUCTURE.HIERARCHYPATH"))
		{
			qbeAttributes.put("CLASSSTRUCTURE.HIERARCHYPATH",value);
			return;
		}
		else super.setQbe(attribute, value);
			
	}
	
	public void updateClassstructure(String path) throws MXException, RemoteException {
		if (qbeAttributes == null)
		{
			// The map is created on demand, so a path can be set before any other filter exists.
			qbeAttributes = new Hashtable<>();
		}
		qbeAttributes.put("CLASSSTRUCTURE.HIERARCHYPATH", path);
		tableStateFlags.setFlag(512L,true);
	}
	
	public void clearClassification() throws MXException, RemoteException {		
		qbeAttributes.put("CLASSSTRUCTURE.HIERARCHYPATH", "");
		tableStateFlags.setFlag(512L,true);
		// This also clears the ancestor filter, so no classification restriction remains after the
		// next refresh.
		setQbe("CLASSANCESTOR.ancestor", "");
		tableStateFlags.setFlag(512L,true);
		sessionContext.queueRefreshEvent();
		}
	
	@Override
	public synchronized MboSetRemote getList(int row,String attribute) 
			throws MXException, RemoteException
	{
		MboSetRemote list =null;
		String value = MXServer.getMXServer().getProperty("mxe.app.asset.restrictAssetMoveModify");
		if("1".equalsIgnoreCase(value) && attribute.equalsIgnoreCase("STATUS")) {
			ResultsBean rb = app.getResultsBean();
			StatefulMboRemote mbo = (StatefulMboRemote)rb.getMbo();
			UserInfo userInfo = mbo.getUserInfo();
			SiteServiceRemote siteServiceRemote = (SiteServiceRemote)MXServer.getMXServer().lookup("SITE");
			String defaultSite = userInfo.getInsertSite();
			String defaultOrg = siteServiceRemote.getOrgForSite(defaultSite, userInfo);			

			// The list holds this organization's LOCASSETSTATUS rows plus organization-less rows
			// whose value it does not override. For example, if the organization defines
			// OPERATING, only its own OPERATING row appears, not the global one. With no
			// organization found, the default list from the superclass is used.
			if(defaultOrg != null && !defaultOrg.isEmpty()) {
				list = MXServer.getMXServer().getMboSet("SYNONYMDOMAIN", userInfo);
				  
				list.setWhere("domainid='LOCASSETSTATUS' and ((orgid is null and "
						+ "value not in (select value from synonymdomain where "
						+ "domainid='LOCASSETSTATUS' and orgid='"+ defaultOrg+"'))"
						+ " or orgid='"+ defaultOrg+"')");
				list.reset();
			}
		}
		if(list == null) {
			list = super.getList(row,attribute);			 
		}
		return list;
	}
	

}
