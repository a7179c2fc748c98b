package psdi.plusa.webclient.beans.workpackage;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusa.app.asset.PlusAAssetRemote;
import psdi.plusa.app.asset.PlusAAssetServiceRemote;
import psdi.plusa.app.plusalf.PlusALFEventProjectionRemote;
import psdi.plusa.app.plusalf.PlusALFEventProjectionSetRemote;
import psdi.plusa.app.plusalf.PlusALFEventRemote;
import psdi.plusa.app.plusalf.PlusALFEventSetRemote;
import psdi.plusa.app.workpackage.PlusAWorkPackageRemote;
import psdi.plusa.orapiranha.PlusACMUtility;
import psdi.plusa.util.PlusARapDate;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlInstance;

/**
 *	Dialog bean for finding task cards/WO to add to a work package
 */
public class PlusAWPAddTasksWODialogBean extends DataBean
{
	// remember the run ID so that it's not recreated between different queries
	private long projectionRunID = 0;
	private static final String FIELD_INCWOWITHOUTTASK = "INCWOWITHOUTTASK";
	private static final String FIELD_INCCHILDREN = "INCCHILDREN";
	private static final String FIELD_INCTASKCARDWOS = "INCTASKCARDWOS";
	private static final String OPERATORS_DOMAINID = "CHKSEARCHCRITERIA";
	public static final String FIELD_PLUSAMPMTYPE = "PLUSAMPMTYPE";
	public static final String FIELD_PLUSATASKSOURCE = "PLUSATASKSOURCE";
	public static final String FIELD_PLUSAATACODE = "PLUSAATACODE";
	public static final String FIELD_PLUSACRAFT = "PLUSACRAFT";
	public static final String FIELD_PLUSAWORKSTATION = "PLUSAWORKSTATION";
	public static final String FIELD_PLUSAPHASE = "PLUSAPHASE";
	private static final String FIELD_PLUSAOUTOFPHASE = "PLUSAOUTOFPHASE";
	public static final String FIELD_FREQTYPE1 = "FREQTYPE1";
	public static final String FIELD_FREQUNIT1 = "FREQUNIT1";
	public static final String FIELD_FROM1 = "FROM1";
	public static final String FIELD_TO1 = "TO1";
	public static final String FIELD_DUEIN1 = "DUEIN1";
	public static final String FIELD_SEARCHCRITERIA1 = "SEARCHCRITERIA1";
	public static final String FIELD_FREQTYPE2 = "FREQTYPE2";
	public static final String FIELD_FREQUNIT2 = "FREQUNIT2";
	public static final String FIELD_FROM2 = "FROM2";
	public static final String FIELD_TO2 = "TO2";
	public static final String FIELD_DUEIN2 = "DUEIN2";
	public static final String FIELD_SEARCHCRITERIA2 = "SEARCHCRITERIA2";
	public static final String FIELD_FREQTYPE3 = "FREQTYPE3";
	public static final String FIELD_FREQUNIT3 = "FREQUNIT3";
	public static final String FIELD_FROM3 = "FROM3";
	public static final String FIELD_TO3 = "TO3";
	public static final String FIELD_DUEIN3 = "DUEIN3";
	
	public static final String OPERATOR_AND = "AND";

	public static final String OPERATOR_OR = "OR";
	
	public static final String FIELD_PLUSPCUSTOMER = "PLUSPCUSTOMER";	
	
	public static final String FIELD_PLUSPAGREEMENT = "PLUSPAGREEMENT";		
	/**
	 * Initialize the data bean
	 * 
	 */
	protected void initialize() throws MXException, RemoteException
	{
		super.initialize();
		
		MboRemote owner = this.getMbo().getOwner();
		
		// check that we can edit the work package
		if (owner instanceof PlusAWorkPackageRemote)
		{
			((PlusAWorkPackageRemote)owner).validateIfTasksCanBeAddedOrDeleted(); 
			
			// if we are currently editing a work package, flag the asset's projection criteria as modified and reset them
			MboRemote asset = owner.getMboSet("PLUSAASSET").getMbo(0);
			// Flagging the criteria as modified makes the first search in this dialog run a
			// projection.
			if (asset != null)
			{
				asset.setValue("PLUSAISPROJCRITMODIFIED",true, MboConstants.NOACCESSCHECK);
				
				((PlusAAssetRemote)asset).resetProjectionCriteria();
			}
			
			DataBean dbProjectionTable = getProjectionTableDataBean();
			// The table stays hidden until a search filters it by run id.
			dbProjectionTable.getMboSet().setWhere("1=2"); // hide the table
			dbProjectionTable.reset();
		}
	}


	/**
	 * get the bean for the Projection table
	 * @return
	 */
	protected DataBean getProjectionTableDataBean() throws RemoteException, MXException
	{
		DataBean db = null;
		
		ControlInstance controlInstance = clientSession.getControlInstance("maint_projection_table");
		if ( controlInstance != null)
		{
			db = controlInstance.getDataBean();
		}
		
		return db;
	}
	
	
	/**
	 * get the bean for the WO table
	 * @return
	 */
	protected DataBean getChildTableDataBean() throws RemoteException, MXException
	{
		DataBean db = null;
		
		ControlInstance controlInstance = clientSession.getControlInstance("adtcwotowp_Table");
		if ( controlInstance != null)
		{
			db = controlInstance.getDataBean();
		}
		return db;
	}	
	
