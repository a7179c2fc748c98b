package psdi.plusa.webclient.beans.workorder;

import java.rmi.RemoteException;
import java.util.Hashtable;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.MboConstants;
import psdi.plusa.app.pm.PlusAPMRemote;
import psdi.plusa.app.workorder.PlusAWORemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.beans.workorder.WOChangeStatusBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

/**
 *
 * <p> Customized WebClient Workorder Change Status behavior</p>
 */
public class PlusAWOChangeStatusBean extends WOChangeStatusBean {

	private boolean calledFromShowChildren = false;
	/**
	 * Keyed by client session. It holds the first list_status row, so later beans in the same
	 * session reuse its status, asofdate and memo. cancelDialog removes the entry.
	 */
	protected static Hashtable woChangeStatusList = new Hashtable();
	
	public void initialize() throws MXException, RemoteException
	{
		super.initialize();
		MboRemote ownerMbo = null;
		if (getId().equalsIgnoreCase("list_status"))
		{
			// The first list_status bean in a session stores its own row. Later ones copy status,
			// asofdate and memo from that stored row.
			if ( (ownerMbo = (MboRemote)this.woChangeStatusList.get(this.clientSession)) != null )
			{
				this.getMbo().setValue("status",ownerMbo.getString("status"));
				this.getMbo().setValue("asofdate",ownerMbo.getDate("asofdate"));
				this.getMbo().setValue("memo",ownerMbo.getString("memo"));
			}
			else
				this.woChangeStatusList.put(this.clientSession, this.getMbo());
		}
	}
	
	/**
	 * Checks the PM lower tolerance before completing or closing the work order.
	 * 
	 * @description SHOW-CHILDREN
	 * @return int
	 * @throws MXException, RemoteException
	 */
	public int showChildren() throws MXException, RemoteException {

		/* 
		 * If the work order has not changed the status and does not have any children then
		 * don't present it with Change Children dialog
		 */
		String value= MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("WOSTATUS",this.getMbo().getString("STATUS"));	
		// The status is translated to its internal value, so synonym statuses compare as COMP or
		// CLOSE.
		if (value.equals("COMP") || value.equals("CLOSE") ) {

			PlusAWORemote parentWOMbo = (PlusAWORemote) this.getMbo().getOwner();

			// check if any open deferrals exist before calling generate.
			parentWOMbo.checkForOpenDeferral(value);

			// get only first pm.
			PlusAPMRemote pm = (PlusAPMRemote)parentWOMbo.getMboSet("PM").getMbo(0);				

			// Only the first PM is checked. While its lower tolerance is not reached, the user is
			// prompted. Answer CANCEL stops, and any other answer continues.
			if (pm != null && pm.lowerToleranceNotReached()) { // A SM PM exists with lowertolerancenotreached=1

				WebClientEvent wce = clientSession.getCurrentEvent();
				int mr = wce.getMessageReturn();
				if (mr < 0) {
					// invoke WarnYesNoCancel
					Object[] objs = {pm.getString("pmnum")};														
					throw new  MXApplicationYesNoCancelException(
							"LowerTolNotReachedGenWO", "plusmtcard", "lowerToleranceNotReachedGenWO", objs);				
				} else if (mr == MXApplicationYesNoCancelException.CANCEL) {//	cancel
					return EVENT_HANDLED;
				}
			}
		}
		
		/*
		 * Add wo children to session to present on Work Order Change Children list dialog
		 */
		MboRemote woMbo = this.app.getAppBean().getMbo();
		// Only a package's own order (plusareferenceid equal to its wonum) going to COMP, CAN or
		// CLOSE gets the children dialog. Everything else goes straight to execute.
		if( (value.equals("COMP") || (value.equals("CAN")) || (value.equals("CLOSE")) ) 
				&& (woMbo.getString("plusareference").equals("WRKPKG"))
				&& (woMbo.getString("plusareferenceid").equals(woMbo.getString("wonum"))) ) {
			this.clientSession.loadDialog("wo_children_status_change");
			return EVENT_HANDLED;
		} else {
			// One-shot flag: the next execute takes the plain base path and clears it.
			this.calledFromShowChildren = true;
			return execute();
		}
	}
	
	/**
	 * 
	 * 
	 * @description SHOW-CHILDREN-LIST
	 * @return int
	 * @throws MXException, RemoteException
	 */	
	public int showChildrenList()
		throws MXException, RemoteException {
	
		/* 
		 * If the work order has not changed the status and does not have any children then
		 * don't present it with Change Children dialog
		 */
		String value= MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString(
				"WOSTATUS",this.getMbo().getString("STATUS"));
		
		if(value == null) {
			MXApplicationException exception = new MXApplicationException("plusawo", "nullReqField");
			throw exception;
		} 
	
		if ( (value.equals("COMP") || (value.equals("CAN")) || (value.equals("CLOSE")) ) )
		{
			MboSetRemote mbos = this.getChildrenList();
			if ( mbos != null && !mbos.isEmpty() )
			{
				/*
				 * Add wo children list to session to present on Work Order Change Children list dialog
				 */
				this.clientSession.loadDialog("list_wo_children_status_change");
				return EVENT_HANDLED;
			}
		}
		this.calledFromShowChildren = true;
		return execute();
	}
	
