/*
 * Handles the synchronization dialog by passing the app's current event record to PlusAEventRemote
 * methods. createSync builds actions from the rows of the plusasync_dialog_table2 bean, mergeSync
 * merges the event's PLUSASAACTION rows with those rows, and deleteSync removes actions that are
 * not synchronized. mergeSync and deleteSync first post DELETEMERGE_SYNCDIALOG on the server
 * bulletin board for the current user. Each method returns EVENT_HANDLED whether or not it acted.
 */
package psdi.plusa.webclient.beans.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.app.ticket.PlusAEventRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAEventsSynchDialogBean extends DataBean {

	public PlusAEventsSynchDialogBean() {

	}

	public int createSync() throws RemoteException, MXException {
		MboRemote event = app.getAppBean().getMbo();

		// With no current event or no run table there is nothing to do, and EVENT_HANDLED is still returned.
		if (event == null || app.getDataBean("plusasync_dialog_table2") == null) {
			return EVENT_HANDLED;
		}

		MboSetRemote orapirunSet = app.getDataBean("plusasync_dialog_table2").getMboSet();
		((PlusAEventRemote) event).createSynchronizationActions(orapirunSet);

		return EVENT_HANDLED;
	}

	public int mergeSync() throws RemoteException, MXException {
		MboRemote event = app.getAppBean().getMbo();

		if (event == null || app.getDataBean("plusasync_dialog_table2") == null) {
			return EVENT_HANDLED;
		}

		// The post is made before the merge call, using the user info of the app's current record.
		MXServer.getBulletinBoard().post("DELETEMERGE_SYNCDIALOG", app.getAppBean().getMbo().getUserInfo());

		MboSetRemote orapirunSet = app.getDataBean("plusasync_dialog_table2").getMboSet();
		MboSetRemote setActions = event.getMboSet("PLUSASAACTION");
		((PlusAEventRemote) event).mergeActionsOnOffs(setActions, orapirunSet);

		return EVENT_HANDLED;
	}

	public int deleteSync() throws RemoteException, MXException {
		MboRemote event = app.getAppBean().getMbo();

		// Unlike the other two methods, this one does not need the run table, because it works
		// only on the event's own actions.
		if (event == null) {
			return EVENT_HANDLED;
		}

		MXServer.getBulletinBoard().post("DELETEMERGE_SYNCDIALOG", app.getAppBean().getMbo().getUserInfo());

		MboSetRemote setActions = event.getMboSet("PLUSASAACTION");
		((PlusAEventRemote) event).deleteNotSynchronizedActions(setActions);

		return EVENT_HANDLED;

	}
}