	/**
	 * get the Mbo Set of the WO table
	 * @return
	 */	
	protected PlusALFEventSetRemote getChildTableMboSet() throws RemoteException, MXException
	{
		PlusALFEventSetRemote set = null;
		DataBean dbTable = getChildTableDataBean();
		if ( (dbTable!=null) && (dbTable.getMboSet()!=null) && (dbTable.getMboSet() instanceof PlusALFEventSetRemote) )
		{
			set = (PlusALFEventSetRemote)dbTable.getMboSet();
		}
		
		return set;
	}	

	/**
	 * convenience method for QBE search
	 * 
	 * @param set
	 * @param attribute
	 */
	protected void addQbeCriteriaIfNeeded(PlusALFEventSetRemote set, String attribute) throws RemoteException, MXException
	{
		addQbeCriteriaIfNeeded(set, attribute, null);
	}
	
	/**
	 * convenience method for QBE search
	 * 
	 * @param set
	 * @param attribute
	 * @param attributePrefix relationship prefixed to the attribute, if any
	 */
	protected void addQbeCriteriaIfNeeded(MboSetRemote set, String attribute, String attributePrefix) throws RemoteException, MXException
	{
		String value = getDefaultedQBEString(attribute, null);
		if (value != null)
		{
			// A null or blank prefix puts the QBE on the attribute itself.
			if ( attributePrefix == null || attributePrefix.trim().length() == 0 )
			{
			set.setQbe(attribute,value);
			}
			else
			{
				set.setQbe(attributePrefix + "." + attribute,value);
			}
		}
	}

	/**
	 * show only projection event that are not already linked to work package
	 * as task cards or work orders.
	 * 
	 * @param set
	 */
	protected void setSearchCriteriaOnMboSet(
			MboSetRemote set, 
			Collection<Date> dates,
			Collection<FrequencyCriteria> fCriteria
		) throws RemoteException, MXException
	{
		
		// The dialog's Mbo must have an owner. Without one, this line fails with a
		// NullPointerException.
		boolean wpAssetDefined = !(getMbo().getOwner().isNull("assetnum"));
		
		boolean includeChildren = this.getBoolean(FIELD_INCCHILDREN);
		boolean incWoWithoutTask = this.getBoolean(FIELD_INCWOWITHOUTTASK);
		
		// :&OWNER& is resolved by the SqlFormat built on the dialog's Mbo, so it refers to the
		// work package.
		StringBuilder where = new StringBuilder("siteid=:&OWNER&.siteid");
		// Including children drops the asset filter, which leaves every asset on the site.
		if (wpAssetDefined && !includeChildren ) {
			where.append(" and assetnum = :&OWNER&.assetnum");
		} 
		where.append(" and (wonum is null or wonum in (");
			where.append("select wonum from workorder where wonum = plusalfeventprojection.wonum and workorder.siteid = plusalfeventprojection.siteid ");
			where.append(" and (pmnum is not null or (pmnum is null and plusareferenceid is null)) ");
			where.append(") ");
		where.append(") ");
		if ( !incWoWithoutTask )
		{
			// only task card events whose task card is not yet in the work package
			where.append(" and (pmuid is not null and pmuid not in (select pmuid from plusawrkpckgcontent where pmuid is not null and wpnum=:1 and siteid=:2))");
		}
		else
		{
			// also events without task card whose work order is not in a work package
			where.append(" and ((pmuid is null and wonum not in (select wonum from plusawrkpckg)) " 
			+ " or (pmuid is not null and pmuid not in (select pmuid from plusawrkpckgcontent where  pmuid is not null and wpnum=:1 and siteid=:2)))");
		}
		
		// by frequency
		if ( !fCriteria.isEmpty() )
		{
			where.append(" and ");
			where.append("(");
			
			// The cast needs a List. getAndValidateFrequencyCriterias returns an ArrayList, which
			// is kept in the user's order.
			addFrequencyCriteria(((List<FrequencyCriteria>)fCriteria), where, 0);
			
			where.append(")");
		}
		
		// build final where clause from query 
		SqlFormat sqf = new SqlFormat(this.getMbo(), where.toString());
		// Both subqueries use :1 and :2, which are bound to the owning work package's wpnum and
		// siteid.
		sqf.setObject(1, "plusawrkpckgcontent", "wpnum", getMbo().getOwner().getString("wpnum"));
		sqf.setObject(2, "plusawrkpckgcontent", "siteid", getMbo().getOwner().getString("siteid"));		
		
		set.setUserWhere(sqf.format());
		// The QBE is cleared after the user where clause is set and before the QBE values from the
		// dialog are added. Adding QBE earlier would be wiped.
		set.resetQbe();
		
		// add qbe if needed
		addQbeCriteriaIfNeeded(set,FIELD_PLUSAMPMTYPE,"PM");
		addQbeCriteriaIfNeeded(set,FIELD_PLUSATASKSOURCE,"PM");
		addQbeCriteriaIfNeeded(set,FIELD_PLUSAATACODE,"PM");
		addQbeCriteriaIfNeeded(set,FIELD_PLUSACRAFT,"PM");
		addQbeCriteriaIfNeeded(set,FIELD_PLUSAWORKSTATION,"PM");
		addQbeCriteriaIfNeeded(set,FIELD_PLUSAPHASE,"PM");
		addQbeCriteriaIfNeeded(set,FIELD_PLUSAOUTOFPHASE,"PM");
		
		// The customer and agreement filters apply only when aviation is installed.
		if (PlusACMUtility.isAviationInstalled()) {
		
		addQbeCriteriaIfNeeded(set,FIELD_PLUSPCUSTOMER,"WORKORDER");
		addQbeCriteriaIfNeeded(set,FIELD_PLUSPAGREEMENT,"WORKORDER");		
		}
	}
	
