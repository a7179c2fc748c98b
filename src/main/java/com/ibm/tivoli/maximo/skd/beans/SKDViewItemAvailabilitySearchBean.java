/*
 * Drives an item availability search dialog for one work order. initialize loads the work order
 * whose unique id comes with the current event and clears its "jpassets" value, along with that of
 * the bean's own first record. REFRESHLIST copies the dialog's "jpassets" checkbox back onto that
 * work order, then resets and redraws each dependent table so it reloads. initialize must run
 * before REFRESHLIST or getSelectedWO, because woMbo is only set there.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class SKDViewItemAvailabilitySearchBean extends DataBean
{
	/**
	 * Null until initialize runs; shared by getSelectedWO and REFRESHLIST.
	 */
	WORemote woMbo = null;
	@Override
	protected void initialize() throws MXException, RemoteException
	{
		String selection = clientSession.getRequestParameter("selection");
		// Drops the first and last characters, so "[12,34]" becomes "12,34".
		selection = selection.substring(1, selection.length() - 1); // Remove
																	// the []
		UserInfo ui = app.getAppBean().getMbo().getUserInfo();
		long uniqueId = clientSession.getCurrentEvent().getUniqueId();
		woMbo = (WORemote) MXServer.getMXServer().getMboSet("WORKORDER", ui).getMboForUniqueId(uniqueId);
		woMbo.setValue("jpassets", false, 11L);
		// The read-only flag is cleared first so the next setValue on this record is accepted and
		// the checkbox opens cleared.
		getMbo(0).setFlag(MboConstants.READONLY, false);
		getMbo(0).setValue("jpassets", false, 11L);
		// Runs after both values are set.
		super.initialize();
	}

	public WORemote getSelectedWO()
	{
		return woMbo;
	}

	public int REFRESHLIST() throws MXException, RemoteException
	{
		// Set before the resets below, so every table reloaded afterwards is queried with the new
		// value.
		woMbo.setValue("jpassets", getBoolean("jpassets"), 11L);
		// reset the child bean as well
		MboSetRemote wpinventory = app.getDataBean("wpinventory").getMboSet();
		// Each child set is reset to drop its cached rows, then its table is redrawn; the same
		// pair repeats for every dependent table.
		wpinventory.reset();
		app.getDataBean("wpinventory").refreshTable();
		MboSetRemote wpinvbalances = app.getDataBean("wpinvbalances").getMboSet();
		wpinvbalances.reset();
		app.getDataBean("wpinvbalances").refreshTable();
		MboSetRemote wppoline_nohist = app.getDataBean("wppoline_nohist").getMboSet();
		wppoline_nohist.reset();
		app.getDataBean("wppoline_nohist").refreshTable();
		MboSetRemote wpprline_nohist = app.getDataBean("wpprline_nohist").getMboSet();
		wpprline_nohist.reset();
		app.getDataBean("wpprline_nohist").refreshTable();
		MboSetRemote wpcontractline_nohist = app.getDataBean("wpcontractline_nohist").getMboSet();
		wpcontractline_nohist.reset();
		app.getDataBean("wpcontractline_nohist").refreshTable();
		MboSetRemote wpaltitem = app.getDataBean("wpaltitem").getMboSet();
		wpaltitem.reset();
		app.getDataBean("wpaltitem").refreshTable();
		MboSetRemote wpinvreserve = app.getDataBean("wpinvreserve").getMboSet();
		wpinvreserve.reset();
		app.getDataBean("wpinvreserve").refreshTable();

		// The structure and data change events and the queued refresh make the dialog repaint
		// after the reloads.
		structureChangedEvent(this);
		fireDataChangedEvent(this);
		sessionContext.queueRefreshEvent();
		return EVENT_HANDLED;
	}
}
