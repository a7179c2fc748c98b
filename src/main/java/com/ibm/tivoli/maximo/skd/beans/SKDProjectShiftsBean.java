/*
 * Multiselect dialog bean for choosing the shifts of the current scheduler project. On load it
 * pre-selects the listed shifts that already have stored SKDPROJECTSHIFTS rows. selectShifts then
 * checks the selection count, deletes stored rows that are no longer selected, and copies in newly
 * selected shifts. Last, it writes the comma-joined shift numbers into the field that opened the
 * dialog and closes the dialog.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.calendar.Shift;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.ControlHandler;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class SKDProjectShiftsBean extends MultiselectDataBean {
	public MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		MboSetRemote mboSet = super.getMboSetRemote();
		MboRemote owner = mboSet.getOwner();
		// Stored assignments are matched on the owner's name and orgid; each stored shiftnum
		// selects the first list row that has the same shiftnum.
		MboSetRemote skdSelectShiftSet = owner.getMboSet("$skdprojectshifts",
				"SKDPROJECTSHIFTS", "name=:name and orgid=:orgid");
		if (!skdSelectShiftSet.isEmpty()) {
			int count = skdSelectShiftSet.count();
			for (int i = 0; i < count; i++) {
				MboRemote shift = skdSelectShiftSet.getMbo(i);
				// The inner scan goes by index until getMbo returns null, which happens past the
				// last row.
				for (int x = 0; mboSet.getMbo(x) != null; x++) {
					if (mboSet.getMbo(x).getString("shiftnum").equals(shift.getString("shiftnum")))
					{
						mboSet.getMbo(x).select();
						break;
					}
				}
			}
			return mboSet;
		} else {
			return mboSet;
		}	
	}

	public int selectShifts() throws MXException, RemoteException {
		// The control that opened the dialog supplies both the target attribute and the data
		// source whose current record is the project being edited.
		ControlHandler triggerField = this.creatingEvent.getSourceControl();
		String dataattr = triggerField.getProperties().getString(
				"dataattribute");
		String datasrc = triggerField.getProperties().getString("datasrc");
		DataBean mboDataBean = this.app.getDataBean(datasrc);
		MboRemote mbo = mboDataBean.getMbo();
		Vector selected = getMboSet().getSelection();
		Shift selectedMbo = null;
		// An empty selection is rejected, with the project name as the message parameter; the name
		// is wrapped for bidirectional text when that is enabled.
		if (selected.size() == 0) {
			Object[] param = { mbo.getString("name") };
			if (BidiUtils.isBidiEnabled()) {
				param[0] = BidiUtils.buildAndPush(getMboName(), "name",
						(String) param[0], getMXSession().getUserInfo()
								.getLangCode());
			}
			throw new MXApplicationException("scheduler",
					"skdprojectshift_required", param);
		}
		int size = selected.size();
		// The limit is 3 unless the skd.gww.allowedShiftCount server property is set, in which
		// case the property's value replaces it.
		int maxShiftCountAllowed = 3;
		String propertyValue = MXServer.getMXServer().getProperty(
				"skd.gww.allowedShiftCount");
		if (propertyValue != null) {
			maxShiftCountAllowed = Integer.parseInt(propertyValue);
		}
		// Projects whose usewith ends in GWORKASSIGN may take up to the limit, so 4 shifts against
		// the default 3 fails. CGRPASSIGN projects may take at most one shift.
		if (mbo.getString("usewith").endsWith("GWORKASSIGN")
				&& size > maxShiftCountAllowed) {
			Object[] param = { mbo.getString("name") };
			if (BidiUtils.isBidiEnabled()) {
				param[0] = BidiUtils.buildAndPush(getMboName(), "name",
						(String) param[0], getMXSession().getUserInfo()
								.getLangCode());
			}
			throw new MXApplicationException("scheduler",
					"skdprojectshift_limited1", param);
		}

		if (mbo.getString("USEWITH").equalsIgnoreCase("CGRPASSIGN") && size > 1) {
			Object[] param = { mbo.getString("name") };
			if (BidiUtils.isBidiEnabled()) {
				param[0] = BidiUtils.buildAndPush(getMboName(), "name",
						(String) param[0], getMXSession().getUserInfo()
								.getLangCode());
			}
			throw new MXApplicationException("scheduler",
					"skdprojectshift_limited1", param);
		}

		MboSetRemote skdSelectShiftSet = mbo.getMboSet("SKDPROJECTSHIFTS");
		MboRemote skdSelectShiftMbo = null;
		//Removing the shifts which are no longer assigned 
		if (!skdSelectShiftSet.isEmpty()) {

			int k = 0;
			skdSelectShiftMbo = skdSelectShiftSet.getMbo(k);
			// A stored row is kept only if some selected shift matches its shiftnum and orgid and
			// its name matches the project's, all compared case-insensitively; otherwise it is
			// marked for deletion.
			while (skdSelectShiftMbo != null) {

				size = selected.size();
				MboRemote selectMbo = null;
				boolean stillSelected = false;
				for (int j = 0; j < size; j++) {
					selectMbo = (MboRemote) selected.elementAt(j);
					if (selectMbo == null) {
						break;
					}

					if (skdSelectShiftMbo.getString("shiftnum")
							.equalsIgnoreCase(selectMbo.getString("shiftnum"))
							&& skdSelectShiftMbo.getString("orgid")
									.equalsIgnoreCase(
											selectMbo.getString("orgid"))
							&& skdSelectShiftMbo.getString("name")
									.equalsIgnoreCase(mbo.getString("name"))) {
						stillSelected = true;
						break;
					}
				}
				if (!stillSelected) {
					skdSelectShiftSet.getMbo(k).delete();
				}

				k++;
				skdSelectShiftMbo = skdSelectShiftSet.getMbo(k);
			}
		}

		MboRemote skdProjectShiftMbo = null;
		for (int x = 0; x < selected.size(); x++) {
			selectedMbo = (Shift) selected.elementAt(x);
			MboSetRemote skdProjectShifts = mbo.getMboSet("SKDPROJECTSHIFTS");
			int k = 0;
			skdProjectShiftMbo = skdProjectShifts.getMbo(k);
			boolean shiftfound = false;
			// Rows already marked for deletion don't count, so only live rows stop a new copy from
			// being made.
			while (skdProjectShiftMbo != null) {
				if (skdProjectShiftMbo.getString("shiftnum").equals(
						selectedMbo.getString("shiftnum"))
						&& !skdProjectShiftMbo.toBeDeleted()) {
					shiftfound = true;
					break;
				}
				k++;
				skdProjectShiftMbo = skdProjectShifts.getMbo(k);
			}

			if (shiftfound == false) {
				// A shift that is not yet stored is added by copying the selected Shift into the
				// relation and stamping it with the project name, shiftnum and orgid.
				skdProjectShiftMbo = selectedMbo.copy(skdProjectShifts);
				skdProjectShiftMbo.setValue("name", mboDataBean
						.getString("name"), 11L);
				skdProjectShiftMbo.setValue("shiftnum", selectedMbo
						.getString("shiftnum"), 11L);
				skdProjectShiftMbo.setValue("orgid", selectedMbo
						.getString("orgid"), 11L);
			}
		}

		String shifts = "";
		// Example: selected shifts 1, 2 and 5 produce "1,2,5", which is written into the
		// triggering field.
		for (int x = 0; x < selected.size(); x++) {
			MboRemote selmbo = (MboRemote) selected.elementAt(x);
			if (!shifts.equals("")) {
				shifts = shifts + ",";
			}
			shifts = shifts + selmbo.getString("shiftnum");
		}

		mboDataBean.setValue(dataattr, shifts, 11L);
		mboDataBean.refreshTable();
		// The dialog is closed and a refresh is queued only after all changes are applied.
		Utility.sendEvent(new WebClientEvent("dialogclose", this.sessionContext
				.getCurrentPageId(), null, this.sessionContext));

		this.sessionContext.queueRefreshEvent();
		return EVENT_HANDLED;
	}
}