	/**
	 * used to create the where clause of set
	 * each criteria is appended in parentheses, chained to the next one by 'and' or 'or ('
	 * @param fCriterias
	 * @param sb
	 * @param position
	 */
	protected void addFrequencyCriteria(List<FrequencyCriteria> fCriterias, StringBuilder sb, int position)
	{
		if ( position <= -1 ) { return; }
		if ( position < fCriterias.size() )
		{
			// The index is moved past the current criterion before the recursive calls, so each
			// call starts at the next one.
			FrequencyCriteria fc = fCriterias.get(position++);
			sb.append("(");
			sb.append(fc.getWhereclause());
			sb.append(")");
			// A criterion whose operator is neither OR nor AND ends the chain, and the criteria
			// after it are not appended.
			if ( position < fCriterias.size() )
			{
				if ( fc.isOr() )
				{
					// An OR opens a parenthesis that closes only after every later criterion, so
					// [A or, B and, C] gives "(A) or ((B) and (C) )", and B and C stay grouped
					// against A.
					sb.append(" or ("); // start a new following sub-query
					addFrequencyCriteria(fCriterias,sb,position);
					sb.append(" )");
				}
				else if ( fc.isAnd() )
				{
					// An AND adds no grouping, so [A and, B or, C] gives "(A) and (B) or ((C) )".
					// SQL binds the AND first, which reads as (A and B) or C.
					sb.append(" and ");
					addFrequencyCriteria(fCriterias,sb,position);
				}
			}
		}
	}
	
	
	/**
	 * get Frequency Occurrence Criteria from UI
	 * elmt are OR'd and AND'd
	 * the next criteria is only read when the previous one has an operator
	 * @param dates collects the from/to dates of the criteria
	 * @return
	 */
	protected Collection<FrequencyCriteria> getAndValidateFrequencyCriterias(Collection<Date> dates) throws RemoteException, MXException
	{
		// Date indexes start at 1, and each criterion moves the index on by the number of its
		// non-null from/to dates. For example, criterion 1 with from and to gives 3 for criterion
		// 2, and criterion 2 with only a to date gives 4 for criterion 3.
		int nextDateIndex =1;
		ArrayList<FrequencyCriteria> alCriterias = new ArrayList<FrequencyCriteria>();
		
		// Create a new search criteria
		FrequencyCriteria crc1 = new FrequencyCriteria(
				nextDateIndex, 
				dates, 
				getDefaultedToNullString(FIELD_FREQTYPE1), 
				getDefaultedToNullString(FIELD_FREQUNIT1), 
				getDefaultedToNulldate(FIELD_FROM1), 
				getDefaultedToNulldate(FIELD_TO1),
				getDefaultedToNullLong(FIELD_DUEIN1),
				getDefaultedToNullString(FIELD_SEARCHCRITERIA1)
		);

		// incr index for next dates programs
		nextDateIndex = crc1.getNextDateCriteriaIndex();
		
		// check if frequency criteria are valid..
		if ( !crc1.isEmpty() )
		{
			// An empty first row is skipped, not rejected. Rows 2 and 3 are read only when the
			// previous row names an operator, and then they must not be empty.
			if ( !crc1.isValid() ) { throw new MXApplicationException("plusamntpl", "invalidAndOrTreshIntCriteria" );}
			alCriterias.add(crc1);
		}
		
		// The second row is read whenever the first row has an operator, even if the first row
		// itself is empty.
		if (!crc1.hasNoOperator() )
		{
			FrequencyCriteria crc2 = new FrequencyCriteria(
					nextDateIndex,
					dates,
					getDefaultedToNullString(FIELD_FREQTYPE2), 
					getDefaultedToNullString(FIELD_FREQUNIT2), 
					getDefaultedToNulldate(FIELD_FROM2), 
					getDefaultedToNulldate(FIELD_TO2),
					getDefaultedToNullLong(FIELD_DUEIN2),
					getDefaultedToNullString(FIELD_SEARCHCRITERIA2)
			);
			
			// incr index for next dates programs
			nextDateIndex = crc2.getNextDateCriteriaIndex();
			if ( crc2.isValid() )
			{
				alCriterias.add(crc2);
			}
			else { throw new MXApplicationException("plusamntpl", "invalidAndOrTreshIntCriteria" );}
			
			if (!crc2.hasNoOperator() )
			{
				FrequencyCriteria crc3 = new FrequencyCriteria(
						nextDateIndex,
						dates,
						getDefaultedToNullString(FIELD_FREQTYPE3), 
						getDefaultedToNullString(FIELD_FREQUNIT3), 
						getDefaultedToNulldate(FIELD_FROM3), 
						getDefaultedToNulldate(FIELD_TO3),
						getDefaultedToNullLong(FIELD_DUEIN3),
						null // last criteria has no operator
				);
				
				if ( crc3.isValid() )
				{
					alCriterias.add(crc3);
				}
				else { throw new MXApplicationException("plusamntpl", "invalidAndOrTreshIntCriteria" );}
			}
		}
		
		return alCriterias;
	}
	