	/**
	 * 
	 * @description EXECUTE
	 * @return int
	 * @throws MXException, RemoteException
	 */
	public int execute() throws MXException, RemoteException {

		// Consumes the flag, so a later execute call handles the children again.
		if ( this.calledFromShowChildren )
		{
			this.calledFromShowChildren = false;
			return super.execute();
		}
	
		DataBean childrenBean = null;
		MboSetRemote childrenSet = null;
		if (getId().equalsIgnoreCase("status"))
			childrenBean = app.getDataBean("wochildren_table");
		else
			childrenBean = app.getDataBean("list_wochildren_table");
		
		if (childrenBean != null)
			childrenSet = childrenBean.getMboSet();

		MboRemote child = null;
		if (childrenSet != null) 
		{
			// Each child must be marked either for removal or for a status change. A child with
			// neither aborts with notAllChildrenSet before the save.
			for (child = childrenSet.moveFirst(); child != null; child = childrenSet.moveNext()) 
			{
				if (child.getBoolean("plusaremovechild")) 
				{

					// The parent link is kept while the parent is open and deferred. The package
					// reference fields are cleared either way.
					if (!this.isParentWODeferred(child))
						child.setValueNull("parent", MboConstants.NOACCESSCHECK);

					child.setValueNull("plusareference", MboConstants.NOACCESSCHECK);
					child.setValueNull("plusareferenceid", MboConstants.NOACCESSCHECK);
					
				} 
				else if (child.getBoolean("plusachangechildstatus")) 
				{	
					child.setValue("parentchgsstatus", true, 11L);
				}

				else 
				{
					throw new MXApplicationException("plusawo", "notAllChildrenSet");
				}
			}
			// plusa.wpcompletion is posted for this user only around the save, and is removed in
			// finally even if the save throws.
			MXServer.getBulletinBoard().post("plusa.wpcompletion", childrenSet.getUserInfo());
			try
			{
				childrenSet.save();
			}
			finally
			{
				MXServer.getBulletinBoard().remove("plusa.wpcompletion", childrenSet.getUserInfo());
			}
		}
		  
		int rc = 0;
		// For list_status without a subselect, every result is selected so the status change
		// covers them all.
		if (getId().equalsIgnoreCase("list_status") && !app.getResultsBean().isSubSelect()) {
			app.getResultsBean().selectAll();
		}
		MXServer.getBulletinBoard().post("plusa.wpcompletion", this.getMbo().getUserInfo());
		try
		{
			rc = super.execute();
		}
		finally
		{
			MXServer.getBulletinBoard().remove("plusa.wpcompletion", this.getMbo().getUserInfo());
		}
		app.getResultsBean().refreshTable();
		// Reset so the dialog's set reloads on next use.
		this.getMbo().getThisMboSet().reset();
		return rc;
	}
	
	/**
	 * 
	 * @description GET-CHILDREN-LIST
	 * @return MboSetRemote
	 * @throws MXException, RemoteException
	 */
	private MboSetRemote getChildrenList() 
		throws MXException, RemoteException
	{
		MboSetRemote retset = null;
		
		if ( !this.app.getResultsBean().isEmpty() )
		{
			// flag 32768 set on the table state means no select-all
			boolean selectAll = !this.app.getResultsBean().getTableStateFlags().isFlagSet(32768L);
			if (selectAll) 
			{
				for (int i=0; this.app.getResultsBean().getMbo(i) != null; i++) {
					this.app.getResultsBean().getMbo(i).select();
				}
			}
			
			int i=0;
			MboRemote mbo = null;
			StringBuffer sb = new StringBuffer("(");
			// Builds a quoted list of selected package orders, e.g. ('WO1','WO2'), doubling any
			// single quote in a wonum.
			while( this.app.getResultsBean().getMbo(i) != null ) 
			{
				if (!this.app.getResultsBean().getMbo(i).isSelected()) {
					i++;
					continue;	
				} else
					mbo = this.app.getResultsBean().getMbo(i++);
				
				if( (mbo.getString("plusareference").equals("WRKPKG")) 
						&& (mbo.getString("plusareferenceid").equals(mbo.getString("wonum"))) )
				{
					sb.append(sb.length() > 1 ? "," : "");
					sb.append("'" + mbo.getString("wonum").replace("'", "''") + "'" );					
				} 
			}
			
			sb.append(")");
			
			String value = null;
			// A length above 2 means at least one wonum sits between the parentheses.
			if((value = sb.toString()).length() > 2)
			{
				mbo = this.app.getAppBean().getMbo();
				SqlFormat sqfChildWO = new SqlFormat(this.getMbo(), 
						"plusareferenceid in " 
						+ sb 
						+ " and plusareference = 'WRKPKG' " 
						+ "and status not in ('CLOSE', 'COMP', 'CAN') and plusareferenceid <> wonum and siteid = :1"); 

				sqfChildWO.setObject(1, "SITE", "SITEID", mbo.getString("siteid"));			
				retset = this.getMbo().getMboSet("$children", "WORKORDER", sqfChildWO.format());
				if ( !retset.isEmpty() )
				{
					// The wonum list is kept in the long description, so PlusAWOListChildrenBean
					// can rebuild the same query from the stored row.
					this.getMbo().setValue("description_longdescription", sb.toString(), 11L);
					this.woChangeStatusList.put(this.clientSession, this.getMbo());
				}
			}
		}
		
		return retset;
	}

	public MboSetRemote getMboSet() throws MXException, RemoteException {

		return super.getMboSet();

	}
	
	/**
	 * Override cancel to remove data from woChangeStatusList hashtable.
	 */
	public int cancelDialog() throws MXException, RemoteException {

		this.woChangeStatusList.remove(this.clientSession);
		return super.cancelDialog();

	}
	
	public boolean isParentWODeferred(MboRemote woMbo) throws MXException,
			RemoteException {

		if (!woMbo.isNull("parent")) {
			MboRemote parentWOMbo = woMbo.getMboSet("PARENT").getMbo(0);

			if ((parentWOMbo instanceof PlusAWORemote)
					&& !((PlusAWORemote) parentWOMbo).isCompleteCanceledClosed()
					&& parentWOMbo.getBoolean("PLUSADEF"))
				return true;
		}

		return false;

	}
}
