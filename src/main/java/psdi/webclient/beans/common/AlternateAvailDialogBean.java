/*
 * Builds and saves one alternate availability record in a dialog. initialize takes the row the
 * user clicked in a table data bean and copies its key fields into a new record on this bean's
 * set. The new record gets quantity 1, enabled set to 1, and, when a project is found, dates from
 * the project held by the search data bean. savealternate checks the quantity and dates, calls the
 * app bean's modify, then sends a dialogok event.
 */
package psdi.webclient.beans.common;

import com.ibm.tivoli.maximo.skd.beans.SKDAlternateAvailAppBean;
import com.ibm.tivoli.maximo.skd.beans.SKDAlternateAvailSearchDataBean;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class AlternateAvailDialogBean extends DataBean {

	/**
	 * Returns the search bean's project, or null if the lookup throws MXException, so callers must
	 * handle a null project.
	 */
	private MboRemote getProject(){
		MboRemote projectMbo = null;
		try {
			DataBean tdb = app.getDataBean("c9d3089e080745d7aa0078caecb20e18");
			SKDAlternateAvailSearchDataBean sadb = (SKDAlternateAvailSearchDataBean) tdb;
			projectMbo = sadb.getProject();
		} catch (MXException e) {
			e.printStackTrace();
		}
		return projectMbo;
	}
	@Override
	protected void initialize() throws MXException, RemoteException {
		
		
		MboRemote projectMbo = getProject();
		
		SKDAlternateAvailAppBean thisApp = (SKDAlternateAvailAppBean) app.getAppBean();

		DataBean alternateAvailTableDataBean = app.getDataBean("3070e3fff91b46d29eb1d3bb31ecfb5e");
		
		MboSetRemote altAvailSet = alternateAvailTableDataBean.getMboSet();
	
		WebClientEvent event = clientSession.getCurrentEvent();

		// The current event's row index picks the clicked table row and must point at a record in
		// altAvailSet.
		int selectedRow = event.getRow();

		MboRemote currentRow = altAvailSet.getMbo(selectedRow);

		MboSetRemote thisAvailSet = this.getMboSet();

		// The new record is added to this bean's own set and copies the clicked row's project,
		// calendar, shift, craft, crew type, item and org.
		MboRemote newAlternateAvail = thisAvailSet.add();
		newAlternateAvail.setValue("projectname", currentRow.getString("projectname"));
		newAlternateAvail.setValue("calnum", currentRow.getString("calnum"));
		newAlternateAvail.setValue("shiftnum", currentRow.getString("shiftnum"));
		newAlternateAvail.setValue("craft", currentRow.getString("craft"));
		newAlternateAvail.setValue("amcrewtype", currentRow.getString("amcrewtype"));
		newAlternateAvail.setValue("itemnum", currentRow.getString("itemNum"));
		newAlternateAvail.setValue("orgid", currentRow.getString("orgid"));
		
		
		newAlternateAvail.setValue("quantity", 1.0);

		newAlternateAvail.setValue("enabled", 1);
		// Without a project the dates stay unset, and savealternate then rejects the record.
		if(projectMbo != null){
			newAlternateAvail.setValue("startdate", projectMbo.getDate("startdateacm"));
			newAlternateAvail.setValue("enddate", projectMbo.getDate("enddateacm"));
		}

			
		// Runs after the record is added, so the dialog starts on the new record.
		super.initialize();
	}

	public int savealternate() throws MXException, RemoteException {

		SKDAlternateAvailAppBean thisApp = (SKDAlternateAvailAppBean) app.getAppBean();

		Date startDate = this.getMbo().getDate("startdate");
		Date endDate = this.getMbo().getDate("enddate");
		double quantity = this.getMbo().getDouble("quantity");
		// Only negative values fail; zero passes.
		if(quantity < 0)
		{
			throw new MXApplicationException ("labor", "quantitynegative");
		}

		// When an item number is set, the quantity must be whole: 2.5 % 1 = 0.5 raises the error
		// with 2.5 as its parameter, while 3.0 % 1 = 0 passes.
		if(this.getMbo().getString("itemnum") != null && !this.getMbo().getString("itemnum").isEmpty() && quantity % 1 != 0){
			Double[] params = new Double[1];
            params[0] = Double.valueOf(quantity);
            throw new MXApplicationException("system", "invalidnumberint", params);
		}

		// Both dates are required; if either is null, the else branch raises startEndDateNotNull.
		if(endDate != null && startDate != null ){
			
			if (endDate != null && startDate != null) {
				// Only an end date before the start date fails; equal dates give compareTo 0 and
				// pass.
				if ((endDate.compareTo(startDate) < 0)) {
					throw new MXApplicationException("calendar",
							"startenddate");
				}
			}

			try {
				thisApp.modify();
			} catch (SQLException e) {
				// Database failures from modify are wrapped so callers see only MXException types.
				throw new MXSystemException("system", "unknownerror", e);
			}


			// Sent only after modify succeeds.
			Utility.sendEvent(new WebClientEvent("dialogok", app.getCurrentPageId(), null, sessionContext));

			return EVENT_HANDLED;
		}
		else{
			throw new MXApplicationException ("calendar", "startEndDateNotNull");
		}
	}

}