	/**
	 * Clears all selection criteria
	 * @throws MXException, RemoteException
	 * @return int state
	 */
	public int resetSearchCriterias() throws MXException, RemoteException
	{
		this.setValue(FIELD_INCCHILDREN, "false", MboConstants.NOACCESSCHECK);
		setValue(FIELD_INCWOWITHOUTTASK, "false", MboConstants.NOACCESSCHECK);
		// Three criteria rows are reset, but only rows 1 and 2 have an operator field.
		for(int i = 1; i < 4; i++)
		{
			setValue("FREQTYPE" + i, null, MboConstants.NOACCESSCHECK);
			setValue("FREQUNIT" + i, null, MboConstants.NOACCESSCHECK);
			setValue("FROM" + i, null, MboConstants.NOACCESSCHECK);
			setValue("TO" + i, null, MboConstants.NOACCESSCHECK);
			setValue("DUEIN"+i, null, MboConstants.NOACCESSCHECK);
			setValue("DUEIN"+i, null, MboConstants.NOACCESSCHECK);
			if ( i < 3)
			{
				setValue("SEARCHCRITERIA"+i, null, MboConstants.NOACCESSCHECK);
			}
		}
		
		clearQbeAttributes();
		
		return EVENT_HANDLED;
	}
	 
	/**
	 * Adds the selected (or all) projected events to the work package
	 * @throws MXException,RemoteException
	 * @return EVENT_CONTINUE when cancelled, EVENT_HANDLED otherwise
	 */
	public int execute() throws MXException, RemoteException
	{
		ControlInstance controlInstance = clientSession.getControlInstance("maint_projection_table");
		int count = controlInstance.getDataBean().count();
	
		boolean refreshTable = false;
		
		// execute only when there are records in table.
		if ( count > 0 ) 
		{
			MboRemote owner = this.getMbo().getOwner();
			ControlInstance db_table = controlInstance;		
			Vector<MboRemote> vSelect = db_table.getDataBean().getSelection();
			// Two selected rows that share a pmuid and both carry a work order are rejected before
			// the user is asked anything.
			checkTaskCardHasMultipeWOs(vSelect);
			
			// NULL means the user has not answered yet. A thrown MXApplicationYesNoCancelException
			// makes the client ask, and this method is then called again with the answer.
			int choice = MXApplicationYesNoCancelException.getUserInput(
					"ConfirmListActionId", 
					MXServer.getMXServer(), 
					clientSession.getUserInfo()
					);
			
			PlusALFEventProjectionSetRemote projectedEventsSet = null;
			
			PlusALFEventProjectionRemote projectedEvent = null;
			
			switch (choice)
			{
			case MXApplicationYesNoCancelException.NULL: // no answer yet: process the selection
				
				// With nothing selected, the user is asked whether to act on the whole table. An
				// answer of 2 processes every row, and any other answer does nothing.
				if ( vSelect.size() <= 0 ) 
				{
					// error message
					throw new MXApplicationYesNoCancelException("ConfirmListActionId","jspmessages","ConfirmListAction",new Object[] { Integer.valueOf(count) });
				}
				
			
				// When the work package does not accept existing work orders as they stand,
				// selected work orders in a parent/child hierarchy need confirmation first. A
				// cancel returns EVENT_CONTINUE with nothing copied.
				if ( ! owner.getBoolean("PLUSAADDEXWO") )
				{
					if ( breakExistingHierarchies(vSelect) )
					{
						refreshTable = true;
					}
					else
					{
						return EVENT_CONTINUE; // cancel execution, do nothing
					}
				}
				
				Set<Long> pmUids = this.getExistingTaskCardUniqueIds();
				Set<Long> wos = this.getExistingWorkOrderUniqueIds();
				
				// Preliminary checks
				for (MboRemote rowMbo : vSelect)
				{
					projectedEvent = (PlusALFEventProjectionRemote)rowMbo;
					validateWorkOrderCanBeAdded( owner, projectedEvent, pmUids, wos );
				}
				
				// The copy pass adds each copied pmuid and work order id to the shared sets. A
				// later selected row with the same pmuid or work order is then skipped.
				for (MboRemote rowMbo : vSelect)
				{
					projectedEvent = (PlusALFEventProjectionRemote)rowMbo;
					copyEventToWorkPackageIfNeeded( owner, projectedEvent, pmUids, wos );
				}
				refreshTable = true;
				
				break;
			case 2: // all rows of the table
				ControlInstance db_table_all = controlInstance;
				projectedEventsSet = (PlusALFEventProjectionSetRemote)db_table_all.getDataBean().getMboSet(); 
				if ( !projectedEventsSet.isEmpty() )
				{
					Vector<MboRemote> vAll = new Vector<MboRemote>();
					int i=0;
					// getMbo returns null past the last row, which ends the loop over the whole
					// table.
					while( (projectedEvent = (PlusALFEventProjectionRemote)projectedEventsSet.getMbo(i++))!=null)
					{
						vAll.add(projectedEvent);
					}
					if ( ! owner.getBoolean("PLUSAADDEXWO") && !breakExistingHierarchies(vAll) )
					{
						return EVENT_CONTINUE; // cancel execution, do nothing
					}
					
					pmUids = getExistingTaskCardUniqueIds();
					wos = getExistingWorkOrderUniqueIds();
					
					for (MboRemote rowMbo : vAll)
					{
						validateWorkOrderCanBeAdded( owner, (PlusALFEventProjectionRemote)rowMbo, pmUids, wos );
					}
					for (MboRemote rowMbo : vAll)
					{
						copyEventToWorkPackageIfNeeded( owner, (PlusALFEventProjectionRemote)rowMbo, pmUids, wos );
					}
					refreshTable = true;
				}
				break;
			default:
			
				break;
			}
			
			if ( refreshTable )
			{
				// Changes are saved only when the dialog's owner is a work package.
				if ( owner instanceof PlusAWorkPackageRemote )
				{
					this.app.getAppBean().SAVE();
				}
			}
		}
		
		return EVENT_HANDLED;
	}
	
