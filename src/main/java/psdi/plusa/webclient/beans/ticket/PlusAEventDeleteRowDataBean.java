/*
 * Coordinates row delete and scroll events between the actions_table bean and the other table
 * beans of one app, and adds checks and refreshes when certain attributes are set. When a
 * toggle-delete or scroll event targets another table, the handler runs the default action and
 * sets a one-shot flag on the actions_table bean. The next matching call that targets
 * actions_table then skips the default action and clears the flag. Both setvalue paths run
 * executeAdditionalSetValueLogic before the default set, so an MXException from it stops the set,
 * while a RemoteException from it is ignored and the set goes on. Changing ACTIONDATE or ASSETNUM
 * usually resets the action_asset_src and meter_table beans through refreshActionsLife.
 */
package psdi.plusa.webclient.beans.ticket;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.app.asset.PlusAAssetMeterRemote;
import psdi.plusa.app.ticket.PlusASAAction;
import psdi.plusa.app.ticket.PlusASAActionRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusAEventDeleteRowDataBean extends DataBean {

	/**
	 * These flags belong to the actions_table bean of one app. A call from another table sets the
	 * flag on that bean, and its next call from actions_table consumes it.
	 */
	protected boolean skipDelete = false;
	protected boolean skipNextRow = false;
	protected boolean skipPrevRow = false;

	/** The actions_table bean of this app, or this bean when that one is not of this class. */
	private PlusAEventDeleteRowDataBean actionsTable() {
		DataBean actions = app.getDataBean("actions_table");
		return actions instanceof PlusAEventDeleteRowDataBean ? (PlusAEventDeleteRowDataBean) actions : this;
	}

	@Override
	public int toggledeleterow() throws MXException {

		// The target id shows whether the event came from actions_table itself, and only then is
		// the pending skip flag read.
		if (clientSession.getCurrentEvent().getTargetId().equals("actions_table")) {
			if (!skipDelete) {
				super.toggledeleterow();
			}

			// The flag is cleared whether or not the skip happened, so one call from another table
			// suppresses exactly one actions_table call.
			skipDelete = false;
		} else {
			// The flag is set before the default action runs. When actionsTable() falls back to
			// this bean, the flag lands on this bean.
			actionsTable().skipDelete = true;
			super.toggledeleterow();
		}

		return EVENT_HANDLED;
	}

	@Override
	public int scrollnext() throws MXException {

		// This is the same one-shot pattern as toggledeleterow, using skipNextRow.
		if (clientSession.getCurrentEvent().getTargetId().equals("actions_table")) {
			if (!skipNextRow) {
				super.scrollnext();
			}

			skipNextRow = false;
		} else {
			actionsTable().skipNextRow = true;
			super.scrollnext();
		}

		return EVENT_HANDLED;
	}

	@Override
	public int scrollprev() throws MXException {

		// This is the same one-shot pattern again, using skipPrevRow.
		if (clientSession.getCurrentEvent().getTargetId().equals("actions_table")) {
			if (!skipPrevRow) {
				super.scrollprev();
			}

			skipPrevRow = false;
		} else {
			actionsTable().skipPrevRow = true;
			super.scrollprev();
		}

		return EVENT_HANDLED;
	}

	@Override
	public int setvalue() throws MXException, RemoteException {

		// The property request parameter names which event handler property holds the attribute
		// name. Without it, the dataattribute property is used.
		String attribute = clientSession.getRequest().getParameter("property");
		if (WebClientRuntime.isNull(attribute)) {
			attribute = "dataattribute";
		}
		// From here on, attribute is the attribute name itself, for example REWORKLEVEL, which
		// executeAdditionalSetValueLogic compares case-insensitively.
		attribute = clientSession.getCurrentEventHandler().getProperty(attribute);

		try {
			executeAdditionalSetValueLogic(attribute);
		} catch (RemoteException ex) {
		}

		return super.setvalue();
	}

	@Override
	public synchronized void setValue(int requestedstate, String transid, MboRemote mbo) throws MXException {

		try {
			// transid is checked as the attribute name by the same rules before the parent sets
			// the value.
			executeAdditionalSetValueLogic(transid);
		} catch (RemoteException ex) {
		}

		super.setValue(requestedstate, transid, mbo);
	}

	public void executeAdditionalSetValueLogic(String attribute) throws MXException, RemoteException {

		// A new meter count is refused while the current action's REWORKLEVEL has unsaved changes.
		// The meter table is refreshed and reloaded before the error is thrown.
		if (attribute.equalsIgnoreCase("PLUSANEWCOUNT") && (getMbo() instanceof PlusAAssetMeterRemote)) {
			DataBean actionDataBean = app.getDataBean("actions_table");

			if (actionDataBean.getMbo().isModified("REWORKLEVEL")) {

				app.getDataBean("meter_table").refreshTable();
				app.getDataBean("meter_table").reloadTable();
				fireStructureChangedEvent();

				throw new MXApplicationException("plusaevent", "reworkMRerror");
			}
		}

		// This is the reverse rule: any meter row with a modified PLUSANEWCOUNT blocks a
		// REWORKLEVEL change.
		if (attribute.equalsIgnoreCase("REWORKLEVEL")) {
			DataBean dataBean = app.getDataBean("meter_table");
			MboSetRemote mboset = dataBean.getMboSet();
			MboRemote mbo;

			// getMbo(i) returns null past the last row, which ends the loop, so an empty meter set
			// passes.
			for (int i = 0; (mbo = mboset.getMbo(i)) != null; i++) {
				if (mbo.isModified("PLUSANEWCOUNT")) {
					throw new MXApplicationException("plusaevent", "reworkMRerror");
				}
			}
		}

		if (attribute.equalsIgnoreCase("ACTIONDATE") || attribute.equalsIgnoreCase("ASSETNUM")) {

			boolean refreshActionsLife = true;

			MboRemote action = getMbo();

			if (action != null && action instanceof PlusASAActionRemote) {
				// The action value is translated to its internal PLUSAACTIONCAT value, so the
				// comparison holds for any synonym of installation or removal.
				String internalActionCategory = ((Mbo) action).getTranslator().toInternalString("PLUSAACTIONCAT",
						action.getString("action"));

				// Installation or removal actions without an FKID do not refresh the actions life
				if (internalActionCategory != null
						&& (internalActionCategory.equals(PlusASAAction.INSTALLATION)
								|| internalActionCategory.equals(PlusASAAction.REMOVAL))
						&& action.isNull("FKID")) {
					refreshActionsLife = false;
				}
			}

			if (refreshActionsLife) {
				refreshActionsLife();
			}
		}
	}

	/**
	 * Both beans are reset so they fetch their rows again. If action_asset_src then has no current
	 * record, meter_table is cleared.
	 */
	private void refreshActionsLife() throws MXException {
		DataBean actionAssetSrcDataBean = app.getDataBean("action_asset_src");
		DataBean meterTableDataBean = app.getDataBean("meter_table");
		actionAssetSrcDataBean.reset();
		meterTableDataBean.reset();

		try {
			if (actionAssetSrcDataBean.getMbo() == null) {
				meterTableDataBean.clearBean();
			}
		} catch (RemoteException rEx) {
		}

		fireStructureChangedEvent();
	}
}
