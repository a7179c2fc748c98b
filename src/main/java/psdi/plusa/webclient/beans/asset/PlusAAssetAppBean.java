/*
 * Extends the asset application bean so that saving, record navigation and dialog actions on the
 * asset page also drive the on/off structure records behind the "plusasaonoff_tree" control and
 * its "plusasaonoff_tree_datasrc" data source. SAVE gathers changed and deleted on/off rows from
 * three history tables, refreshes their inception values, runs on/off and gap maintenance through
 * one PlusASAHigher while a bulletin board flag is posted, and undoes the asset transactions of
 * deleted rows. Only after that does it save the asset and the tree data source and queue a tree
 * refresh. Action handlers check the selected tree record (asset present, serialization, parent,
 * site moves before the as-of date) before a dialog may open. The isAsOfDateModified flag, set in
 * setvalue and cleared by now, decides whether install/remove resets the as-of date.
 */
package psdi.plusa.webclient.beans.asset;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.MboConstants;
import psdi.plusa.app.asset.PlusAAssetRemote;
import psdi.plusa.app.plusasa.PlusASAOnOffRemote;
import psdi.plusa.app.plusasa.PlusASAOnOffSetRemote;
import psdi.plusa.orapiranha.PlusACMUtility;
import psdi.plusa.orapiranha.Rap;
import psdi.plusa.util.PlusASAHigher;
import psdi.plusa.util.logging.PlusALog;
import psdi.plusa.webclient.beans.common.PlusATableTreeControlBean;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationWarningException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.beans.asset.AssetAppBean;
import psdi.webclient.controls.PlusATableTree;
import psdi.webclient.controls.Tab;
import psdi.webclient.controls.TabGroup;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusAAssetAppBean extends AssetAppBean
{
	/**
	 * Read only by PLUSAIRSERQTY, which skips its tree data source refresh while this is null.
	 */
	public PlusASAOnOffTreeBean onoffTreeBean = null;
	
	/**
	 * Name of the system property that validateIfAssetIsCMAsset reads; a value of "1", in any
	 * case, suppresses the non-CM asset warning.
	 */
	public static final String disableMessage = "mxe.plusa.disableACMMessage";	
	
	//set when the user amends the as of date; while set, install/remove keeps that date
	//instead of resetting it to now. Cleared by the 'now' action.
	private boolean isAsOfDateModified = false;
	

	/**
	 * The cast on the tree bean lookup means that a bean registered as "plusasaonoff_tree" must be
	 * a PlusATableTreeControlBean, or initialization fails with a ClassCastException.
	 */
	protected void initialize() throws MXException, RemoteException
	{
		super.initialize();
		PlusATableTreeControlBean treeCtrl = (PlusATableTreeControlBean) app.getDataBean("plusasaonoff_tree");
	}

	/**
	 * When the results bean's record has an "operator" attribute, the base initialization runs
	 * unchanged and no security filter is applied. Otherwise, when attribute security is active,
	 * the same where clause is set on both the results bean and the app bean, and both are reset
	 * before super.initializeApp, so the first list query is already filtered.
	 */
	public void initializeApp() throws MXException, RemoteException {
		
		DataBean rb = app.getResultsBean();
		MboRemote rbm = rb.getMboOrZombie();
	    if (rbm != null && rbm.getMboValueInfoStatic("operator") != null) {
	        super.initializeApp();
	        return;
	    }
		
		if(isAssetAttributeSecurityActive())
		{
			// An asset passes the filter in three cases. It has an attribute change whose
			// attribute and attribute value are both restricted to one of the user's groups, or it
			// has no attribute change rows at all, or it has a change on an attribute whose
			// secrestr is 0. The user name is upper-cased by SQL upper() before it is compared
			// with groupuser.userid.
			String where;
			where = "((assetid in (select assetid from plusacmattrchange where (attrid in "
				+ "(select plusacmattrid from plusaattrestriction where groupname in "
				+ "(select groupname from groupuser where userid=" + "upper('"
				+ clientSession.getUserInfo().getUserName() + "')))";
				
			where += " and attrvid in "
				+ "(select plusacmattrvid from plusaattrestriction where groupname in "
				+ "(select groupname from groupuser where userid="
				+ "upper('"
				+ clientSession.getUserInfo().getUserName()
				+ "')))))) or assetid not in (select assetid from plusacmattrchange)";
			where += " or assetid in (select assetid from plusacmattrchange where (attrid "
					+ "in (select plusacmattrid from plusacmattr where secrestr = 0))))";
			
			// Both beans get the filter because the list tab reads the results bean and the main
			// tabs read the app bean; each reset re-runs its query with the new where clause.
			rb.setAppWhere(where);
			rb.reset();
			DataBean ab = app.getAppBean();
			ab.setAppWhere(where);
			ab.reset();
		}
		
		super.initializeApp();
		
		// when inserting, start on the plusaview tab
		String starttab = (String)app.getCurrentPage().get("starttab");
		// A start tab of "insert", in any case, is replaced so that the page opens on the
		// plusaview tab instead.
		if (starttab != null && starttab.equalsIgnoreCase("insert"))
			app.getCurrentPage().put("starttab", "plusaview");
	}

	public int INSERT() throws MXException, RemoteException
	{
		return super.INSERT();
	}
	
	
	/**
	 * Saves the app bean only while the view tab is current, but always saves the tree data
	 * source. It then queues a "refreshall" event, so the tree redraws after this request rather
	 * than immediately. The control lookup is not null-checked, so the "plusasaonoff_tree" control
	 * must exist when this is called.
	 */
	public void updateAssetTabWithVTreeValues() throws MXException, RemoteException
	{
		ControlInstance treeCI = clientSession.getControlInstance("plusasaonoff_tree");
		DataBean treeBean = treeCI.getDataBean();
		if (appOnViewTab())
			app.getAppBean().save();
		app.getDataBean("plusasaonoff_tree_datasrc").save();
		WebClientEvent event = new WebClientEvent("refreshtree", "plusasaonoff_tree", "refreshall", clientSession);
		clientSession.queueEvent(event);
	}

	/**
	 * The deleted and modified lists are collected first, while the history rows still carry their
	 * delete and modified flags that the later saves act on. A row marked for deletion is never in
	 * the modified list.
	 */
	public int SAVE() throws MXException, RemoteException
	{
		Vector deleteds = getDeleteds();
		Vector modifieds = getModifieds();
		DataBean treeBean = null;
		if (clientSession.getControlInstance("plusasaonoff_tree") != null)
			treeBean = clientSession.getControlInstance("plusasaonoff_tree").getDataBean();

		//Ensure type saved correctly.
		for (int i = 0; i < modifieds.size(); i++)
			((PlusASAOnOffRemote) modifieds.get(i)).populateTypeField();

		((PlusAAssetRemote) app.getAppBean().getMbo()).checkCreateTran();

		// One instance serves every inception lookup and maintenance call of this save.
		PlusASAHigher masterOfSomething = new PlusASAHigher(sessionContext.getUserInfo());

		//Refresh asset and parent inception on each changed record
		for (int i = 0; i < modifieds.size(); i++)
		{
			// Inception values are computed and stored on each row before any maintenance runs.
			// The maintenance loops below pass these stored values to doGapMaint, so they must not
			// be recomputed in between.
			PlusASAOnOffRemote moodyEmo = (PlusASAOnOffRemote) modifieds.get(i);
			moodyEmo.setAssetInception(masterOfSomething.getAssetInception(moodyEmo));
			moodyEmo.setParentInception(masterOfSomething.getParentInception(moodyEmo));
		}
		for (int i = 0; i < deleteds.size(); i++)
		{
			PlusASAOnOffRemote moodyEmo = (PlusASAOnOffRemote) deleteds.get(i);
			moodyEmo.setAssetInception(masterOfSomething.getAssetInception(moodyEmo));
			moodyEmo.setParentInception(masterOfSomething.getParentInception(moodyEmo));
		}

		// The selected node is read and set again so that the tree keeps the same selection
		// through the saves and the refresh below.
		if (treeBean != null)
		{
			String oldNodeLabel = ((PlusATableTreeControlBean) treeBean).getSelectedUID();
			String oldNodeIndex = ((PlusATableTreeControlBean) treeBean).getSelectedNodeIndex();
			//Reselect the current node
			((PlusATableTreeControlBean) treeBean).setSelectedNode(oldNodeIndex, oldNodeLabel);
		}
		
		//flag on/off maintenance in progress on the bulletin board
		MXServer.getBulletinBoard().post("plusa.onoffmaintenance");
		// The finally block removes the flag posted just above, so the flag never outlives the
		// maintenance, even when a step throws.
		try {
		
		// For each modified row the order is on/off maintenance, then gap maintenance with the
		// inceptions stored earlier, then a sync against the first record of the row's ASSET
		// relationship.
		for (int i = 0; i < modifieds.size(); i++)
		{
			PlusASAOnOffRemote mod = (PlusASAOnOffRemote) modifieds.get(i);
			masterOfSomething.onoffMaintenance(mod);
			masterOfSomething.doGapMaint(mod, mod.getAssetInception(), mod.getParentInception());
			masterOfSomething.SyncOnOffAndAssetParent(mod.getMboSet("ASSET").getMbo(0));

		}

		// All deletions are saved in their own sets before any maintenance runs on them.
		// setAllowDelete(true) opens the delete only around the delete and its save; false is
		// restored once the save returns.
		for (int i = 0; i < deleteds.size(); i++)
		{
			PlusASAOnOffRemote del = (PlusASAOnOffRemote) deleteds.get(i);
			//allow the delete only for the duration of this save
			( (PlusASAOnOffSetRemote) del.getThisMboSet()).setAllowDelete(true);
			del.delete(MboConstants.NOACCESSCHECK);
			del.getThisMboSet().save();
			( (PlusASAOnOffSetRemote) del.getThisMboSet()).setAllowDelete(false);
		}

		// This second pass over the deleted rows runs only after every delete above has been
		// saved, so the maintenance sees the structure without them.
		for (int i = 0; i < deleteds.size(); i++)
		{
			PlusASAOnOffRemote deleted = (PlusASAOnOffRemote) deleteds.get(i);
			masterOfSomething.onoffMaintenance(deleted);
			masterOfSomething.doGapMaint(deleted, deleted.getAssetInception(), deleted.getParentInception());
			//set transactiondate field to correct value
			deleted.setValue("transactiondate", deleted.getDate("ontime"), MboConstants.NOACCESSCHECK);
			masterOfSomething.SyncOnOffAndAssetParent(deleted.getMboSet("ASSET").getMbo(0));

			//undo the asset transactions matching the deleted record: a CREATED transaction
			//keeps its record with toparent cleared, any other matching transaction is deleted
			MboRemote matchingTransOn = getMatchingAssetTransOn(deleted);
			if (matchingTransOn != null)
			{
				//compare against the external value of the CREATED synonym
				if (matchingTransOn.getString("transtype")
					.equals(MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("ASSETTRANSTYPE", "CREATED",
					matchingTransOn)))
					matchingTransOn.setValueNull("toparent", MboConstants.NOACCESSCHECK);
				else
				{
					matchingTransOn.delete(MboConstants.NOACCESSCHECK);
					matchingTransOn.getThisMboSet().save();
				}
			}
			// The off-side transaction, when one exists, is always deleted, whatever its
			// transtype.
			MboRemote matchingTransOff = getMatchingAssetTransOff(deleted);
			if (matchingTransOff != null)
			{

				matchingTransOff.delete(MboConstants.NOACCESSCHECK);

				matchingTransOff.getThisMboSet().save();
			}
		}
		
		} finally {
		MXServer.getBulletinBoard().remove("plusa.onoffmaintenance");
		}
		
		// The base save runs only after all on/off maintenance, and its return value becomes the
		// result. The asset set is then saved again, and the tree data source is saved if present,
		// before the tree refresh is queued.
		int save = super.SAVE();
		app.getAppBean().getMboSet().save();

		if (app.getDataBean("plusasaonoff_tree_datasrc") != null)
			app.getDataBean("plusasaonoff_tree_datasrc").save();
		WebClientEvent event = new WebClientEvent("refreshtree", "plusasaonoff_tree", "refreshall", clientSession);
		clientSession.queueEvent(event);
		return save;
	}

	/**
	 * Returns null when the deleted row has no ontime or no assetid. Otherwise the :-bound values
	 * come from the deleted row itself, with :ASSET.assetnum resolved through its ASSET
	 * relationship. The first matching ASSETTRANS record is returned, or null when none match. The
	 * set is a new server-side set, so a delete done through it is saved apart from the app's own
	 * sets.
	 */
	private MboRemote getMatchingAssetTransOn(MboRemote deleted) throws MXException, RemoteException
	{
		MboRemote matchingAT = null;
		if ( (! deleted.isNull("ontime")) && (! deleted.isNull("assetid")))
		{
			//asset transaction of the same asset and site moved at the on time
			SqlFormat f = new SqlFormat(deleted,
	            "assetnum = :ASSET.assetnum and siteid = :siteid and datemoved = :ontime and toparent is not null");
			MboSetRemote atset = MXServer.getMXServer().getMboSet("ASSETTRANS", deleted.getUserInfo());
			atset.setWhere(f.format());
			atset.reset();
			matchingAT = atset.getMbo(0);
		}
		return matchingAT;
	}
	
		/**
		 * Mirror of getMatchingAssetTransOn for the removal side: it matches datemoved against
		 * offtime and requires fromparent, not toparent, to be set.
		 */
		private MboRemote getMatchingAssetTransOff(MboRemote deleted) throws MXException, RemoteException
		{
			MboRemote matchingAT = null;
			if ( (! deleted.isNull("offtime")) && (! deleted.isNull("assetid")))
			{
				//asset transaction of the same asset and site moved at the off time
				SqlFormat f = new SqlFormat(deleted, "assetnum = :ASSET.assetnum and siteid = :siteid and datemoved = :offtime and fromparent is not null");
				MboSetRemote atset = MXServer.getMXServer().getMboSet("ASSETTRANS", deleted.getUserInfo());
				atset.setWhere(f.format());
				atset.reset();
				matchingAT = atset.getMbo(0);
		}
		return matchingAT;
	}
	
	/**
	 * Returns an empty vector unless the tree data source has a current record with an as-of date.
	 * Rows are taken from the parent, child and position history tables, in that order, and a
	 * table whose bean is absent is skipped. SAVE processes deletions in this same order.
	 */
	private Vector getDeleteds() throws MXException, RemoteException
	{
		Vector deleteds = new Vector();		
		DataBean dbParent = app.getDataBean("parent_history_table");			
		DataBean dbDS = app.getDataBean("plusasaonoff_tree_datasrc");
		if (dbDS != null)
		{
			MboRemote mbo = dbDS.getMbo();
			if (mbo != null && ! mbo.isNull("asofdate"))
			{
				//iterate through the three history tables
				if (dbParent != null)
				{
					// count() and getMbo(i) walk the rows loaded in the bean; each row flagged
					// toBeDeleted is added once.
					for (int i = 0; i < dbParent.count(); i++)
						if (dbParent.getMbo(i).toBeDeleted())
							deleteds.add(dbParent.getMbo(i));
					
				}

				DataBean db = app.getDataBean("child_history_table");
				if (db != null)
				{
					for (int i = 0; i < db.count(); i++)
						if (db.getMbo(i).toBeDeleted())
							deleteds.add(db.getMbo(i));
				}
				db = app.getDataBean("position_history_table");
				if (db != null)
				{
					for (int i = 0; i < db.count(); i++)
						if (db.getMbo(i).toBeDeleted())
							deleteds.add(db.getMbo(i));
				}
			}
		}
		
		return deleteds;
	}

	/**
	 * Uses the same tables, guard and order as getDeleteds, but keeps rows that are modified and
	 * not flagged for deletion, so no row can appear in both lists.
	 */
	private Vector getModifieds() throws MXException, RemoteException
	{
		Vector mods = new Vector();		
		DataBean dbParent = app.getDataBean("parent_history_table");			
		DataBean dbDS = app.getDataBean("plusasaonoff_tree_datasrc");
		if (dbDS != null)
		{
			MboRemote mbo = dbDS.getMbo();
			if (mbo != null && ! mbo.isNull("asofdate"))
			{
				//iterate through the three history tables
				if (dbParent != null)
				{
					for (int i = 0; i < dbParent.count(); i++)
					if (! dbParent.getMbo(i).toBeDeleted() && dbParent.getMbo(i).isModified())
							mods.add(dbParent.getMbo(i));
					
				}

				DataBean db = app.getDataBean("child_history_table");
				if (db != null)
				{
					for (int i = 0; i < db.count(); i++)
						if (! db.getMbo(i).toBeDeleted() && db.getMbo(i).isModified())
							mods.add(db.getMbo(i));
				}
				db = app.getDataBean("position_history_table");
				if (db != null)
				{
					for (int i = 0; i < db.count(); i++)
						if (! db.getMbo(i).toBeDeleted() && db.getMbo(i).isModified())
							mods.add(db.getMbo(i));
				}
			}
		}
		
		return mods;
	}
	
	/**
	 * The base save runs first; the tree data source is saved afterwards, and only when that bean
	 * exists.
	 */
	public synchronized void save() throws MXException
	{
		super.save();
		DataBean onoffDB = app.getDataBean("plusasaonoff_tree_datasrc");
		if (onoffDB != null)
			onoffDB.save();
	}

	/**
	 * With no current record, the result depends on the base bean alone. A RemoteException from
	 * getMbo is printed, and the method then falls through to the combined check. Otherwise it
	 * returns true when either the base bean or the tree data source has changes to save.
	 */
	public boolean toBeSaved() throws MXException
	{
		try
		{
			if(getMbo()==null)
				return super.toBeSaved();
		}
		catch(RemoteException e)
		{
			e.printStackTrace();
		}
		boolean onoff = false;
		DataBean onoffDB = app.getDataBean("plusasaonoff_tree_datasrc");
		
		if (onoffDB != null)
			onoff = onoffDB.toBeSaved();

		return super.toBeSaved() || onoff;
	}

	/**
	 * The app record is marked modified first when the tree data source has pending changes, so
	 * the base yes/no check also prompts for tree-only changes.
	 */
	public boolean saveYesNoCheck() throws MXException
	{
		setTreeDatasrcModified("plusasaonoff_tree_datasrc");
		boolean save = super.saveYesNoCheck();

		if (save)
		{
			//reset the on off datasource
			DataBean onoffDB = app.getDataBean("plusasaonoff_tree_datasrc");
			if (onoffDB != null)
			{
				// After a confirmed save, the tree data source is filtered by QBE to
				// plusasaonoffid 0 and re-queried with that filter.
				onoffDB.setQbe("plusasaonoffid", "0");
				onoffDB.reset();
			}

		}
		return save;
	}
	
	/**
	 * Like PLUSACHSER and PLUSAVWITE, this only requires a usable tree record with an asset, then
	 * returns 2.
	 */
	public int PLUSACHITE() throws RemoteException, MXException
	{
		checkAssetNull();
		return 2;
	}
	
	public int PLUSACHREG() throws RemoteException, MXException
	{
		checkAssetNull();
		
		// Adds a rule: the asset of the tree record, reached through its ASSET relationship, must
		// be an end item, or notEndItem is thrown.
		if (!app.getDataBean("plusasaonoff_tree_datasrc").getMbo().getMboSet("ASSET").getMbo(0).getBoolean("plusaisenditem")) throw new MXApplicationException("plusaasset","notEndItem");
		return 2;
	}
	
	public int PLUSACHSER() throws RemoteException, MXException
	{
		checkAssetNull();
		return 2;
	}
	
	public int PLUSAVWITE() throws RemoteException, MXException
	{
		checkAssetNull();
		return 2;
	}

	public int PLUSAVWREG() throws RemoteException, MXException
	{
		// The end item test uses the app bean's asset and runs before checkAssetNull, so
		// notEndItem is reported before any missing-record error.
		if (!app.getAppBean().getMbo().getBoolean("plusaisenditem"))
				throw new MXApplicationException("plusaasset", "notEndItem");
		
		checkAssetNull();
		
		return 2;
	}

	public int PLUSAVWSER() throws RemoteException, MXException
	{

		checkAssetNull();
		return 2;
	}

	public int PLUSABDIST() throws RemoteException, MXException
	{
		// On the list tab the check applies only when the results bean has records for the action;
		// with no such records the method returns 2 without any check.
		if(app.onListTab())
		{
			if(app.getResultsBean().hasRecordsForAction())
			{
				// When this table state flag is set, the check uses the selected rows: more than
				// one selected row is rejected, and the single selected asset must have a
				// plusacatid. When the flag is clear, the results bean's current record is checked
				// instead.
				if(	app.getResultsBean().getTableStateFlags()
						.isFlagSet(32768L) )
				{
					Vector selectedResults = app.getResultsBean().getSelection();
					if(selectedResults.size() > 1)
					{
						throw new MXApplicationException("plusaasset", "oneRecord");
					}
					else
					{
						MboRemote assetSelected = (MboRemote)selectedResults.get(0);
						if(assetSelected.isNull("plusacatid"))
							throw new MXApplicationException("plusaasset", "cmAsset");
					}
				}
				else
				{
					if(getMbo().isNull("plusacatid"))
						throw new MXApplicationException("plusaasset", "cmAsset");
				}
			}
		}
		else
		{
			// Outside the list tab, the tree record rules of checkAssetNull apply instead of the
			// category check.
			checkAssetNull();
		}
		
		return 2;
	}
	
	/**
	 * Throws nullSAOnOff when the tree control is absent, when its bean or the tree data source is
	 * null, or when there is no current tree record. Throws nullAsset when the tree record has no
	 * assetid. It returns normally only when all of these are present.
	 */
	private void checkAssetNull() throws RemoteException, MXException
	{
		if (clientSession.getControlInstance("plusasaonoff_tree") == null)
			throw new MXApplicationException("plusaasset", "nullSAOnOff");
		
		PlusATableTreeControlBean treeBean = (PlusATableTreeControlBean) clientSession.getControlInstance("plusasaonoff_tree").getDataBean();
		DataBean dbDS = app.getDataBean("plusasaonoff_tree_datasrc");
	    if (treeBean != null && dbDS != null && dbDS.getMbo() != null) {
	        MboRemote sa = dbDS.getMbo();
	    	if (sa.isNull("assetid")) 
	    		throw new MXApplicationException("plusaasset", "nullAsset");
	    } else {
	    	throw new MXApplicationException("plusaasset", "nullSAOnOff");
	    }
    }

	/**
	 * A current tree record with serializedqty set short-circuits the action: PLUSAIRSERQTY is
	 * queued on the current page and EVENT_HANDLED is returned, without the install checks below.
	 */
	public int PLUSAINSRE() throws RemoteException, MXException
	{
		DataBean dbDS = app.getDataBean("plusasaonoff_tree_datasrc");
		if (dbDS != null)
		{
			MboRemote mbo = dbDS.getMbo();
			if (mbo != null && (mbo.getBoolean("serializedqty"))) {
				clientSession.queueEvent(new WebClientEvent("PLUSAIRSERQTY", 
					app.getCurrentPageId(), null, clientSession));
				return EVENT_HANDLED;
			}
		}
		
		// Install is not allowed if the selected BOM is non-serialized
		checkSAOnOff(false, true, false);
		
		
		// Reset the as of date to now when the system property asks for it and the user has not amended it
		if(MXServer.getMXServer().getProperty("mxe.plusa.instremdefaultonow").equals("1") && isAsOfDateModified == false)
			setAsOfDateToNowAndRefreshVTree();

		// dbDS cannot be null here, because checkSAOnOff has already thrown nullSAOnOff in that
		// case.
		dbDS.refreshTable();
		return 2;
	}
	
	/**
	 * The cast requires the tree data source bean to be a PlusASAOnOffTreeBean. A record with an
	 * off time is rejected, because only a current record can be installed or removed.
	 */
	public int PLUSAIRSERQTY() throws RemoteException, MXException
	{
		PlusASAOnOffTreeBean vtreeds = (PlusASAOnOffTreeBean) app.getDataBean("plusasaonoff_tree_datasrc");
		PlusASAOnOffRemote onoff = (PlusASAOnOffRemote) vtreeds.getMbo();
		if (onoff != null && (! onoff.isNull("offtime")))
			throw new MXApplicationException("plusaasset", "instRemSerMustBeCurrent");
		// The refresh happens only when onoffTreeBean is set and serializedqty is explicitly true.
		// The key passed is the unique id of the record's parent on/off, turned into a String.
		if (onoff != null && onoffTreeBean != null)
			if (!onoff.isNull("serializedqty") && onoff.getBoolean("serializedqty")) {
			//refresh the tree datasource from the parent on/off record
				vtreeds.updateDataSrc(onoff.parentSAOnOff().getUniqueIDValue() + "", "plusasaonoff_tree_datasrc");
		}
			return 2;
	}
	
	/**
	 * Parses day/month/year; single-digit parts are accepted, so "1/1/2000" gives 1 January 2000
	 * at midnight in the default time zone. SimpleDateFormat is lenient by default, so "31/2/2000"
	 * rolls over to 2 March 2000. Unparsable text prints a stack trace and returns null.
	 */
	public Date makeDate(String date)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy");
		try
		{
			return sdf.parse(date);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Copies of one stored on/off record get fixed assets and dates and go through on/off.
	 * Exceptions are printed and EVENT_HANDLED is returned either way.
	 */
	public int testNtoN() throws MXException
	{
		try{
		// ufi is passed as the flags argument of every setValue call here, and the three long ids
		// are asset ids set on the copies.
		long ufi = 11L;
		long parent = 1955L;
		long grandparent = 1954L;
		long child = 1956L;
		
		PlusASAHigher onoff = new PlusASAHigher(sessionContext.getUserInfo());

		MboSetRemote plusasaonoff = this.getMXSession().getMboSet("PLUSASAONOFF");
		plusasaonoff.setWhere("plusasaonoffid = 8160");
		plusasaonoff.reset();

		// Each copy is based on the first record of the query above. When that query finds
		// nothing, getMbo(0) is null, and the resulting exception is caught and printed.
		MboRemote async = plusasaonoff.getMbo(0).copy();
		async.setValue("type", "N", ufi);
		async.setValue("parentassetid", parent, ufi);
		async.setValue("assetid", child, ufi);
		async.setValue("ontime", makeDate("1/1/2000"), ufi);
		async.setValue("offtime", makeDate("1/1/2000"), ufi);
		// The type N copy, with equal on and off dates, goes through on(), which receives the
		// record before any save.
		onoff.on(async);

		
		MboRemote second = plusasaonoff.getMbo(0).copy();
		second.setValue("type", "N", ufi);
		second.setValue("parentassetid", parent, ufi);
		second.setValue("assetid", grandparent, ufi);
		second.setValue("ontime", makeDate("1/1/2004"), ufi);
		second.setValue("offtime", makeDate("1/1/2004"), ufi);
		onoff.on(second);

	}catch(Exception e){e.printStackTrace();}
	return EVENT_HANDLED;
	}
	
/**
 * Same setup as testNtoN, but the first copy is type F with a five-year span and goes through
 * off(), before a type N copy on another asset goes through on() at a date inside that span.
 */
public int testNtoF() throws MXException
	{
		try{
		long ufi = 11L;
		long parent = 1955L;
		long grandparent = 1954L;
		long child = 1956L;
		
		PlusASAHigher onoff = new PlusASAHigher(sessionContext.getUserInfo());

		MboSetRemote plusasaonoff = this.getMXSession().getMboSet("PLUSASAONOFF");
		plusasaonoff.setWhere("plusasaonoffid = 8160");
		plusasaonoff.reset();

		MboRemote async = plusasaonoff.getMbo(0).copy();
		async.setValue("type", "F", ufi);
		async.setValue("parentassetid", parent, ufi);
		async.setValue("assetid", child, ufi);
		async.setValue("ontime", makeDate("1/1/2000"), ufi);
		async.setValue("offtime", makeDate("1/1/2005"), ufi);
		onoff.off(async);

		
		MboRemote second = plusasaonoff.getMbo(0).copy();
		second.setValue("type", "N", ufi);
		second.setValue("parentassetid", parent, ufi);
		second.setValue("assetid", grandparent, ufi);
		second.setValue("ontime", makeDate("1/1/2003"), ufi);
		second.setValue("offtime", makeDate("1/1/2003"), ufi);
		onoff.on(second);

	}catch(Exception e){e.printStackTrace();}
	return EVENT_HANDLED;
	}

/**
 * Runs three steps against one stored record: a type N copy goes on, a type F copy of the same
 * span goes off, and a type N copy on a different asset goes on at a date inside the span.
 */
public int testNtoB() throws MXException
{
	try{
	long ufi = 11L;
	long parent = 1955L;
	long grandparent = 1954L;
	long child = 1956L;
	
	PlusASAHigher onoff = new PlusASAHigher(sessionContext.getUserInfo());

	MboSetRemote plusasaonoff = this.getMXSession().getMboSet("PLUSASAONOFF");
	plusasaonoff.setWhere("plusasaonoffid = 8160");
	plusasaonoff.reset();

	MboRemote async = plusasaonoff.getMbo(0).copy();
	async.setValue("type", "N", ufi);
	async.setValue("parentassetid", parent, ufi);
	async.setValue("assetid", child, ufi);
	async.setValue("ontime", makeDate("1/1/2000"), ufi);
	async.setValue("offtime", makeDate("1/1/2005"), ufi);
	onoff.on(async);

	
	MboRemote second = plusasaonoff.getMbo(0).copy();
	second.setValue("type", "F", ufi);
	second.setValue("parentassetid", parent, ufi);
	second.setValue("assetid", child, ufi);
	second.setValue("ontime", makeDate("1/1/2000"), ufi);
	second.setValue("offtime", makeDate("1/1/2005"), ufi);
	onoff.off(second);

	MboRemote third = plusasaonoff.getMbo(0).copy();
	third.setValue("type", "N", ufi);
	third.setValue("parentassetid", parent, ufi);
	third.setValue("assetid", grandparent, ufi);
	third.setValue("ontime", makeDate("1/1/2003"), ufi);
	third.setValue("offtime", makeDate("1/1/2003"), ufi);
	onoff.on(third);

}catch(Exception e){e.printStackTrace();}
return EVENT_HANDLED;
}

/**
 * Runs a single type N copy through on(), spanning two dates.
 */
public int testNtoG() throws MXException
{
	try{
	long ufi = 11L;
	long parent = 1955L;
	long grandparent = 1954L;
	long child = 1956L;
	
	PlusASAHigher onoff = new PlusASAHigher(sessionContext.getUserInfo());

	MboSetRemote plusasaonoff = this.getMXSession().getMboSet("PLUSASAONOFF");
	plusasaonoff.setWhere("plusasaonoffid = 8160");
	plusasaonoff.reset();

	MboRemote async = plusasaonoff.getMbo(0).copy();
	async.setValue("type", "N", ufi);
	async.setValue("parentassetid", parent, ufi);
	async.setValue("assetid", child, ufi);
	async.setValue("ontime", makeDate("1/1/2003"), ufi);
	async.setValue("offtime", makeDate("1/1/2005"), ufi);
	onoff.on(async);

	

}catch(Exception e){e.printStackTrace();}
return EVENT_HANDLED;
}

/**
 * Runs a type N copy through on() and then a type F copy for another asset through off(), with
 * ontime and offtime both at the first copy's off date.
 */
public int testFtoN() throws MXException
{
	try{
	long ufi = 11L;
	long parent = 1955L;
	long grandparent = 1954L;
	long child = 1956L;
	
	PlusASAHigher onoff = new PlusASAHigher(sessionContext.getUserInfo());

	MboSetRemote plusasaonoff = this.getMXSession().getMboSet("PLUSASAONOFF");
	plusasaonoff.setWhere("plusasaonoffid = 8160");
	plusasaonoff.reset();

	MboRemote async = plusasaonoff.getMbo(0).copy();
	async.setValue("type", "N", ufi);
	async.setValue("parentassetid", parent, ufi);
	async.setValue("assetid", child, ufi);
	async.setValue("ontime", makeDate("1/1/2000"), ufi);
	async.setValue("offtime", makeDate("1/1/2005"), ufi);
	onoff.on(async);
	
	MboRemote second = plusasaonoff.getMbo(0).copy();
	second.setValue("type", "F", ufi);
	second.setValue("parentassetid", parent, ufi);
	second.setValue("assetid", grandparent, ufi);
	second.setValue("ontime", makeDate("1/1/2005"), ufi);
	second.setValue("offtime", makeDate("1/1/2005"), ufi);
	onoff.off(second);

}catch(Exception e){e.printStackTrace();}
return EVENT_HANDLED;
}

	/**
	 * Unlike the test methods, this copy does not go through PlusASAHigher. It gets an asset id,
	 * type F and equal on/off dates, and is saved directly through its own set.
	 */
	public int ADDSOME() throws MXException
	{
		try{
		long ufi = 11L;
		
		MboSetRemote plusasaonoff = this.getMXSession().getMboSet("PLUSASAONOFF");
		plusasaonoff.setWhere("plusasaonoffid = 8159");
		plusasaonoff.reset();

		MboRemote async = plusasaonoff.getMbo(0).copy();
		async.setValue("assetid", 1954, ufi);
		async.setValue("type", "F", ufi);
		SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy");
		Date asyncd = sdf.parse("1/1/2005");
		async.setValue("offtime", asyncd, ufi);
		async.setValue("ontime", asyncd, ufi);
		async.getThisMboSet().save();

	}catch(Exception e){e.printStackTrace();}
	return EVENT_HANDLED;
	}

	public int PLUSAINRNS() throws RemoteException, MXException
	{
		// No Serial Inst is allowed if the selected record is serialized
		checkSAOnOff(true, false, false);

		//find the on/off record currently in the same position as of the as of date
		DataBean treeds = app.getDataBean("plusasaonoff_tree_datasrc");
		DataBean treeBean = null;
		MboRemote sao = treeds.getMbo();

		// The relationship picks on/off records with the same parent, lcn and site that are active
		// at the record's as-of date: on at or before it, and either never off or off after it.
		// Only the first match is used.
		MboRemote latest = sao.getMboSet("$LATESTOO", "PLUSASAONOFF", 
			 "parentassetid = :parentassetid and lcn = :lcn and siteid=:siteid and ontime <= :asofdate and " +
			 "(offtime is null or offtime > :asofdate)").getMbo(0);
			
		if(latest!=null)
		{
			String pKey = latest.getString("PLUSASAONOFFID");
			// Every non-digit is stripped from the id string, so a formatted value such as
			// "12,345" becomes "12345" before it is used as the tree key.
			String key = pKey.replaceAll("[^0-9]", "");
		
			if (clientSession.getControlInstance("plusasaonoff_tree") != null)
				treeBean = clientSession.getControlInstance("plusasaonoff_tree").getDataBean();
			if (treeBean != null)
			{
				String nodeIndex = ((PlusATableTreeControlBean)treeBean).getSelectedNodeIndex();
				((PlusATableTreeControlBean)treeBean).handleRefresh(nodeIndex, key);}
		}

		return 2;
	}
	
	
	public int PLUSAEDINR() throws RemoteException, MXException
	{
		// Requires a serialized position with a parent asset and with life offsets enabled, plus
		// the site-move check.
		checkSAOnOff(false, true, true);
		return 2;
	}
	
	public int PLUSARULES() throws RemoteException, MXException 
	{
		// Rejected on any tab other than view_tab, before the tree record is checked.
		if (!this.appOnViewTab())
			throw new MXApplicationException("plusaasset", "actionOnlyAllowedViewTab");
		
		checkAssetNull();
	
		return 2;
	}
	
	/**
	 * The nonserialized test always applies one way or the other: with checkNonSerialised true the
	 * position must be nonserialized, and with false it must be serialized. The parent and
	 * life-offset tests apply only when their flags are set. The site-move check then runs on the
	 * record's asset and on its parent asset, each only when its id is set and the related record
	 * exists.
	 */
	private void checkSAOnOff(boolean checkNonSerialised, boolean checkParent, boolean checkLifeOffset) throws MXException, RemoteException
	{
		DataBean treeds = app.getDataBean("plusasaonoff_tree_datasrc");		
		if (treeds == null)
			throw new MXApplicationException("plusaasset", "nullSAOnOff");
		else if (treeds.getMbo() == null)
			throw new MXApplicationException("plusavtree", "emptyDeleted");
		else
		{			
			MboRemote sao = treeds.getMbo();
			if (checkNonSerialised && ! sao.getBoolean("nonserialized"))
				throw new MXApplicationException("plusaasset", "notNonSerializedBuildPosition");
			else if (!checkNonSerialised && sao.getBoolean("nonserialized"))
				throw new MXApplicationException("plusaasset", "nonSerializedBuildPosition");
			if (checkParent && sao.isNull("parentassetid"))
				throw new MXApplicationException("plusaasset", "nullParentAsset");
			if (checkLifeOffset && ! ((PlusASAOnOffRemote) sao).lifeOffsetsEnabled())
				throw new MXApplicationException("plusaasset", "lifeOffsets");
			
			if (! sao.isNull("assetid"))
	        {
				MboRemote asset = sao.getMboSet("ASSET").getMbo(0);
				if (asset != null)
		        {
					//we need to determine if the asset has been at the site when we want to
					//perform an operation as of the asof date. we look at the asset's site move
					//transactions with datemoved before the asof date: moving away from the site
					//makes it unstable, moving back to the site makes it stable again
					MboSetRemote movedAT = asset.getMboSet("$MOVED_ASSETTRANS", "ASSETTRANS", 
						"assetid=:assetid and (siteid=:siteid or tositeid=:siteid) and siteid <> tositeid and " 
						+ "transtype in (:&synonymlist&_assettranstype[MOVED])");
					movedAT.setOrderBy("datemoved");
					movedAT.reset();
					
					String assetAsofSite = null;
					boolean stableSite = true;
					String badAsset = sao.getString("assetnum");
					String badSite = null;
					// The as-of date comes from this bean's record; when it is null, the server's
					// current date is used, so a cleared date behaves as now.
					Date asofDate = this.getMbo().getDate("plusaasofdate");
					if (asofDate == null) asofDate = MXServer.getMXServer().getDate();
					MboRemote mMat;
					for (int i = 0; (mMat = movedAT.getMbo(i)) != null; i++)
					{
						if (mMat.getString("siteid").equals(sao.getString("siteid")) && 
							! mMat.getString("siteid").equals("tositeid") && asofDate.after(mMat.getDate("datemoved")))
						{
							badSite = mMat.getString("tositeid");
							stableSite = false;
						}
						if (mMat.getString("tositeid").equals(sao.getString("siteid")) && 
							asofDate.after(mMat.getDate("datemoved")))
							stableSite = true;
					}
					if (!stableSite)
					{
						Object[] params = {badAsset, badSite};
						// With bidi enabled, each message parameter is wrapped for display using
						// the asset's attribute and the user's language code.
						if (BidiUtils.isBidiEnabled())
		            	{
		            		params[0] = BidiUtils.buildAndPush(asset.getName(), "assetnum", (String)params[0], asset.getUserInfo().getLangCode());
		            		params[1] = BidiUtils.buildAndPush(asset.getName(), "siteid", (String)params[1], asset.getUserInfo().getLangCode());
		            	}
		            	throw new MXApplicationException("plusaasset", "invalidTransDateAsset", params);
					}
		        } 
	        }
			
			if (! sao.isNull("parentassetid"))
	        {
				// Uses the same rules as the asset check above, applied to the PARENTASSET record.
				// Transactions are still compared with the on/off record's site, and the error
				// names the parent asset under invalidTransDateParent.
				MboRemote asset = sao.getMboSet("PARENTASSET").getMbo(0);
				if (asset != null)
		        {
					//same site check as above, for the parent asset
					MboSetRemote movedAT = asset.getMboSet("$MOVED_ASSETTRANS", "ASSETTRANS", 
							"assetid=:assetid and (siteid=:siteid or tositeid=:siteid) and siteid <> tositeid and " 
							+ "transtype in (:&synonymlist&_assettranstype[MOVED])");
					movedAT.setOrderBy("datemoved");
					movedAT.reset();
					
					String assetAsofSite = null;
					boolean stableSite = true;
					String badAsset = asset.getString("assetnum");
					String badSite = null;
					Date asofDate = this.getMbo().getDate("plusaasofdate");
					if (asofDate == null) asofDate = MXServer.getMXServer().getDate();
					MboRemote mMat;
					for (int i = 0; (mMat = movedAT.getMbo(i)) != null; i++)
					{
						if (mMat.getString("siteid").equals(sao.getString("siteid")) && 
							! mMat.getString("siteid").equals("tositeid") && asofDate.after(mMat.getDate("datemoved")))
						{
							badSite = mMat.getString("tositeid");
							stableSite = false;
						}
						if (mMat.getString("tositeid").equals(sao.getString("siteid")) && asofDate.after(mMat.getDate("datemoved")))
							stableSite = true;
					}
					if (!stableSite)
					{
						Object[] params = {badAsset, badSite};
						if (BidiUtils.isBidiEnabled())
		            	{
		            		params[0] = BidiUtils.buildAndPush(asset.getName(), "assetnum", (String)params[0], asset.getUserInfo().getLangCode());
		            		params[1] = BidiUtils.buildAndPush(asset.getName(), "siteid", (String)params[1], asset.getUserInfo().getLangCode());
		            	}
		            	throw new MXApplicationException("plusaasset", "invalidTransDateParent", params);
					}
		        } 
	        }
			
			
		}
	}

	
	/**
	 * Overrides to catch as of date change event and refresh tree
	 */
	public int setvalue() throws MXException, RemoteException {
	    super.setvalue();
	    // The request parameter "property" names the event property to read, with "dataattribute"
	    // as the fallback; that property's value is the attribute the user just changed.
	    String dataattribute = clientSession.getRequest().getParameter("property");
	    if (WebClientRuntime.isNull(dataattribute)) {
	        dataattribute = "dataattribute";
	    }
	    String value = 
	        clientSession.getCurrentEventHandler().getProperty(dataattribute);

	    // Changing the as-of date marks it as amended, so install/remove will keep it, and queues
	    // a tree refresh.
	    if (value.equalsIgnoreCase("plusaasofdate")) {
	    	isAsOfDateModified = true;
	        refreshViewTree();
	    }
	    
	    // Any of the three projection fields causes the meter usage table to redraw; this check
	    // runs even when the as-of date branch above also ran.
	    if (value.equalsIgnoreCase("PLUSAPROJECTIONDATE") || value.equalsIgnoreCase("PLUSAPROJFREQUENCY") || value.equalsIgnoreCase("PLUSAPROJFREQUIT")) 
	    		refreshMeterUsageTable();
	    return EVENT_HANDLED;
	}
	
	public synchronized void setValue(int fieldId, String value, MboRemote owner) throws MXException {
		// The comparison is made on the value argument. When it equals "plusaperspective", the
		// perspective tree bean is notified before the base setValue runs, and only when both the
		// control and its bean exist.
		if (value.equalsIgnoreCase("plusaperspective")) {
    		PlusATableTree ttree = (PlusATableTree) clientSession.getControlInstance("asset_perspective_tree");
    		if(ttree!=null)
    		{
    			PlusAAssetPerspectiveTableTreeBean vTreeBean =
    				(PlusAAssetPerspectiveTableTreeBean) ttree.ttreeBean;
    			if(vTreeBean!=null)
    				vTreeBean.perspectiveChange();
    		}
    	}
		
		// The meter usage refresh happens after the base setValue, so the table redraws with the
		// value already set.
		super.setValue(fieldId, value, owner);
		
		// PM specific - re-create meterusage table when any of the field below change
		if (value.equalsIgnoreCase("PLUSAPROJECTIONDATE") || value.equalsIgnoreCase("PLUSAPROJFREQUENCY") || value.equalsIgnoreCase("PLUSAPROJFREQUIT")) 
			refreshMeterUsageTable();
		
	}
	
	/**
	 * The amended flag is cleared even without save access; in that case 2 is returned and the
	 * date itself is left unchanged.
	 */
	public int now()  throws RemoteException, MXException
	{
		isAsOfDateModified = false;
		
		if (!app.hasSaveAccess())
			return 2;
		setAsOfDateToNowAndRefreshVTree();
		return EVENT_HANDLED;
	}
	
	public void setAsOfDateToNowAndRefreshVTree() throws MXException, RemoteException
	{
		// Ensure BOM changes saved first, so first node on vtree will reflect any new structure
		app.getDataBean("plusasaonoff_tree_datasrc").save();
		
		// Clear the as of date so it stands for now
		getMbo().setValueNull("plusaasofdate");
		// The data change is fired before the tree update, so the page shows the cleared date that
		// checkSAOnOff and the tree read as the current date.
		fireDataChangedEvent();
		updateAssetTabWithVTreeValues();
	}
	
	/**
	 * The refresh is queued, so it runs after the current event finishes rather than immediately.
	 */
	private void refreshViewTree() throws MXException
	{
		WebClientEvent event = new WebClientEvent("refreshtree",
			"plusasaonoff_tree", "refreshall", clientSession);
		clientSession.queueEvent(event);
	}

	public int PREVIOUS() throws MXException
	{
		// The base navigation runs first, and then the tree is refreshed for the newly current
		// asset.
		int prev = super.PREVIOUS();
		refreshViewTree();
		return prev;
	}

	public int NEXT() throws MXException
	{
		// The base navigation runs first, and then the tree is refreshed for the newly current
		// asset.
		int next = super.NEXT();
		refreshViewTree();
		return next;
	}
	
	
	/*
	 * Quick search: warns when the searched asset is not a CM asset and, when asset
	 * attribute security is active, limits the results to assets the user's groups may see.
	 */
	public int find() throws MXException, RemoteException
	{
		DataBean rb = app.getResultsBean();
	    MboRemote rbm = rb.getMboOrZombie();
	    // The CM warning check and the "operator" bypass apply only when the results bean has a
	    // record. With the bypass, the base find runs without the security filter or the tab
	    // switch.
	    if (rbm != null) {
	        validateIfAssetIsCMAsset(rbm);
	        if (rbm.getMboValueInfoStatic("operator") != null) {
	            return super.find();
	        }
	    }
    
		
		//If attribute security is active, only show the assets the user is allowed to see
		if(isAssetAttributeSecurityActive())
		{
			WebClientEvent event = clientSession.getCurrentEvent();
			ControlInstance searchControl = event.getWebClientSession().getControlInstance(event.getTargetId());
			// The quick search text is upper-cased only for the security filter. The asset number
			// goes in through SqlFormat typed as ASSET.ASSETNUM rather than as raw text.
			String searchField = searchControl.getProperty("quicksearchvalue");
			searchField = searchField.toUpperCase();
			String where;
			where = "where ((assetid in (select assetid from plusacmattrchange where (attrid in "
					+ "(select plusacmattrid from plusaattrestriction where groupname in "
					+ "(select groupname from groupuser where userid=" + "upper('"
					+ clientSession.getUserInfo().getUserName() + "')))";
					
			where += " and attrvid in "
					+ "(select plusacmattrvid from plusaattrestriction where groupname in "
					+ "(select groupname from groupuser where userid="
					+ "upper('"
					+ clientSession.getUserInfo().getUserName()
					+ "')))))) or assetid not in (select assetid from plusacmattrchange)";
					
				where += " or assetid in (select assetid from plusacmattrchange where (attrid "
						+ "in (select plusacmattrid from plusacmattr where secrestr = 0))))";
				SqlFormat assetFilter = new SqlFormat("assetid in (select assetid from asset where assetnum = :1)");
				assetFilter.setObject(1, "ASSET", "ASSETNUM", searchField);
				where += " and " + assetFilter.format();
			//apply this where to the results bean 
			rb.setUserWhere(where);
			// The filtered results are counted before the base find, and norecord is thrown when
			// nothing visible matches.
			rb.reset();
			if(rb.count() == 0)
			{
				throw new MXApplicationException("system", "norecord");
			}
		}
		int count = super.find();
		// rbm is the record captured before the search. The page moves to the plusaview tab only
		// when aviation is installed and that record has a category.
		if (PlusACMUtility.isAviationInstalled() && rbm != null &&
				!rbm.isNull("PLUSACATID"))
			clientSession.getCurrentApp().getCurrentPage().gotoTab("plusaview");
		return count;
	}
	
	protected void validateIfAssetIsCMAsset(MboRemote rbm) throws MXException, RemoteException
	{   
		WebClientEvent event = clientSession.getCurrentEvent();
		ControlInstance searchControl = event.getWebClientSession().getControlInstance(event.getTargetId());
		// This lookup uses the raw quick search text, without upper-casing, as an exact assetnum
		// match. When no asset matches, getMbo(0) is null, the instanceof test fails, and no
		// warning is added.
		String assetNum = searchControl.getProperty("quicksearchvalue");
	    MboSetRemote mboSetRemote = MXServer.getMXServer().getMboSet("ASSET", rbm.getUserInfo());
		SqlFormat sqlf = new SqlFormat("assetnum=:1");
		sqlf.setObject(1, "ASSET", "ASSETNUM", assetNum);
		mboSetRemote.setWhere(sqlf.format());
		mboSetRemote.reset();
		MboRemote searchResult = mboSetRemote.getMbo(0);
		String disablePlusAMsg = MXServer.getMXServer().getProperty(disableMessage);
		// The warning is added only for a PlusAAssetRemote with no plusacatid, when aviation is
		// not installed and the disable property is absent or not "1". A warning does not stop the
		// search.
		if(searchResult instanceof PlusAAssetRemote && searchResult.isNull("plusacatid") && !PlusACMUtility.isAviationInstalled()
					&& (disablePlusAMsg == null || ( disablePlusAMsg != null && !"1".equalsIgnoreCase(disablePlusAMsg))))
		{
			clientSession.addWarning(new MXApplicationWarningException("plusaasset", "NotACMAsset"));
		}
	}
	
	private boolean appOnViewTab()
	{
		// Returns true only when the "maintabs" group exists, has a current tab, and that tab's id
		// is "view_tab", in any case; every other case gives false.
		TabGroup tabGroup = (TabGroup)clientSession.getCurrentApp().getCurrentPage().getControlInstance("maintabs");
		if(tabGroup!=null)
		{
			Tab currentTab = tabGroup.getCurrentTab();
			if(currentTab!=null)
			{
				String tabId = currentTab.getId();
				if(tabId!=null && tabId.equalsIgnoreCase("view_tab"))
					return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Runs a query on every call: security counts as active when at least one PLUSACMATTR row has
	 * secrestr bound to :yes. initializeApp and find both call it.
	 */
	boolean isAssetAttributeSecurityActive() throws MXException, RemoteException
	{
		MboSetRemote pass = clientSession.getMXSession().getMboSet("PLUSACMATTR");
		pass.setWhere("secrestr=:yes");
		pass.reset();
		if(pass.isEmpty())
			return false;
		return true;
	}
	
	/**
	 * Error when no status flag is checked. A null flag counts as unchecked.
	 * Example: only ACTIVE and PARTIAL checked builds "ACTIVE,PARTIAL," and the final comma is cut
	 * before it goes into the synonym list.
	 */
	public int refreshView() throws RemoteException, MXException
	{
		MboRemote assetRec = app.getAppBean().getMbo();
		String status = "";
		//Throw an error message if none of the status checkboxes are selected
		if( !assetRec.isNull("PLUSASOACTIVE") && !assetRec.getBoolean("PLUSASOACTIVE") &&
			!assetRec.isNull("PLUSASOFULEMB") && !assetRec.getBoolean("PLUSASOFULEMB") &&
			!assetRec.isNull("PLUSASOPAREMB") && !assetRec.getBoolean("PLUSASOPAREMB") &&
			!assetRec.isNull("PLUSASONOTAP") && !assetRec.getBoolean("PLUSASONOTAP"))
		{
			throw new MXApplicationException("plusaasset","NoSelectOptionMod");
		}
		else
		{
		if(assetRec!=null && !assetRec.isNull("PLUSASOACTIVE") && assetRec.getBoolean("PLUSASOACTIVE"))
			status = status + "ACTIVE,";
		if(assetRec!=null && !assetRec.isNull("PLUSASOFULEMB") && assetRec.getBoolean("PLUSASOFULEMB"))
			status = status + "COMPLETE,";
		if(assetRec!=null && !assetRec.isNull("PLUSASOPAREMB") && assetRec.getBoolean("PLUSASOPAREMB"))
			status = status + "PARTIAL,";
		if(assetRec!=null && !assetRec.isNull("PLUSASONOTAP") && assetRec.getBoolean("PLUSASONOTAP"))
			status = status + "NOT APPLICABLE,";
		if (status.length() == 0)
			throw new MXApplicationException("plusaasset","NoSelectOptionMod");
		//strip out the final comma
		String addendum = "assetid=:assetid and siteid=:siteid and status in (:&synonymlist&_plusatrassetstatus["+status.substring(0,status.length()-1)+"])";
		// The current asset record supplies :assetid and :siteid, so only its own status rows are
		// shown.
		SqlFormat sqf_table1 = new SqlFormat(assetRec, addendum);
		app.getDataBean("modstatus_table").getMboSet().setUserWhere(sqf_table1.format());
		app.getDataBean("modstatus_table").getMboSet().reset();
		// Each table is re-queried with its new user where clause and then saved, refreshed and
		// reloaded so the page shows the new rows.
		app.getDataBean("modstatus_table").getMboSet().save();
		app.getDataBean("modstatus_table").refreshTable();
		app.getDataBean("modstatus_table").reloadTable();
				
		if(assetRec!=null)
		{
			// Children are the assets found by getHierarchicalAssets, minus the asset itself. When
			// there are none, the helper returns "null", so the clause becomes "assetid in (null)"
			// and matches nothing.
			String sql = "assetid in ("+getHierarchicalAssets(assetRec)+") and siteid=:siteid and assetid != :assetid and status in (:&synonymlist&_plusatrassetstatus["+status.substring(0,status.length()-1)+"])";
			SqlFormat q = new SqlFormat(assetRec, sql);
			app.getDataBean("modstatus_table_children").getMboSet().setUserWhere(q.format());
			app.getDataBean("modstatus_table_children").getMboSet().reset();
			app.getDataBean("modstatus_table_children").getMboSet().save();
			app.getDataBean("modstatus_table_children").refreshTable();
			app.getDataBean("modstatus_table_children").reloadTable();
		}
		}
		return 2;
	}
	
	/**
	 * When the platform code is 1, a CONNECT BY subquery is returned as text and runs inside the
	 * caller's IN clause. Any other platform runs a recursive WITH query here over JDBC and
	 * returns the ids as a literal list. Both walk plusasaonoff from the asset's own rows down
	 * through parentassetid, and distinct removes assets reached through several on/off rows.
	 */
	protected String getHierarchicalAssets(MboRemote mbo) throws RemoteException, MXException, MXSystemException
	{
		// Oracle: return a hierarchical subquery; other platforms: run a recursive query and return the ids
		if (MXServer.getMXServer().getDBPlatform() == 1)
		{
			
			StringBuffer sqlbuf = new StringBuffer();
			sqlbuf.append("select distinct assetid from plusasaonoff ")
			.append(" where assetid is not null").append(
				" start with assetid = (select assetid from asset where assetnum = :assetnum and siteid = :siteid)")
				.append(" connect by prior assetid = parentassetid");
			SqlFormat oraSqf = new SqlFormat(mbo, sqlbuf.toString());
			return oraSqf.format();
		}

		StringBuffer sqlbuf = new StringBuffer();

		sqlbuf.append("with temptab ( ");
		sqlbuf.append("   plusasaonoffid, assetid, parentassetid, siteid ");
		sqlbuf.append(") as ( ");
		sqlbuf.append("   select ");
		sqlbuf.append("   plusasaonoffid, assetid, parentassetid, siteid ");
		sqlbuf.append("   from plusasaonoff ");
		sqlbuf.append("   where assetid = ( ");
		sqlbuf.append("      select ");
		sqlbuf.append("      assetid ");
		sqlbuf.append("      from asset ");
		sqlbuf.append("      where assetnum = :assetnum and siteid=:siteid");
		sqlbuf.append("   ) ");
		sqlbuf.append("   union ");
		sqlbuf.append("   all ");
		sqlbuf.append("   select ");
		sqlbuf.append("   sub.plusasaonoffid, sub.assetid, sub.parentassetid, sub.siteid ");
		sqlbuf.append("   from plusasaonoff sub, temptab super ");
		// Each recursive step adds the on/off rows whose parent is an asset already found,
		// restricted to the same site, so the walk stays within one site.
		sqlbuf.append("   where sub.parentassetid = super.assetid and sub.siteid=super.siteid ");
		sqlbuf.append(") ");
		sqlbuf.append("select ");
		sqlbuf.append("distinct assetid ");
		sqlbuf.append("from temptab ");
		sqlbuf.append("where assetid is not null ");
		
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet results = null;
		String choppedItems = "";
		SqlFormat sqf = new SqlFormat(mbo, sqlbuf.toString());
		try
		{
			// The connection comes from the user's connection key. The finally block closes the
			// statement and results and frees the connection even when the query fails.
			conn = MXServer.getMXServer().getDBManager().getConnection(mbo.getUserInfo().getConnectionKey());
			stmt = conn.prepareStatement(sqf.format()); 
			
			results = stmt.executeQuery(); 
			while(results.next())
			{
				long assetId = results.getLong(1);
				// Example: ids 10, 11 and 12 build "10,11,12,"; the final comma is cut below,
				// giving "10,11,12".
				choppedItems = choppedItems + assetId + ("," );
			}
		}
		
		catch(SQLException e)
		{
			// The SQL error is logged and then rethrown as an MXSystemException with the cause
			// attached, so callers never receive a partial list.
			PlusALog.getInstance(mbo.getUserInfo())
			.error(e);

				throw new MXSystemException("system", "sqlWithIdentifier", e);
		}
		finally {
			
			Rap.closeQuietly(stmt, results);
			MXServer.getMXServer().getDBManager().freeConnection(mbo.getUserInfo().getConnectionKey());
		}
		//need to strip final comma off...
		if (choppedItems.length() == 0)
			return "null";
		return choppedItems.substring(0, choppedItems.length() - 1);
	}
	
	/**
	 * The flag is set on the app bean's asset. The maintenance plan bean, cast to
	 * PlusAMaintenanceEventBean, is then told to rebuild its where clause and is refreshed. Data
	 * and structure events fire on it, on the app bean and on this bean so that all three redraw.
	 */
	public int showCheckContent() throws MXException, RemoteException
	{
		//Show the unassociated checks for the asset record
		app.getAppBean().getMbo().setValue("PLUSASHOWCHECKCONTENT",true);
		//reinitialise the where clause of the maintenance plan table
		PlusAMaintenanceEventBean db = (PlusAMaintenanceEventBean)app.getDataBean("maintenance_plan_table");
		db.setInitialiseWhereClause(true);
		db.fireDataChangedEvent();
		db.fireStructureChangedEvent();
		db.refreshTable();
		DataBean db2 = app.getAppBean();
		db2.fireDataChangedEvent();
		db2.fireStructureChangedEvent();
		fireDataChangedEvent();
		fireStructureChangedEvent();
		return 2;
	}
	
	/**
	 * Identical to showCheckContent except that the flag is set to false, which hides the
	 * unassociated checks again.
	 */
	public int hideCheckContent() throws MXException, RemoteException
	{
		//Hide the unassociated checks for the asset record
		app.getAppBean().getMbo().setValue("PLUSASHOWCHECKCONTENT",false);
		//reinitialise the where clause of the maintenance plan table
		PlusAMaintenanceEventBean db = (PlusAMaintenanceEventBean)app.getDataBean("maintenance_plan_table");
		db.setInitialiseWhereClause(true);
		db.fireDataChangedEvent();
		db.fireStructureChangedEvent();
		db.refreshTable();
		DataBean db2 = app.getAppBean();
		db2.fireDataChangedEvent();
		db2.fireStructureChangedEvent();
		fireDataChangedEvent();
		fireStructureChangedEvent();
		return 2;
	}
	
	/**
	 * Does nothing when the tree data source is absent. On the first call the message return is
	 * negative, and throwing the yes/no/cancel exception shows the prompt; the event comes back
	 * with the user's answer.
	 */
	public int ACTDATEREV() throws MXException, RemoteException
	{
		WebClientEvent event = clientSession.getCurrentEvent();
				    
		//Show the Confirmation Dialog Box
		DataBean treeDB = app.getDataBean("plusasaonoff_tree_datasrc");
		if (treeDB!=null)
		{
			MboRemote treeMbo = treeDB.getMbo();
			int confirmReturn = event.getMessageReturn();
			if(confirmReturn < 0)
			{
				//First time here- we show the confirmation dialog box!
				throw new MXApplicationYesNoCancelException("activedaterevcontinue", "plusaasset", "activedaterev");
			}
			else if(confirmReturn == 2)
			{
				((PlusAAssetRemote)this.getMbo()).updateActiveDateReviewed(treeMbo, new ArrayList());
				treeMbo.getThisMboSet().save();
				app.getDataBean("maintenance_plan_table").getMboSet().reset();
				app.getDataBean("maintenance_plan_table").fireDataChangedEvent();
				app.getDataBean("maintenance_plan_table").fireChildChangedEvent();
				app.getDataBean("maintenance_plan_table").fireStructureChangedEvent();
				app.getDataBean("maintenance_plan_table").refreshTable();
				app.getDataBean("maintenance_plan_table").reloadTable();
				return 2;
			}
			else if(confirmReturn == MXApplicationYesNoCancelException.CANCEL)
			{
				return 2;
			}
		}
		return 2;
	}
	
	/**
	 * Does nothing when the page has no meter usage table.
	 */
	private void refreshMeterUsageTable() throws MXException
	{
		DataBean db = app.getDataBean("meterusage_table");
		if(db != null)
			db.refreshTable();
	}

	/**
	 * Setting the selected node again at its own index makes the tree recompute its content when
	 * the user changes tabs; with no control or no bean, nothing happens.
	 */
	public int viewTabChanged() throws MXException, RemoteException
	{
		ControlInstance vtree = clientSession.getControlInstance("plusasaonoff_tree");
		if (vtree != null)
		{
			PlusATableTreeControlBean treeCtrlBean = (PlusATableTreeControlBean) vtree.getDataBean();
			if(treeCtrlBean!=null)
				treeCtrlBean.setSelectedNode(treeCtrlBean.getSelectedNodeIndex());
		}
		return EVENT_HANDLED;
	}
	
	public boolean canExit() throws MXException, RemoteException
    {
		// Marking the app record modified first makes the base exit check see pending tree changes
		// as unsaved work.
		setTreeDatasrcModified("plusasaonoff_tree_datasrc");
        return super.canExit();
    }
	
	/**
	 * Marks the main bean's current record modified only when the named data source exists and has
	 * something to save; in every other case nothing changes. A RemoteException is printed and not
	 * rethrown.
	 */
	private void setTreeDatasrcModified(String dsName) throws MXException
	{
		DataBean treeds = app.getDataBean(dsName);
		if (treeds != null && treeds.toBeSaved())
		{
			try {
				app.getDataBean().getMbo().setModified(true);
			} catch (RemoteException re) {
				re.printStackTrace();
			}
		}
	}
}