	/**
	 * Asks the user to confirm removing the selected work orders from their hierarchies
	 * @param vSelect selected projected events
	 * @return false if the user cancelled
	 */
	private boolean breakExistingHierarchies(Vector<MboRemote> vSelect ) throws MXException, RemoteException
	{
		String err = null;
		
		for (MboRemote mbo : vSelect)
		{
			// A work order matches when it has a parent itself or is the parent of another work
			// order on the same site.
			MboSetRemote set = mbo.getMboSet("$CHECKHEIR","WORKORDER","(wonum=:wonum and siteid=:siteid and parent is not null) or exists (select 1 from workorder where parent=:wonum and siteid=:siteid)");
			if ( !set.isEmpty() )
			{
				// The flagged work order numbers are collected for the message, for example "1001,
				// 1002".
				err = (err==null?mbo.getString("wonum"):err + ", " + mbo.getString("wonum"));
			}
		}
		
		if ( err != null )
		{
			// get user log info
			MboRemote owner = this.getMbo();
			
			UserInfo userInfo = owner.getUserInfo();
			// Non-interactive sessions are never prompted and always go on as if confirmed.
			boolean interactive = userInfo.isInteractive();
			
			if ( interactive )
			{
				int choice = MXApplicationYesNoCancelException.getUserInput(
						"plusARemoveWOPkg", 
						MXServer.getMXServer(), 
						userInfo
						);
				switch (choice)
				{
				case MXApplicationYesNoCancelException.NULL: // no answer yet: ask the user
					throw new MXApplicationYesNoCancelException( 
							"plusARemoveWOPkg", 
							"plusawo", 
							"removeWOsFromHierarchy", 
							new String[]{err} 
						);
				
				// Any answer other than CANCEL falls through and allows the hierarchies to be broken.
				case MXApplicationYesNoCancelException.CANCEL: return false; // cancel
				}
			}
		}

		
		return true;
	}
	


	protected void copyEventToWorkPackageIfNeeded(
			MboRemote workPackage, 
			PlusALFEventProjectionRemote projectedEvent,
			Set<Long> pmUids,
			Set<Long> wos 
			) throws MXException, RemoteException
	{
		if
		(
			// only when neither the task card nor the work order
			// is already present in the work package content
			(
				projectedEvent.isNull("pmuid") || !pmUids.contains(projectedEvent.getLong("pmuid"))
				
			)
			&&
			(
				projectedEvent.isNull("workorderid") || !wos.contains(projectedEvent.getLong("workorderid"))
			)
				
		)
		{
			((PlusAWorkPackageRemote)workPackage).copyEventToWorkPackage(projectedEvent, pmUids);
			
			// The ids are recorded only after a successful copy, so a repeated pmuid or work order
			// in the same run is not copied twice.
			if ( !projectedEvent.isNull("pmuid") )
			{
				pmUids.add(projectedEvent.getLong("pmuid"));
			}
			
			if ( !projectedEvent.isNull("workorderid") )
			{
				wos.add(projectedEvent.getLong("workorderid"));
			}
		}
	}
	
		
	protected void validateWorkOrderCanBeAdded(
			MboRemote workPackage, 
			PlusALFEventProjectionRemote projectedEvent,
			Set<Long> pmUids, 
			Set<Long> wos 
			) throws MXException, RemoteException
	{
		if
		(
			// only when neither the task card nor the work order
			// is already present in the work package content
			(
				projectedEvent.isNull("pmuid") || !pmUids.contains(projectedEvent.getLong("pmuid"))
				
			)
			&&
			(
				projectedEvent.isNull("workorderid") || !wos.contains(projectedEvent.getLong("workorderid"))
			)
				
		)
		{
			((PlusAWorkPackageRemote)workPackage).validateAdditionToWorkPackage(projectedEvent);
		}
	}
	/**
	 * Fetch all relevant task card ids to check if a pmuid is already in the work package
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected Set<Long> getExistingTaskCardUniqueIds() throws RemoteException, MXException
	{
		Set<Long> pmUids = new HashSet<Long>();
		
		MboRemote workPackage = getMbo().getOwner();
		if ( workPackage instanceof PlusAWorkPackageRemote )
		{
			MboSetRemote pmContents = null;

			pmContents =  workPackage.getMboSet("PLUSAWRKPCKGCONTENT_PM");
			MboRemote pmContent = null;
			int i=0;
			while( (pmContent=pmContents.getMbo(i++))!=null)
			{
				if ( !pmContent.isNull("pmuid") )
				{
					pmUids.add(pmContent.getLong("pmuid"));
				}
			}
		}
		
		return pmUids;
	}
	
	/**
	 * Fetch all relevant work order ids to check if a work order is already in the work package
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected Set<Long> getExistingWorkOrderUniqueIds() throws RemoteException, MXException
	{
		Set<Long> wos = new HashSet<Long>();
		MboRemote workPackage = getMbo().getOwner();
		if ( workPackage instanceof PlusAWorkPackageRemote )
		{
			MboSetRemote wosContents = null;
			
			wosContents =  workPackage.getMboSet("PLUSAWRKPCKGCONTENT_WO");
			MboRemote wosContent = null;
			int i=0;
			while( (wosContent=wosContents.getMbo(i++))!=null) 
			{
				// Work order content is matched on contentworkorderid against the event's
				// workorderid.
				if ( !wosContent.isNull("contentworkorderid") )
				{
					wos.add(wosContent.getLong("contentworkorderid"));
				}
			}
		}
		
		return wos;
	}
	
	

	/**
	 *  starts the search of the projection as a long operation
	 *  
	 * @throws MXException,RemoteException
	 * @return EVENT_HANDLED
	 */
	public int doSearch() throws MXException, RemoteException
	{
		doSearchLongOp();
		return EVENT_HANDLED;
	}
	
	/**
	 * @throws MXException,RemoteException
	 * @return EVENT_HANDLED
	 */
	public int doSearchLongOp() throws MXException, RemoteException
	{
		// call a long op when search must be performed
		if (clientSession.runLongOp(this, "doSearchLongOp"))
		{
			MboRemote amb = app.getAppBean().getMbo();
			if (amb != null)
			{
				MboRemote assetMbo = amb.getMboSet("PLUSAASSET").getMbo(0);
				
				// check if we need to run projection
				boolean projected = ((Mbo) getMbo()).getMboValue(FIELD_INCTASKCARDWOS).getPreviousValue().asBoolean() != getBoolean(FIELD_INCTASKCARDWOS); 
				
				if ( (assetMbo!=null && assetMbo.getBoolean("PLUSAISPROJCRITMODIFIED")) || projected)
				{
					// The run id is kept in the bean and passed back to performProjection, so
					// later searches reuse the same run.
					this.projectionRunID = doProjection();
				}
			}
		}
		
		if ( clientSession.hasLongOpCompleted() )
		{
			DataBean dbProjectionTable = getProjectionTableDataBean();
			// The table shows only rows of the current projection run.
			SqlFormat sqf = new SqlFormat("runid=:1");
			sqf.setLong(1, projectionRunID);
			dbProjectionTable.getMboSet().setWhere(sqf.format());
			dbProjectionTable.reset();
			MboSetRemote mboSet = getProjectionTableMboSet();
			
			if (mboSet != null)
			{
                Collection<Date> intersection = new ArrayList<Date>();
				// Invalid frequency criteria throw here, before the new user where clause replaces
				// the previous one.
				Collection<FrequencyCriteria> fCriterias = getAndValidateFrequencyCriterias(intersection);
				
				// set new QBE base on UI, which is DIFFERENT from original QBE from XML
				dbProjectionTable.reset();
				setSearchCriteriaOnMboSet(mboSet, intersection, fCriterias);
			}
		}
		
		return EVENT_HANDLED;
	}
	
	/**
	 * convenience method
	 * @param attribute
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected Date getDefaultedToNulldate(String attribute) throws RemoteException, MXException
	{
		if (getMbo().isNull(attribute))
		{
			return null;
		}
		else
		{
			return getMbo().getDate(attribute);
		}
	
	}

	/**
	 * convenience method
	 * @param attribute
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected Long getDefaultedToNullLong(String attribute) throws RemoteException, MXException
	{
		if (getMbo().isNull(attribute))
		{
			return null;
		}
		else
		{
			return getMbo().getLong(attribute);
		}
	
	}
	
	/**
	 * convenience method
	 * getDefaultedToNullString
	 * @param field
	 * @return null if field is null/blank, elswise returns field String value
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected String getDefaultedToNullString(String field) throws RemoteException, MXException
	{
		return getDefaultedString(field, null);
	}
	
	/**
	 * convenience method
	 * getDefaultedToOperator
	 * @param field
	 * @return null if field is null/blank, elswise returns field String internal vale for operators
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected String getDefaultedToOperator(String field) throws RemoteException, MXException
	{
		String value = getDefaultedString(field, null);
		if ( value != null)
		{
			return ((Mbo)this.getMbo()).getTranslator().toInternalString(OPERATORS_DOMAINID, value);
		}
		
		return null;
	}
	
	/**
	 * convenience method
	 * @param field
	 * @param defaultt
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected String getDefaultedString(String field, String defaultt) throws RemoteException, MXException
	{
		String value = getMbo().getString(field);
		if ( value == null || value.trim().length() == 0)
		{
			return defaultt;
		}
		
		return value;
	}
	
	/**
	 * convenience method
	 * @param field
	 * @param defaultt
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected String getDefaultedQBEString(String field, String defaultt) throws RemoteException, MXException
	{
		String value = getQbe(field);
		if ( value == null || value.trim().length() == 0)
		{
			return defaultt;
		}
		
		return value;
	}
	
	
	/**
	 * class FrequencyCriteria only for usage there
	 *
	 */
	public class FrequencyCriteria
	{
		protected Set<String> matchedPMUids = new HashSet<String>();
		protected Set<String> matchedWorkOrderIds = new HashSet<String>();
		protected Set<PlusALFEventRemote> matchedMbos = new HashSet<PlusALFEventRemote>();
		protected int dateCriteriaStartIndex; // index of 1st date criteria required to build the set
		protected int nbDateCriteria; // how many dates criterias, will be 2 or 1
		protected Long dueIn;
		protected Long finalDueIn;
		protected String frequencyType;
		protected String frequencyTypeTranslated;
		protected String frequencyUnit;
		protected String frequencyUnitTranslated;
		protected Date from;
		protected Date to;
		protected String operator; // operator to the next criteria
		
		
		
		/**
		 * @return the dueIn
		 */
		public Long getDueIn() {
			return dueIn;
		}

		/**
		 * @return the frequencyTypeTranslated
		 */
		public String getFrequencyTypeTranslated() {
			return frequencyTypeTranslated;
		}

		/**
		 * @return the frequencyUnitTranslated
		 */
		public String getFrequencyUnitTranslated() {
			return frequencyUnitTranslated;
		}

		/**
		 * @return the from
		 */
		public Date getFrom() {
			return from;
		}

		/**
		 * @return the to
		 */
		public Date getTo() {
			return to;
		}

		public FrequencyCriteria(
				int startIndex,
				Collection<Date> collectedDates,
				String frequencyType,
				String frequencyUnit, 
				Date from, 
				Date to, 
				Long dueIn, 
				String operator) throws RemoteException, MXException
		{
			this.dateCriteriaStartIndex = startIndex;
			this.dueIn = dueIn;
			this.from = from;
			this.to = to;
			this.frequencyType = frequencyType;
			this.frequencyUnit = frequencyUnit;
			
			if ( this.frequencyType!=null)
			{
				this.frequencyTypeTranslated = 
					MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PLUSAFREQTYPE",this.frequencyType);
			}
			
			// For CALENDAR, a due-in value is converted to days. For example, 2 MONTHS gives 60, 1
			// YEARS gives 365, 3 WEEKS gives 21, and other units are kept as they are.
			if ( "CALENDAR".equalsIgnoreCase(frequencyTypeTranslated) )
			{
				if ( frequencyUnit!=null && dueIn !=null)
				{
					frequencyUnitTranslated = 
						MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("FREQUNIT",this.frequencyUnit);
					
					// converted to days
					if (frequencyUnitTranslated!=null){
						switch (frequencyUnitTranslated) {
							case "YEARS": finalDueIn = dueIn*365; break;
							case "MONTHS": finalDueIn = dueIn*30; break;
							case "WEEKS": finalDueIn = dueIn*7; break;
							default:
								finalDueIn = dueIn;
						}
					}
				}
			}
			else
			{
				// For non-calendar types, the unit is used untranslated.
				frequencyUnitTranslated = frequencyUnit;
			}
			
			// finalDueIn falls back to the raw due-in when no calendar conversion happened.
			if ( finalDueIn == null && dueIn!=null)
			{
				finalDueIn = dueIn;
			}
			
			
			this.operator = 
				MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString(OPERATORS_DOMAINID,operator);
			
			// nbDateCriteria ends as 0, 1 or 2, and it drives getNextDateCriteriaIndex.
			if (from !=null)
			{
				nbDateCriteria++;
				collectedDates.add(from);
			}
			if ( to!=null)
			{
				nbDateCriteria++;
				collectedDates.add(to);
			}
		}
		
		/**
		 * @return the matchedMbos
		 */
		public Set<PlusALFEventRemote> getMatchedMbos() {
			return matchedMbos;
		}
		/**
		 * @return the matchedPMUids
		 */
		public Set<String> getMatchedPMUids() {
			return matchedPMUids;
		}


		/**
		 * @return the matchedWorkOrderIds
		 */
		public Set<String> getMatchedWorkOrderIds() {
			return matchedWorkOrderIds;
		}

		/**
		 * @return the nextDateCriteriaIndex
		 */
		public int getNextDateCriteriaIndex() {
			// Start index 1 with both dates gives 3.
			return this.dateCriteriaStartIndex+this.nbDateCriteria;
		}



		public boolean isOr() { return OPERATOR_OR.equalsIgnoreCase(this.operator); }
		
		public boolean isAnd() { return OPERATOR_AND.equalsIgnoreCase(this.operator); }
		
		public boolean hasNoOperator() { return operator==null; }
		
		public boolean isFromTo() { return from!=null || to!=null; }
		
		/**
		 * From/to dates take precedence, so due-in counts only when neither date is set.
		 */
		public boolean hasDueIn() { return !isFromTo() && dueIn != null; }
		
		/**
		 * 
		 * @return String the where clause to fit current set
		 */
		public String getWhereclause()
		{
			StringBuilder sb = new StringBuilder();
			// add the from
			if (from != null)
			{
				SqlFormat sqf = new SqlFormat("estduedate >= :1");
				sqf.setTimestamp(1, from);
				sb.append(sqf.format());
			}
			
			// add the to
			if (to != null)
			{
				if (from != null)
				{
					sb.append(" and ");
				}

				SqlFormat sqf = new SqlFormat("estduedate <= :1");
				sqf.setTimestamp(1,to);
				sb.append(sqf.format());
			}
			
			// METER keeps units outside the FREQUNIT synonym domain, and CALENDAR and CHECK keep
			// units inside it.
			if ( frequencyTypeTranslated!=null && frequencyTypeTranslated.equals("METER"))
			{
				if (sb.length() > 0)
				{
					sb.append(" and ");
				}
				sb.append("frequnit not in (select value from synonymdomain where domainid='FREQUNIT')");
			}
			else if ( frequencyTypeTranslated!=null && ( frequencyTypeTranslated.equals("CALENDAR" ) || frequencyTypeTranslated.equals("CHECK") ) )
			{
				if (sb.length() > 0)
				{
					sb.append(" and ");
				}
				sb.append("frequnit in (select value from synonymdomain where domainid='FREQUNIT')");
			}
			
			// An explicit unit is matched exactly only for METER and CHECK.
			if ( frequencyUnit != null && frequencyTypeTranslated != null && (frequencyTypeTranslated.equals("METER")||frequencyTypeTranslated.equals("CHECK")))
			{
				if (sb.length() > 0)
				{
					sb.append(" and ");
				}

				SqlFormat sqf;
				try {
					sqf = new SqlFormat("frequnit=:1");
					sqf.setObject(1, "PLUSALFEVENT", "FREQUNIT", frequencyUnit);
					
					sb.append(sqf.format());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// A due-in of zero or less adds no condition.
			if ( dueIn != null && dueIn > 0 )
			{
				if (sb.length() > 0)
				{
					sb.append(" and ");
				}
				
				// A calendar due-in becomes a date limit from now. The first letter of the
				// internal unit is passed to PlusARapDate.add, for example 'W' for WEEKS.
				if ( frequencyTypeTranslated!=null && frequencyTypeTranslated.equals("CALENDAR") && frequencyUnitTranslated!=null)
				{
					Date calculatedTo = PlusARapDate.add(new Date(), frequencyUnitTranslated.charAt(0), dueIn);
					SqlFormat sqf = new SqlFormat("estduedate <= :1");
					sqf.setTimestamp(1,calculatedTo);
					sb.append(sqf.format());
				}
				else // units left
				{
					// Other types, including CALENDAR without a unit, compare remaining units.
					// dueIn is a Long, so only digits are appended.
					sb.append("LEFT <= "+dueIn);
				}
			}
			
			return sb.toString();
		}
		
		/**
		 * 
		 * @return true if validate
		 */
		public boolean isValid()
		{
			return !isEmpty();
		}
		
		/**
		 * 
		 * @return true if empty, if no search is requested in frequencies
		 */
		public boolean isEmpty()
		{
			// The operator does not count, so a row with only an operator is empty.
			return dueIn==null && isNullOrBlank(frequencyType) && isNullOrBlank(frequencyUnit) && from==null && to==null;
		}
		
		private boolean isNullOrBlank(String value)
		{
			return value == null || value.trim().length() == 0;
		}
	}
	
	@Override
	public int cancelDialog() throws MXException, RemoteException {
		return super.cancelDialog();
	}
	public int resetProjection() throws MXException, RemoteException
	{
		
		MboRemote amb = app.getAppBean().getMbo();
		if ( amb != null )
		{ 
			MboRemote assetMbo = amb.getMboSet("PLUSAASSET").getMbo(0);
			if ( assetMbo != null )
			{
				((PlusAAssetServiceRemote)MXServer.getMXServer().lookup("ASSET")).resetProjection(assetMbo, this.projectionRunID);			
				DataBean dbProjectionTable = getProjectionTableDataBean();
				dbProjectionTable.getMboSet().setWhere("1=2"); // hide the table
				dbProjectionTable.reset();
				
			}
		}
		return EVENT_HANDLED;
	}
	
	protected MboSetRemote getProjectionTableMboSet() throws RemoteException, MXException
	{
		DataBean dbProjectionResultTable = getProjectionTableDataBean();
		if ( dbProjectionResultTable != null && dbProjectionResultTable.getMboSet()!=null )
		{
			return dbProjectionResultTable.getMboSet();
		}
		return null;
	}
	
	public int resetProjectionCriteria() throws MXException, RemoteException
	{
		// The projection is reset first, while the current run id is still used, and then the
		// asset's criteria are reset.
		resetProjection();
		
		MboRemote amb = app.getAppBean().getMbo();
		if ( amb != null )
		{ 
			MboRemote assetMbo = amb.getMboSet("PLUSAASSET").getMbo(0);
			if ( assetMbo != null )
			{
				((PlusAAssetRemote)assetMbo).resetProjectionCriteria();
				DataBean dbMeterUsageBean = app.getDataBean("meterusage_table");
				if ( dbMeterUsageBean!=null)
				{
					// The meter usage table is reloaded so it shows the reset criteria.
					dbMeterUsageBean.reset();
					dbMeterUsageBean.reloadTable();
				}
			}
		}
		
		return EVENT_HANDLED;
	}
	
	/**
	 * Perform projection of the work package asset
	 * @return runID
	 */
	public long doProjection() throws MXException, RemoteException
	{
		MboRemote amb = app.getAppBean().getMbo();
		if ( amb != null )
		{ 
			MboRemote assetMbo = amb.getMboSet("PLUSAASSET").getMbo(0);
			if ( assetMbo != null )
			{
				PlusAAssetServiceRemote service = (PlusAAssetServiceRemote)MXServer.getMXServer().lookup("ASSET");
				// INCTASKCARDWOS is passed to the projection as its final-turn flag.
				boolean finalTurn = this.getBoolean("INCTASKCARDWOS");
				return service.performProjection(assetMbo, projectionRunID, finalTurn);
			}
		}
		
		return 1;
	}
	

	private void checkTaskCardHasMultipeWOs(Vector<MboRemote> vSelect) throws MXException, RemoteException
	{
		Set<Long> uPMs = new HashSet<Long>(); 		
		for (MboRemote current : vSelect)
		{
			// Only rows with both a work order and a pmuid count, so rows with a pmuid but no work
			// order are never rejected here.
			if
				(
					!current.isNull("workorderid") && !current.isNull("pmuid")
				)
			{
				if (uPMs.contains(current.getLong("pmuid")))throw new MXApplicationException("plusawo", "taskCardHasMultipeWOs");
				uPMs.add(current.getLong("pmuid"));
			}
		}
	}
	
}
