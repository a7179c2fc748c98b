/*
 * Shows a tree of paged tables: each table lists the child records under one row, and opening a
 * row reveals the table built for it. All state lives in ttNodeList, a flat list of JSON tables.
 * Each row's index points at the child table that getNewRow appended for it, and each child table
 * points back through ancestor (the row's uid) and ancestorindex (the parent table's position).
 * Client calls pass a table position as text; the control changes that table and usually answers
 * with the JSON from the data bean's tableFetchEvent. Loading, selection and most event work go
 * through PlusATableTreeControlBean, so initialize must wire that bean before initControl builds
 * the root table.
 */
package psdi.webclient.controls;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletRequest;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfoStatic;
import psdi.plusa.webclient.beans.common.PlusATableTreeControlBean;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.DataBeanListener;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.DatasrcInstance;
import psdi.webclient.system.controller.Property;
import psdi.webclient.system.runtime.ControlDescriptor;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Acts as both the datasrc control and a listener on its own data bean, so changes on that bean
 * come back through dataChangedEvent and structureChangedEvent.
 */
public class PlusATableTree extends DatasrcInstance implements DataBeanListener
{

	/**
	 * Set in initialize from getDataBean and given a back reference to this control. Almost every
	 * load, fetch and click goes through it, so the methods below assume initialize has run.
	 */
	public PlusATableTreeControlBean ttreeBean = null;

	public psdi.webclient.components.PlusATableTree ttComp = null;

	/**
	 * Child control of type plusatabletreefilter, found by getTTChildren; it supplies
	 * nodesperpage, and its own children become the icon definitions.
	 */
	private ControlInstance ttFilter = null;
	/**
	 * Child control of type plusatabletreenode; it supplies the nolabels, nofilter and showfilter
	 * flags, and its children become the column definitions.
	 */
	private ControlInstance ttNode = null;
	/**
	 * Refilled on each initControl from ttFilter's children and turned into JSON by getIcons.
	 */
	private ArrayList<ControlInstance> ttFilterIcons = new ArrayList<ControlInstance>();
	/**
	 * Refilled on each initControl from ttNode's children and turned into JSON columns by
	 * getColumns.
	 */
	private ArrayList<ControlInstance> ttNodeColumns = new ArrayList<ControlInstance>();

	private ArrayList<Integer> recycle = new ArrayList<Integer>();

	/**
	 * Position 0 holds the root table; every later entry is the child table of one row, at the
	 * same position as that row's index. Between rebuilds, entries are only appended or flagged
	 * deleted, never removed, so positions handed to the browser stay valid until initControl
	 * clears the list.
	 */
	public ArrayList<JSONObject> ttNodeList = new ArrayList<JSONObject>();

	/**
	 * Position in ttNodeList of the selected row's table, kept as text as it arrives from events.
	 * "1" is the table of the first root row, because the root takes position 0.
	 */
	private String selectedNodeIndex = "1";
	/**
	 * Unique id of the data bean's parent at the last initControl; structureChangedEvent compares
	 * against it to decide on a rebuild, and 0 means no parent has been recorded.
	 */
	private long sourceUID = 0;

	/**
	 * Tooltip texts fetched on first use by the matching getters below. Null means not fetched
	 * yet; an empty string means the lookup failed and will not be retried.
	 */
	private String searchAllIconTT 	= null;
	private String expandAllIconTT 	= null;
	private String minimizeTT 			= null;
	private String maximizeTT 			= null;
	private String filterText 			= null;
	private String openFilterTT 		= null;
	private String closeFilterTT 		= null;
	private String expandNodeTT 		= null;
	private String collapseNodeTT 	= null;

	/**
	 * True only while initControl runs; the finally block there resets it even when loading fails.
	 */
	private boolean isInitializing = false;

	public boolean isInitializing()
	{
		return isInitializing;
	}

	public void setInitializing(boolean isInitializing)
	{
		this.isInitializing = isInitializing;
	}

	@Override
	public void initialize()
	{
		// amIinitialize is inherited; once it is set, later calls return at once, so the listener
		// is not added twice.
		if (amIinitialize) return;

		amIinitialize = true;
		super.initialize();

		// The bean must be wired and given its selected-node datasrc before initControl, because
		// building the root table and selecting the first node both call into it.
		ttreeBean = (PlusATableTreeControlBean) getDataBean();
		ttreeBean.addListener(this);
		ttreeBean.ttreeControl = this;
		ttreeBean.setDataSrc(getProperty("selectednodedatasrc"));

		initControl();

		for (int i = 0; i < ttNodeList.size(); i++)
		{
			
		}
	}

	private void initControl()
	{
		try
		{
			isInitializing = true;
			// Clearing first puts the root at position 0 and lets the row tables created during
			// loading be numbered from 1.
			ttNodeList.clear();
			// Child controls and their column and icon children must be read before
			// assembleRootTable, since assembleBaseTable reads ttFilter and ttNode and builds
			// columns and icons from these lists.
			getTTChildren();
			getTTFilterIcons();
			getTTNodeColumns();

			assembleRootTable();
			// Recorded after loading so structureChangedEvent can tell whether the parent record
			// has changed since this build.
			sourceUID = getDataBean().getParent().getUniqueIdValue();

			ttNodeList.get(0).put("expanded", true);

			// Position 1 exists only when the root load created at least one row; its ancestor is
			// the uid of the first root row, which becomes the selection.
			if (ttNodeList.size() > 1)
			{
				selectNode("1", ttNodeList.get(1).get("ancestor").toString());
			}
		}
		catch (Exception e)
		{
			// Any failure while loading is printed and swallowed, leaving ttNodeList with whatever
			// had been built up to that point.
			e.printStackTrace();
		}
		finally
		{
			isInitializing = false;
		}
	}

	public String getRowInfo(String indexText)
	{
		// Non-numeric text throws NumberFormatException; a position past the end of the list
		// returns null instead.
		int index = new Integer(indexText).intValue();
		if (index >= ttNodeList.size())
		{	
			return null;
		}
		JSONObject node = ttNodeList.get(new Integer(index));

		// A table without rows has never been loaded, so this is where child tables load lazily,
		// at the page stored in the table. Load errors are printed and the fetch below still runs.
		if (node.get("rows") ==  null)
		{
			try
			{
				popTable(node,(Integer)node.get("pageindex"));
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
			catch (MXException e)
			{
				e.printStackTrace();
			}
		}
		return ttreeBean.tableFetchEvent(node).toString();
	}

	/**
	 * Finds, in the parent table at ancestorindex, the row whose uid equals this table's ancestor,
	 * that is, the row this table hangs under. Returns null for a null node, a root table, a
	 * parent position past the list end, an unloaded parent or no uid match.
	 */
	public JSONObject getRowForTable(JSONObject node)
	{
		if (node != null)
		{
			Integer ancestorIndex = (Integer)node.get("ancestorindex");
			if (ancestorIndex != null && node.get("ancestor") != null)
			{
				String ancestorUid = node.get("ancestor").toString();
				if (ancestorUid != null && ancestorIndex != null && ttNodeList.size()>ancestorIndex.intValue())
				{
					JSONArray rows = (JSONArray)ttNodeList.get(ancestorIndex).get("rows");

					if (rows != null)
					{
						for (int i=0; i < rows.size(); i++)
						{
							JSONObject row = (JSONObject)rows.get(i);
							if (row != null && ancestorUid.equals(row.get("uid").toString()))
							{
								return row;
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Expands a table's whole subtree: its column filters are cleared, it is reloaded at its
	 * current page, and then each row's table is expanded recursively with this table as parent.
	 */
	public void expandAll(String indexText)
	{
		int index = new Integer(indexText).intValue();
		if (index >= ttNodeList.size())
		{
			return;
		}
		JSONObject node = ttNodeList.get(index);

		int pageIndex = ((Integer)node.get("pageindex")).intValue();
		try
		{
			// Filters are cleared before the reload so the table shows all of its children rather
			// than a filtered subset.
			clearFilters(node);
			popTable(node,pageIndex);
		}
		catch (RemoteException e)
		{
			
			e.printStackTrace();
		}
		catch (MXException e)
		{
			
			e.printStackTrace();
		}

		// Reads the rows the node holds after the reload; each row's index leads to that row's
		// child table.
		JSONArray rows = (JSONArray)node.get("rows");
		for (int i = 0 ; i < rows.size(); i++)
		{
			JSONObject row = (JSONObject)rows.get(i);
			expandRecursive(ttNodeList.get((Integer)row.get("index")), node);
		}
	}

	/**
	 * Copies the parent's qbes and icons into the child and clears the child's filters. When the
	 * child has children, it loads them, marks the child expanded and recurses into each of its
	 * rows. Recursion goes as deep as the tree below the start table, and every level is loaded
	 * from the data bean.
	 */
	private void expandRecursive(JSONObject node, JSONObject parentNode)
	{
		try
		{
			// Parsing the parent's serialized array gives the child its own copy, so a later edit
			// to one table's qbes or icons does not show up in the other.
			node.put("qbes", JSONArray.parse(((JSONArray)parentNode.get("qbes")).toString()));

			node.put("icons", JSONArray.parse(((JSONArray)parentNode.get("icons")).toString()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		clearFilters(node);

		// A childcount of 0 stops the recursion here, so leaf rows are never loaded.
		if (((Integer)node.get("childcount")).intValue() > 0)
		{
			Integer index = (Integer) node.get("index");
			// Goes through getRowInfo so the table is loaded only when it has no rows yet.
			getRowInfo(index.toString());
			node.put("expanded", true);

			JSONArray rows = (JSONArray)ttNodeList.get(new Integer(index)).get("rows");

			for (int i = 0 ; i < rows.size(); i++)
			{
				JSONObject row = (JSONObject)rows.get(i);
				expandRecursive(ttNodeList.get((Integer)row.get("index")), node);
			}
		}
	}

	/**
	 * Moves forward one page only when another page starts before childcount. Example: with
	 * pagesize 5 and childcount 12, pageindex moves from 0 to 5 and from 5 to 10, but stays at 10
	 * because 15 is not below 12. The table is reloaded and its first row selected even when the
	 * page did not move.
	 */
	public String getNextPage(String indexText)
	{
		int index = new Integer(indexText).intValue();
		if (index >= ttNodeList.size())
		{
			return null;
		}
		JSONObject node = ttNodeList.get(index);
		try
		{
			int pageIndex = ((Integer) node.get("pageindex")).intValue();
			int childCount = ((Integer) node.get("childcount")).intValue();
			int pageSize = ((Integer) node.get("pagesize")).intValue();
			if (pageIndex+pageSize < childCount)
			{
				pageIndex = pageIndex + pageSize;
			}
			node.put("pageindex", new Integer(pageIndex));

			popTable(node,pageIndex);
			selectFirstRow(node);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		catch (MXException e)
		{
			e.printStackTrace();
		}
		return ttreeBean.tableFetchEvent(node).toString();
	}

	/**
	 * Selects the first row of the table's current rows by that row's index and uid. Does nothing
	 * for a null table, missing rows, or a row lacking either value.
	 */
	private void selectFirstRow(JSONObject node) throws MXApplicationException
	{
		if (node != null)
		{
			JSONArray rows = (JSONArray)node.get("rows");

			if (rows != null && rows.size() > 0)
			{
				JSONObject row = (JSONObject)rows.get(0);

				Object index = row.get("index");
				Object uid = row.get("uid");
				if (index != null && uid != null)
				{
					selectNode(index.toString(), uid.toString());
				}
			}
		}
	}

	/**
	 * Mirror of getNextPage: with pagesize 5, pageindex moves from 10 to 5 and from 5 to 0, and
	 * stays at 0 because -5 is negative. The table is reloaded and its first row selected either
	 * way.
	 */
	public String getPrevPage(String indexText)
	{
		int index = new Integer(indexText).intValue();
		if (index >= ttNodeList.size())
		{
			return null;
		}
		JSONObject node = ttNodeList.get(index);
		try
		{
			int pageIndex = ((Integer) node.get("pageindex")).intValue();
			int pageSize = ((Integer) node.get("pagesize")).intValue();
			int childCount = ((Integer) node.get("childcount")).intValue();

			if (pageIndex-pageSize >= 0)
			{
				pageIndex = pageIndex - pageSize;
			}
			node.put("pageindex", new Integer(pageIndex));

			popTable(node,pageIndex);
			selectFirstRow(node);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		catch (MXException e)
		{
			e.printStackTrace();
		}
		return ttreeBean.tableFetchEvent(node).toString();
	}

	/**
	 * Returns null for a position past the list end, an empty string when the bean returns no
	 * table, and otherwise the fetch JSON of the table the bean returns.
	 */
	public String handleIconClick(String indexText, String eventKey)
	{
		int index = new Integer(indexText).intValue();

		if (index >= ttNodeList.size())
		{
			return null;
		}
		Object rowLock = null;

		JSONObject node = ttNodeList.get(new Integer(index));

		JSONObject resultNode = ttreeBean.handleIconClick(node, eventKey);

		String result = "";

		if (resultNode != null)
		{
			result = ttreeBean.tableFetchEvent(resultNode).toString();
		}
		return result;
	}

	/**
	 * indexText names a row's own table; the clicked row itself lives in the parent table at
	 * ancestorindex and is found there by uid.
	 */
	public String handleRowIconClick(String indexText, String eventKey) throws MXApplicationException
	{
		int index = new Integer(indexText).intValue();

		if (index >= ttNodeList.size())
		{
			return null;
		}
		Object rowLock = null;

		JSONObject node = ttNodeList.get(new Integer(index));

		JSONObject rowIconClickTable = getRowIconClickTable(node);
		JSONObject rowIconClickRow = getRowIconClickRow(node);
		String rowUid = (String)rowIconClickRow.get("uid");

		String dataAttribute = null;
		// The clicked column is the one whose eventkey equals eventKey; its dataattribute is what
		// the read-only check examines.
		if (eventKey != null){
			dataAttribute = (String)((JSONObject)(
					((JSONArray)rowIconClickTable.get("columns"))
							.get(
									getColumnIndexForEventKey(rowIconClickTable, eventKey))))
							.get("dataattribute"); 
		}

		// When the bean reports the row read-only, the click stops here with null and the bean's
		// click handler is not run.
		if (ttreeBean.checkReadOnly(rowIconClickRow, dataAttribute))
			{
				return null;
			}

		JSONObject resultNode = ttreeBean.handleRowIconClick(rowIconClickTable, rowIconClickRow, rowUid, eventKey);

		String result = "";

		if (resultNode != null)
		{
			result = ttreeBean.tableFetchEvent(resultNode).toString();
		}
		return result;
	}

	/**
	 * Differs from filterThisPage only in reloading through directPopTable, which uses the bean's
	 * direct root and child set calls. Both restart at page 0 and leave the filter row showing.
	 */
	public void directFilterThisPage(JSONObject node, ServletRequest request)
	{
		popTableFilters(node, request);

		int pageIndex = 0;
		try
		{
			directPopTable(node, pageIndex);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		catch (MXException e)
		{
			e.printStackTrace();
		}
		node.put("showFilters", true);		
	}

	public String filterPage(String indexText, ServletRequest request)
	{
		int index = new Integer(indexText).intValue();
		if (index >= ttNodeList.size())
		{
			return null;
		}
		JSONObject node = ttNodeList.get(index);

		JSONArray columns = (JSONArray)node.get("columns");

		try
		{
			ttreeBean.filterPage(node, columns, request);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		catch (MXException e)
		{
			e.printStackTrace();
		}

		return ttreeBean.tableFetchEvent(node).toString();
	}

	/**
	 * Copies the request's filter values into the table's columns and reloads from page 0, so the
	 * filtered result starts at its first page. The filter row stays visible.
	 */
	public void filterThisPage(JSONObject node, ServletRequest request)
	{
		popTableFilters(node, request);

		int pageIndex = 0;
		try
		{
			popTable(node, pageIndex);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		catch (MXException e)
		{
			e.printStackTrace();
		}
		node.put("showFilters", true);		
	}

	/**
	 * Request parameters are looked up by each column's dataattribute. Only TEXT columns with an
	 * attribute take part; an absent parameter keeps the old filter, while a present empty one
	 * replaces it with an empty string.
	 */
	public void popTableFilters(JSONObject node, ServletRequest request)
	{
		JSONArray columns = (JSONArray)node.get("columns");

		for (int i = 0; i<columns.size(); i++)
		{
			JSONObject column = (JSONObject)columns.get(i);
			String dataAttribute = (String)column.get("dataattribute");
			String type = (String)column.get("type");

			if (dataAttribute != null && !dataAttribute.equals("") && type.equalsIgnoreCase("TEXT"))
			{
				String parameter =request.getParameter(dataAttribute);
				if (parameter != null)
				{
					column.put("filter", parameter);
				}
			}
		}
	}

	/**
	 * Runs the in-memory filter over the table's subtree. Answers an empty string rather than
	 * fetch JSON, or null for a position past the list end.
	 */
	public String directFilterAll(String indexText, ServletRequest request)
	{
		int index = new Integer(indexText).intValue();
		if (index >= ttNodeList.size())
		{
			return null;
		}
		JSONObject node = ttNodeList.get(index);

		JSONArray columns = (JSONArray)node.get("columns");

		try
		{
			directFilterAllChildren(node, columns, request);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		catch (MXException e)
		{
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Rebuilds a table's rows from its mbo set in two passes: first the records with a matching
	 * descendant, then the records that match themselves. It then recurses into the table of every
	 * kept row, so the whole subtree is filtered.
	 */
	public void directFilterAllChildren(JSONObject node, JSONArray columns, ServletRequest request) throws RemoteException, MXException
	{
		MboSetRemote correctMboSet = ttreeBean.getCorrectMboSet(node);
		JSONArray columns1 = (JSONArray)node.get("columns");
		JSONArray rows = (JSONArray)node.get("rows");
		JSONArray matchedUids = new JSONArray();

		// Creates the rows array when the table has never been loaded, so both passes below append
		// into the array stored on the node.
		if (rows == null)
		{
			rows = new JSONArray();
			node.put("rows", rows);
		}

		//					empty rows
		rows.clear();

		if (correctMboSet != null)
		{
			MboRemote mbo = null;

			// The loop ends at the first position for which getMbo returns null.
			for (int i=0;((mbo = correctMboSet.getMbo(i)) != null);i++)
			{
				// Pass one keeps a record when some descendant reached through childrel passes the
				// request filters; that row's table is marked expanded.
				if (this.hasChildMatch(columns,mbo, request))
				{
					JSONObject row =processRow(node, mbo, columns1, rows, new Integer(1));

					// Uids kept in pass one are remembered so pass two does not list the same
					// record twice.
					matchedUids.add(row.get("uid").toString());
					getDisplayElement(((Integer) row.get("index")).intValue()).put("expanded", true);
				}
			}
			// The set is fetched again and reset so pass two reads from its start after the child
			// sets were walked.
			correctMboSet = ttreeBean.getCorrectMboSet(node);

			correctMboSet.reset();

			if (correctMboSet != null)
			{
				MboRemote nextMbo = null;

				for (int i=0;((nextMbo = correctMboSet.getMbo(i)) != null);i++)
				{
					if (this.directFilterMatch(node, nextMbo, request))
					{
						// processRow always appends, so a record already kept in pass one is
						// appended again and then removed from the end. Example: if uid 42 was
						// kept in pass one and also matches itself, its second row is dropped,
						// leaving one. The child table that getNewRow appended for the dropped row
						// stays in ttNodeList.
						if (matchedUids.contains(this.processRow(node, nextMbo, columns1, rows, new Integer(1)).get("uid").toString()))
							{
								rows.remove(rows.size()-1);
							}
					}
				}
			}

			// A table with kept rows is opened. A table with none has its row in the parent set to
			// collapsed and marked as having no children.
			if (rows.size() > 0)
			{
				node.put("expanded", true);
			}
			else
			{
				JSONObject rowForTable = getRowForTable(node);
				if (rowForTable != null)
				{
					rowForTable.put("expanded", false);
					rowForTable.put("hasChildren", false);
				}
			}

			for (int i=0; i<rows.size(); i++)
			{
				// The top-level columns are passed down, so every level is filtered against the
				// same request parameters.
				directFilterAllChildren(getDisplayElement(((Integer)((JSONObject)rows.get(i)).get("index")).intValue()), columns, request);
			}
		}	
	}

	/**
	 * Depth-first search below one record: true as soon as any record in its childrel set passes
	 * directFilterSet, or any deeper descendant does. False when the relationship yields no set or
	 * nothing matches.
	 */
	private boolean hasChildMatch(JSONArray columns,
			MboRemote mbo, ServletRequest request) throws RemoteException, MXException
			{
		if (mbo.getMboSet(getProperty("childrel")) != null)
		{
			MboSetRemote childMboSet  = mbo.getMboSet(getProperty("childrel"));
			// The set is reset before each walk so reading starts from its first record.
			childMboSet.reset();
			if (this.directFilterSet(columns, childMboSet, request))
			{
				return true;
			}
			childMboSet  = mbo.getMboSet(getProperty("childrel"));
			childMboSet.reset();

			MboRemote childMbo = null; 
			for (int i=0;((childMbo = childMboSet.getMbo(i)) != null);i++)
			{
				if (this.hasChildMatch(columns, childMbo, request))
				{
					return true;
				}
			}
		}
		return false;
			}

	/**
	 * True when at least one record in the set passes every TEXT column test; an empty set gives
	 * false. As a side effect, each non-empty parameter is stored as that column's filter.
	 */
	private boolean directFilterSet(JSONArray columns,MboSetRemote childMboSet, ServletRequest request) throws RemoteException, MXException
	{
		MboRemote mbo = null;

		for (int i=0;((mbo = childMboSet.getMbo(i)) != null);i++)
		{
			boolean matches = true;
			for (int i2 = 0; i2<columns.size(); i2++)
			{
				JSONObject column = (JSONObject)columns.get(i2);
				String dataAttribute = (String)column.get("dataattribute");
				String type = (String)column.get("type");

				if (dataAttribute != null && !dataAttribute.equals("") && type.equalsIgnoreCase("TEXT"))
				{
					String parameter =request.getParameter(dataAttribute);
					if (parameter != null && !parameter.equals(""))
					{
						column.put("filter", parameter);

						String fieldStr = mbo.getString(dataAttribute);
						// A leading "=" asks for an exact, case-insensitive match of the rest:
						// "=pump" matches "PUMP" but not "Main pump".
						if (parameter.startsWith("="))
						{
							if (fieldStr != null && !fieldStr.equalsIgnoreCase(parameter.substring(1)))
							{
								matches = false;
							}
						}
						else if (parameter.contains("%") || parameter.contains("?"))
						{
							try
							{
								// Patterns containing % or ? go through like, which must match the
								// whole value: "%pump%" matches "Main pump 3", but "pump%" does
								// not. If like throws, the plain substring test is used instead.
								if (fieldStr != null && !like(fieldStr, parameter))
								{
									matches = false;
								}									
							} catch (Exception e)
							{
								if (fieldStr != null && !fieldStr.toUpperCase().contains(parameter.toUpperCase()))
								{
									matches = false;
								}									
							}
						}
						else{
							// Any other parameter is a case-insensitive substring test, so "pump"
							// matches "Main PUMP 3". A null field value never fails any of these
							// tests.
							if (fieldStr != null && !fieldStr.toUpperCase().contains(parameter.toUpperCase()))
							{
								matches = false;
							}									
						}
					}
				}
			}
			if (matches == true)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Applies the same three text tests as directFilterSet to one record against this table's
	 * columns. It then also requires every qbe entry with an attribute and a non-empty filter to
	 * pass the bean's directEvalQBEMatch. All conditions must hold; a null field value skips its
	 * test.
	 */
	private boolean directFilterMatch(JSONObject node,MboRemote mbo, ServletRequest request) throws RemoteException, MXException
	{
		JSONArray columns = (JSONArray)node.get("columns");

		boolean matches = true;
		for (int i = 0; i<columns.size(); i++)
		{
			JSONObject column = (JSONObject)columns.get(i);
			String dataAttribute = (String)column.get("dataattribute");
			String type = (String)column.get("type");

			if (dataAttribute != null && !dataAttribute.equals("") && type.equalsIgnoreCase("TEXT"))
			{
				String parameter =request.getParameter(dataAttribute);
				if (parameter != null && !parameter.equals(""))
				{
					column.put("filter", parameter);

					String fieldStr = mbo.getString(dataAttribute);
					if (parameter.startsWith("="))
					{
						if (fieldStr != null && !fieldStr.equalsIgnoreCase(parameter.substring(1)))
						{
							matches = false;
						}
					}
					else if (parameter.contains("%") || parameter.contains("?"))
					{
						try
						{
							if (fieldStr != null && !like(fieldStr,parameter))
							{
								matches = false;
							}									
						} catch (Exception e)
						{
							if (fieldStr != null && !fieldStr.toUpperCase().contains(parameter.toUpperCase()))
							{
								matches = false;
							}									
						}
					}
					else{
						if (fieldStr != null && !fieldStr.toUpperCase().contains(parameter.toUpperCase()))
						{
							matches = false;
						}									
					}
				}
			}
			JSONArray qbes = (JSONArray)node.get("qbes");

		}


		// The node must carry a qbes array; assembleBaseTable starts every table with an empty
		// one.
		JSONArray qbes = (JSONArray)node.get("qbes");
		for (int i=0;i<qbes.size();i++)
		{
			JSONObject qbe =(JSONObject)qbes.get(i);
			String dataAttribute=(String)qbe.get("dataattribute");
			if (dataAttribute != null && !dataAttribute.equals(""))
			{
				String filter=(String)qbe.get("filter");
				if (filter!= null && !filter.equals(""))
				{
					String fieldStr = mbo.getString(dataAttribute);
					if (fieldStr != null && !ttreeBean.directEvalQBEMatch(mbo, dataAttribute, filter))
					{
						matches = false;
					}
				}
			}
		}
		return matches;
	}

	/**
	 * Builds one row for a record and appends it to rows. getNewRow also appends the row's child
	 * table to ttNodeList, so each call grows that list by one. Returns null and adds nothing for
	 * a null record.
	 */
	public JSONObject processRow(JSONObject node, MboRemote mbo,JSONArray columns, JSONArray rows,Integer childCount) throws RemoteException, MXException
	{		
		if (mbo != null)
		{
			// The row's uid is the record's unique id as text, which also becomes its child
			// table's ancestor.
			JSONObject newRow = getNewRow(node, "" +mbo.getUniqueIDValue(),childCount);
			JSONArray data = new JSONArray();
			if (columns != null)
			{
				// data gets one entry per column in column order, including the leading EXPAND
				// column, so position i in data belongs to column i; getDataForDataattribute and
				// setDataForEventKey rely on this.
				for (int i = 0; i<columns.size(); i++)
				{
					JSONObject column = (JSONObject)columns.get(i);
					String dataAttribute = (String)column.get("dataattribute");
					String type = (String)column.get("type");
					// Columns without an attribute show the column image when they are icons and
					// an empty cell otherwise. Calc columns ask the bean; the rest take the
					// record's string value.
					if (dataAttribute == null)
					{
						if (type != null && type.equalsIgnoreCase("icon"))
						{
							data.add((String)column.get("image"));
						}
						else
						{
							data.add("");
						}
					}
					else if (type != null && type.equalsIgnoreCase("calc"))
					{
						data.add(ttreeBean.getCalculatedField(mbo,dataAttribute));							
					}
					else
					{
						data.add(mbo.getString(dataAttribute));

					}
				}
				newRow.put("tooltips", getRowTooltip(columns, mbo));
				newRow.put("data", data);

				// The table tooltip is rewritten for each row, so after a load it reflects the
				// last record processed.
				node.put("tooltip", getTableTooltip(columns, mbo));
			}

			// The bean receives the finished row before it is added to rows.
			ttreeBean.rowFetchEvent(node, mbo, newRow);

			rows.add(newRow);

			return newRow;
		}				
		return null;
	}

	/**
	 * Builds one tooltip per column, aligned with the row's data: "label value" when both are
	 * non-blank, otherwise an empty string. Icon columns use the column's tooltip as the value,
	 * and calc columns the bean's calculated text.
	 */
	public JSONArray getRowTooltip(JSONArray columns, MboRemote mbo) throws RemoteException, MXException
	{
		JSONArray tooltips = new JSONArray();

		String tooltip = "";

		for (int i = 0; i<columns.size(); i++)
		{
			JSONObject column = (JSONObject)columns.get(i);
			String dataAttribute = (String)column.get("dataattribute");
			String type = (String)column.get("type");
			String label = (String)column.get("label");

			if (dataAttribute == null)
			{
				String tipText = (String)column.get("tooltip");
				if (type != null && type.equalsIgnoreCase("icon") && label != null &&
						tipText != null && !tipText.trim().equals(""))
				{
					tooltip = label + " " + tipText;
				}
			}
			else if (type != null && type.equalsIgnoreCase("calc"))
			{
				String calcText = ttreeBean.getCalculatedField(mbo,dataAttribute);
				if (label != null &&
						calcText != null && !calcText.trim().equals(""))
				{
					tooltip = label + " " + calcText;
				}
			}
			else
			{
				String text = mbo.getString(dataAttribute);

				if (label != null &&
						text != null && !text.trim().equals(""))
				{
					tooltip = label + " " + text;
				}
			}
			tooltips.add(tooltip);
			tooltip = "";
		}
		return tooltips;
	}

	/**
	 * Joins "label value" parts into one string with ", " between them. A separator follows a
	 * column only if that column produced text and is not the last column; a trailing comma is
	 * trimmed at the end.
	 */
	public String getTableTooltip(JSONArray columns, MboRemote mbo) throws RemoteException, MXException
	{
		String tooltip = " ";

		boolean dataFound = false;

		for (int i = 0; i<columns.size(); i++)
		{
			JSONObject column = (JSONObject)columns.get(i);
			String dataAttribute = (String)column.get("dataattribute");
			String type = (String)column.get("type");
			String label = (String)column.get("label");

			if (dataAttribute == null)
			{
				String tipText = (String)column.get("tooltip");
				if (type != null && type.equalsIgnoreCase("icon") && label != null &&
						tipText != null && !tipText.trim().equals(""))
				{
					tooltip = tooltip + label + " " + tipText;
					dataFound = true;
				}
			}
			else if (type != null && type.equalsIgnoreCase("calc"))
			{
				String calcText = ttreeBean.getCalculatedField(mbo,dataAttribute);
				if (label != null &&
						calcText != null && !calcText.trim().equals(""))
				{
					tooltip = tooltip + label + " " + calcText;
					dataFound = true;
				}
			}
			else
			{
				String text = mbo.getString(dataAttribute);

				if (label != null &&
						text != null && !text.trim().equals(""))
				{
					tooltip = tooltip + label + " " + text;
					dataFound = true;
				}
			}
			if (i < columns.size()-1)
			{
				if (dataFound)
				{
					dataFound = false;
					tooltip = tooltip + ", ";
				}
			}
		}
		// Example with columns EXPAND, Description "Pump" and an empty status: EXPAND adds
		// nothing, Description gives " Description Pump, ", and status adds nothing. The trimmed
		// text ends in a comma, so "Description Pump" is returned; without a trailing comma the
		// leading space is kept.
		if (tooltip.trim().length()>2 && tooltip.trim().substring(tooltip.trim().length()-1).equals(","))
			{
				tooltip = tooltip.trim().substring(0,tooltip.trim().length()-1);
			}
		return tooltip;
	}

	/**
	 * Stores the request's filter values on the table's columns before asking the bean to filter
	 * the subtree. Answers an empty string, or null for a position past the list end.
	 */
	public String filterAll(String indexText, ServletRequest request)
	{
		int index = new Integer(indexText).intValue();
		if (index >= ttNodeList.size())
		{
			return null;
		}
		JSONObject node = ttNodeList.get(index);

		JSONArray columns = (JSONArray)node.get("columns");

		this.popTableFilters(node, request);

		try
		{
			ttreeBean.filterAllChildren(node, columns, request);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		catch (MXException e)
		{
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Sets each expanded table's childcount to the number of rows it currently holds and
	 * recomputes its paging text, recursing into expanded child tables.
	 */
	private void updateExpandedPageProps(JSONObject node)
	{
		JSONArray rows = (JSONArray)node.get("rows");
		if (rows != null)
		{
			node.put("childcount",rows.size());
			updatePageProps(node);

			for (int i=rows.size()-1; i>=0; i--)
			{
				JSONObject row = (JSONObject)rows.get(i);
				Integer index = (Integer)row.get("index");
				JSONObject childNode = ttNodeList.get(index);
				if (((Boolean)childNode.get("expanded")).booleanValue())
				{
					updateExpandedPageProps(childNode);
				}
			}
		}
	}

	/**
	 * Clears the retain mark from every row of the table by storing null under retain.
	 */
	private void unmarkRetained(JSONObject node)
	{
		JSONArray rows = (JSONArray)node.get("rows");
		if (rows != null)
		{
			for (int i=rows.size()-1; i>=0; i--)
			{
				JSONObject row = (JSONObject)rows.get(i);
				Boolean retain = (Boolean) row.get("retain");

				if (retain != null && retain.booleanValue())
				{
					row.put("retain", null);
				}
			}		
		}				
	}

	/**
	 * Keeps only rows marked retain and prunes inside their tables recursively. Walking from the
	 * end lets rows.remove(i) run without shifting rows not yet visited.
	 */
	private void removeUnmarkedRows(JSONObject node)
	{
		JSONArray rows = (JSONArray)node.get("rows");
		if (rows != null)
		{
			for (int i=rows.size()-1; i>=0; i--)
			{
				JSONObject row = (JSONObject)rows.get(i);
				Boolean retain = (Boolean) row.get("retain");

				if (retain != null && retain.booleanValue())
				{
					Integer index = (Integer) row.get("index");
					removeUnmarkedRows(ttNodeList.get(index));
				}
				else
				{
					rows.remove(i);
				}
			}		
		}		
	}

	private void markSearchFound(JSONObject node, ServletRequest request, Integer rootIndex)
	{
	}

	/**
	 * Marks the path from a table upward: the parent table is set expanded, and the parent's row
	 * for this table is marked retain, which removeUnmarkedRows then keeps.
	 */
	private void markAncestors(JSONObject node, Integer rootIndex)
	{
		Integer index = (Integer) node.get("index");

		Integer ancestorIndex = (Integer) node.get("ancestorindex");

		JSONObject ancestorNode = ttNodeList.get(ancestorIndex);

		ancestorNode.put("expanded", new Boolean(true));

		JSONArray rows = (JSONArray)ancestorNode.get("rows");

		if (rows != null)
		{
			for (int i=0; i<rows.size();i++)
			{
				JSONObject row = (JSONObject)rows.get(i);
				if (((Integer)row.get("index")) == index)
				{
					row.put("retain", new Boolean(true));
					break;
				}
			}
		}

		if (ancestorIndex != rootIndex)
		{
			markAncestors(ancestorNode, rootIndex);
		}
	}

	/**
	 * Pushes the request's filter values onto the mbo set as QBE conditions, one per TEXT column
	 * with an attribute whose parameter is present. An error is printed and the columns after it
	 * are skipped.
	 */
	private void filterSet(JSONObject node, MboSetRemote mboSet, ServletRequest request)
	{
		try
		{
			JSONArray columns = (JSONArray)node.get("columns");
			for (int i=0; i<columns.size(); i++)
			{
				JSONObject column = (JSONObject)columns.get(i);
				String dataAttribute = (String)column.get("dataattribute");
				String type = (String)column.get("type");
				if (dataAttribute != null && !dataAttribute.equals("") && type.equalsIgnoreCase("TEXT"))
				{
					String parameter =request.getParameter(dataAttribute);

					if (parameter != null)
					{
						mboSet.setQbe(dataAttribute, parameter);
					}
				}
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		catch (MXException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Clears filters in every table below this one that has children, starting from this table's
	 * rows; this table's own column filters are left as they are.
	 */
	private void clearAllFilters(JSONObject node)
	{
		JSONArray rows = (JSONArray)node.get("rows");

		if (rows != null)
		{
			for (int i=0;i<rows.size();i++)
			{
				JSONObject row = (JSONObject)rows.get(i);

				this.clearAllFiltersRecursive(ttNodeList.get((Integer)row.get("index")));
			}
		}
	}

	/**
	 * A table with childcount 0 stops the walk, so its filters and those of anything below it are
	 * not cleared.
	 */
	private void clearAllFiltersRecursive(JSONObject node)
	{
		if (((Integer)node.get("childcount")).intValue() > 0)
		{
			Integer index = (Integer) node.get("index");

			clearFilters(node);

			JSONArray rows = (JSONArray)ttNodeList.get(new Integer(index)).get("rows");
			if (rows != null)
			{
				for (int i=0;i<rows.size();i++)
				{
					JSONObject row = (JSONObject)rows.get(i);

					this.clearAllFiltersRecursive(ttNodeList.get((Integer)row.get("index")));
				}
			}
		}
	}

	/**
	 * Stores null as every column's filter. createCol starts filters as empty strings, so a
	 * cleared filter and a never-set one hold different values.
	 */
	private void clearFilters(JSONObject node)
	{
		JSONArray columns = (JSONArray)node.get("columns");
		for (int i=0;i<columns.size();i++)
		{
			((JSONObject)columns.get(i)).put("filter",null);
		}
	}

	public int getDisplayListSize()
	{
		return ttNodeList.size();
	}

	/**
	 * Positions go through the bean's tableFetchEvent, so callers get whatever table object the
	 * bean returns for that position.
	 */
	public JSONObject getDisplayElement(int index)
	{
		return ttreeBean.tableFetchEvent(ttNodeList.get(index));
	}

	/**
	 * True only when nolabels on the node control reads "true", ignoring case; null, empty or any
	 * other text gives false.
	 */
	public boolean getNoLabels()
	{
		String nolabels = ttNode.getProperty("nolabels");
		boolean noLabels =nolabels != null && !nolabels.equals("");

		if (noLabels)
		{
			noLabels = nolabels.equalsIgnoreCase("true");
		}

		return noLabels;
	}

	public boolean getNoFilter()
	{
		String nofilter = ttNode.getProperty("nofilter");
		boolean noFilter =nofilter != null && !nofilter.equals("");

		if (noFilter)
		{
			noFilter = nofilter.equalsIgnoreCase("true");
		}

		return noFilter;
	}


	/**
	 * Builds the template every table starts from: not expanded, not deleted, no children, first
	 * page, paging buttons off, and fresh icons and columns. Each table gets its own column
	 * objects, so sorting or filtering one table does not touch another's columns.
	 */
	private JSONObject assembleBaseTable()
	{
		JSONObject baseNode = new JSONObject();

		baseNode.put("index",null);
		baseNode.put("expanded", false);
		baseNode.put("ancestor", null);
		baseNode.put("deleted", false);

		baseNode.put("childcount", 0);

		Property labelProp = ((ControlDescriptor) this.getDescriptor()).getProperties().get("label");

		// flag 1 makes getProperty return the translated label
		labelProp.setFlag(1L);
		baseNode.put("label", this.getProperty("label"));
		labelProp.clearFlag(1L);

		String size = ttFilter.getProperty("nodesperpage");
		// nodesperpage sets the rows per page, defaulting to 5 when unset or empty; non-numeric
		// text throws NumberFormatException.
		int pageSize = (size != null && !size.equals("")?new Integer(size).intValue():5);
		baseNode.put("pagesize",pageSize);
		baseNode.put("pageindex", 0);
		baseNode.put("pageLeftEnabled",false);
		baseNode.put("pageRightEnabled", false);
		baseNode.put("pageDescription", "");
		// nolabels and nofilter are on only for "true", while the filter row shows unless
		// showfilter is "false".
		baseNode.put("nolabels", new Boolean(ttNode.getProperty("nolabels").equalsIgnoreCase("true")));
		baseNode.put("nofilter", new Boolean(ttNode.getProperty("nofilter").equalsIgnoreCase("true")));
		baseNode.put("showFilters", new Boolean(!ttNode.getProperty("showfilter").equalsIgnoreCase("false")));
		baseNode.put("properties",new JSONObject());

		baseNode.put("qbes", new JSONArray());
		baseNode.put("icons", getIcons());

		baseNode.put("columns", getColumns());

		return baseNode;
	}

	/**
	 * Like assembleBaseTable, but positioned and with paging computed from the set's count.
	 * Example: count 12 with pagesize 5 at page 0 gives pageRight 5, the right button on, and
	 * range arguments 1, 5 and 12; an empty set gives 0, 0 and 0.
	 */
	private JSONObject assembleNewTable(int index, String ancestor, MboSetRemote mboSet) throws RemoteException, MXException
	{
		JSONObject baseNode = assembleBaseTable();

		baseNode.put("index", new Integer(index));
		baseNode.put("ancestor", ancestor);

		if (mboSet != null)
		{
			int count = mboSet.count();
			int pageSize = ((Integer)baseNode.get("pagesize")).intValue();
			int pageIndex = ((Integer)baseNode.get("pageindex")).intValue();
			int pageRight = count;

			if (count>pageSize)
			{
				pageRight = pageSize;
			}
			baseNode.put("childcount", count);

			baseNode.put("pageLeftEnabled",pageIndex>0);
			baseNode.put("pageRightEnabled", pageRight<count);

			int left = 0;

			if (count == 0)
			{
				left = 0;
			} else
			{
				left = pageIndex+1;
			}

			String[] replace =
			{	"" + left, "" + pageRight, "" + count};
			baseNode.put("pageDescription",getWebClientSession().getMaxMessage("plusavtree","range").getMessage(replace));
		}		
		return baseNode;
	}

	/**
	 * The root is added before the bean loads its set, so the child tables that getNewRow appends
	 * during that load start at position 1.
	 */
	private void assembleRootTable() throws RemoteException, MXException
	{
		JSONObject rootNode = assembleBaseTable();

		rootNode.put("index", new Integer(0));

		rootNode.put("ancestor", null);
		ttNodeList.add(rootNode);

		ttreeBean.getRootSet(getProperty("relationship"),rootNode);

		// After the load, paging is recomputed from the childcount the root now holds.
		updatePageProps(rootNode);

		ttNodeList.set(0, rootNode);
	}

	/**
	 * Flags every table below this one deleted, parent before children, without removing any from
	 * ttNodeList, so stored positions stay valid; refreshtree uses the flag to skip stale tables.
	 */
	private void markChildrenDeleted(JSONObject node)
	{
		JSONArray rows = (JSONArray)node.get("rows");

		if (rows != null)
		{
			for (int i=0;i<rows.size();i++)
			{
				JSONObject row = (JSONObject)rows.get(i);

				int index = ((Integer)row.get("index")).intValue();

				JSONObject node2 = ttNodeList.get(index);

				node2.put("deleted", true);

				markChildrenDeleted(node2);
			}
		}
	}

	/**
	 * Reloads one table at a page. Its old descendants are flagged deleted first; the root set is
	 * used when the table has no ancestor uid, and the childrel set of that uid otherwise. Paging
	 * text is recomputed at the end.
	 */
	public void popTable(JSONObject node, int pageIndex) throws RemoteException, MXException
	{
		this.markChildrenDeleted(node);
		String ancestor = (String)node.get("ancestor");

		node.put("pageindex", new Integer(pageIndex));

		if (ancestor == null)
		{
			ttreeBean.getRootSet(getProperty("relationship"), node);
		}
		else
		{
			ttreeBean.getChildSet(getProperty("childrel"),node, ancestor);
		}
		updatePageProps(node);
	}

	/**
	 * Same sequence as popTable, but through the bean's direct root and child set calls.
	 */
	public void directPopTable(JSONObject node, int pageIndex) throws RemoteException, MXException
	{
		this.markChildrenDeleted(node);
		String ancestor = (String)node.get("ancestor");

		node.put("pageindex", new Integer(pageIndex));

		if (ancestor == null)
		{
			ttreeBean.directGetRootSet(getProperty("relationship"), node);
		}
		else
		{
			ttreeBean.directGetChildSet(getProperty("childrel"),node, ancestor);
		}
		updatePageProps(node);
	}

	/**
	 * Puts each non-empty column filter on the set as a QBE condition and reports whether any
	 * filter was present; a failing setQbe is printed and still counts.
	 */
	private boolean addQBEs(JSONArray columns,MboSetRemote mboSet)
	{
		boolean filtered = false;
		for (int i=0;i<columns.size();i++)
		{
			JSONObject column = (JSONObject)columns.get(i);
			String dataAttribute =(String)column.get("dataattribute");
			String filter = (String)column.get("filter");
			if (filter != null && !filter.equals(""))
			{
				try
				{
					mboSet.setQbe(dataAttribute, filter);
				}
				catch (RemoteException e)
				{
					e.printStackTrace();
				}
				catch (MXException e)
				{
					e.printStackTrace();
				}
				filtered = true;
			}
		}
		return filtered;
	}
	
	/**
	 * Builds the order-by from sortseq values 1 up to the column count, adding " desc" where
	 * sortdesc is true. Example: a with sortseq 2 and b with sortseq 1 descending give "b desc,
	 * a"; a sortseq above the column count is never reached.
	 */
	private boolean addSorts(JSONArray columns,MboSetRemote mboSet)
	{
		boolean filtered = false;
		ArrayList sortList = new ArrayList();
		try
		{
			for (int seq = 1; seq < columns.size()+1; seq++)
			{
				for (int i=0;i<columns.size();i++)
				{
					JSONObject column = (JSONObject)columns.get(i);
					String dataAttribute =(String)column.get("dataattribute");
					Integer sortSeq = (Integer)column.get("sortseq");
					Boolean sortDesc = (Boolean)column.get("sortdesc");

					if (sortSeq!=null && sortSeq==seq)
					{	
						String colSort = dataAttribute;
						if (sortDesc!=null && sortDesc)
						{
							colSort = colSort + " desc";
						}
						sortList.add(colSort);
					}
				}
			}
			if (sortList.size()>0)
			{
				// The list's toString form, such as "[b desc, a]", has its brackets stripped to
				// form the order-by text.
				mboSet.setOrderBy(sortList.toString().replace("[", "").replace("]", ""));
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		catch (MXException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return filtered;
	}
	
	/**
	 * Same ordering rule as addSorts, but returns the text, which is empty when no column is
	 * sorted.
	 */
	public String getSorts(JSONArray columns)
	{
		ArrayList sortList = new ArrayList();

		for (int seq = 1; seq < columns.size()+1; seq++)
		{
			for (int i=0;i<columns.size();i++)
			{
				JSONObject column = (JSONObject)columns.get(i);
				String dataAttribute =(String)column.get("dataattribute");
				Integer sortSeq = (Integer)column.get("sortseq");
				Boolean sortDesc = (Boolean)column.get("sortdesc");

				if (sortSeq!=null && sortSeq==seq)
				{	
					String colSort = dataAttribute;
					if (sortDesc!=null && sortDesc)
					{
						colSort = colSort + " desc";
					}
					sortList.add(colSort);
				}
			}
		}
		return sortList.toString().replace("[", "").replace("]", "");
	}

	/**
	 * The row and its child table share a position, since both take the list size before the
	 * append. Example: with 3 tables listed, the new row's index is 3 and its table lands at
	 * position 3.
	 */
	public JSONObject getNewRow(JSONObject node, String uid, Integer childCount)
	{
		int index = ttNodeList.size();
		JSONObject row = new JSONObject();
		row.put("index", new Integer(index));
		row.put("expanded",  false);
		row.put("fgcolor", "black");
		row.put("uid", uid);
		row.put("deleted", false);
		

		// This local ttNode is the new child table and hides the ttNode field inside this method.
		JSONObject ttNode = assembleBaseTable();
		ttNode.put("index", new Integer(index));
		// The child table links back through the row's uid and the parent table's position, which
		// getRowForTable and getRowIconClickTable follow.
		ttNode.put("ancestor", uid);
		ttNode.put("ancestorindex", node.get("index"));
		ttNode.put("childcount", new Integer((childCount == null ? 0 : childCount.intValue())));

		ttNodeList.add(ttNode);

		// hasChildren is true only for a non-null, non-zero childCount.
		row.put("hasChildren", new Boolean((childCount != null && childCount.intValue() != 0 ? true : false)));
		
		return row;
	}

	/**
	 * Recomputes the paging buttons and range text from childcount, pagesize and pageindex.
	 * Example: 12 children, pagesize 5 and pageindex 10 give pageRight 12, the left button on, the
	 * right button off, and range arguments 11, 12 and 12; with no children the first argument is
	 * 0.
	 */
	public void updatePageProps(JSONObject node)
	{
		int count = ((Integer) node.get("childcount")).intValue();
		int pageSize = ((Integer) node.get("pagesize")).intValue();
		int pageIndex = ((Integer) node.get("pageindex")).intValue();

		int pageRight = pageIndex + pageSize > count ? count : pageIndex + pageSize;

		node.put("childcount", new Integer(count));

		node.put("pageLeftEnabled", Boolean.valueOf(pageIndex > 0));
		node.put("pageRightEnabled", Boolean.valueOf(pageRight < count));

		int left = 0;

		if (count == 0)
		{
			left = 0;
		}
		else
		{
			left = pageIndex + 1;
		}
		String[] replace =
		{
			"" + left, "" + pageRight, "" + count
		};
		node.put("pageDescription", this.getWebClientSession().getMaxMessage("plusavtree", "range").getMessage(replace));
	}

	@Override
	public void dataChangedEvent(DataBean dataBean)
	{
		structureChangedEvent(dataBean);
	}

	/**
	 * Rebuilds the tree when the parent record's unique id is positive and differs from sourceUID,
	 * or when the root has no rows; nothing runs in design mode.
	 */
	@Override
	public void structureChangedEvent(DataBean dataBean)
	{
		if (getWebClientSession().getCurrentApp().get("designmode").equals("true"))
			return;
		try
		{
			DataBean currentTT = getDataBean();
			long uid = currentTT.getParent().getUniqueIdValue();

			JSONObject rootTable = null;
			JSONArray rootTableRows = null;

			if (ttNodeList.size() > 0)
			{
				rootTable = ttNodeList.get(0);
			}

			if (rootTable != null)
			{
				rootTableRows = (JSONArray)rootTable.get("rows");
			}

			// Example: sourceUID 100 and a parent uid of 100 with root rows present keeps the
			// tree; a uid of 101, or an empty root, triggers initControl.
			if (sourceUID == 0 && uid > 0 || sourceUID != uid && uid > 0 || rootTableRows == null || (rootTableRows != null && rootTableRows.size() == 0))
			{
				
				this.initControl();
			}

			// A negative uid resets sourceUID, so the next positive id rebuilds.
			if (uid < 0)
			{
				sourceUID = 0;
			}
		}
		catch (RemoteException e1)
		{
			e1.printStackTrace();
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		catch (MXException e)
		{
			e.printStackTrace();
		}
		// The control is marked changed whether or not a rebuild happened, including after a
		// caught exception.
		this.setChangedFlag();
	}

	/**
	 * Both wrappers pass an event name that refreshtree accepts, so they always take the rebuild
	 * path.
	 */
	public void reloadSiblings() throws MXApplicationException
	{
		refreshtree("reloadsiblings");
	}

	public void refreshTreeAll() throws MXApplicationException
	{
		refreshtree("refreshall");
	}

	public int refreshtree()  throws MXApplicationException
	{
		return refreshtree(null);
	}

	/**
	 * Rebuilds the tree while keeping the user's view: old tables are copied, initControl reloads
	 * from scratch, and each new table takes back its old expanded, filter, sort and page state
	 * before being reloaded. Only refreshall, reloadchildrenexpand, reloadchildren and
	 * reloadsiblings rebuild; other events just mark the control changed.
	 */
	public int refreshtree(String refreshEvent)  throws MXApplicationException
	{
		// Without an explicit name, the current event's value is used.
		if (refreshEvent == null && getWebClientSession().getCurrentEvent().getValue() != null)
		{
			refreshEvent = getWebClientSession().getCurrentEvent().getValue().toString();
		}
		setProperty("refreshtreeevent",refreshEvent);

		if (refreshEvent != null &&
				(refreshEvent.equalsIgnoreCase("refreshall") ||
						refreshEvent.equalsIgnoreCase("reloadchildrenexpand") ||
						refreshEvent.equalsIgnoreCase("reloadchildren") ||
						refreshEvent.equalsIgnoreCase("reloadsiblings")))
		{
			
			String currentSelectedIndex = selectedNodeIndex;
			String currentSelectedUid = null;

			try
			{
				// The selected record's uid is taken from the bean's selection set; any failure
				// leaves it null, and the fallback below applies.
				currentSelectedUid = "" + this.ttreeBean.treeSelBean.getMbo().getUniqueIDValue();
			}
			catch (Exception e)
			{
			}

			ArrayList<JSONObject> oldNodeList = new ArrayList<JSONObject>();

			for (int i=0; i<ttNodeList.size(); i++)
			{
				JSONObject node = ttNodeList.get(i);
				try
				{
					// Each table is copied by serializing and parsing, so initControl's rebuild
					// cannot alter the saved state; a table that fails to copy is left out.
					oldNodeList.add(JSONObject.parse(node.toString()));
				}
				catch (Exception e) {}
			}

			initControl();
			selectedNodeIndex = currentSelectedIndex;

			int skipNode = 0;

			for (int i=0;i<ttNodeList.size();i++)
			{
				JSONObject node = ttNodeList.get(i);
				JSONObject oldNode = null;
				try
				{
					// skipNode shifts reading of the old list past tables flagged deleted.
					// Example: old [root, T1 deleted, T2] against new [root, A]: at i=1, T1 is
					// skipped, i is retried, and A is compared with T2.
					oldNode = oldNodeList.get(i+skipNode);

					if (((Boolean)oldNode.get("deleted")).booleanValue())
					{
						skipNode++;
						i--;
						continue;
					}
				}
				catch (Exception e) {}

				if (oldNode != null)
				{
					// tablesDifferent copies the old state into the new table; only tables that
					// differed are reloaded.
					if (tablesDifferent(node, oldNode))
					{
						refreshTable(((Integer)node.get("index")).intValue());
						int childCount = ((Integer)node.get("childcount")).intValue();
						// A reloaded table with no children is shown collapsed.
						if (childCount == 0 && ((Boolean)node.get("expanded")).booleanValue() == true)
						{
							node.put("expanded", false);
						}

						// When the child count grew by exactly one, the new table is inserted into
						// the old list at i, moving later old tables one place along for the
						// comparisons that follow.
						if (childCount == ((new Integer("" + oldNode.get("childcount"))).intValue() + 1))
						{
							oldNodeList.add(i, node);
						}
					}
				}
			}

			// With no uid from the selection set, the selected table's ancestor uid is used.
			if (currentSelectedUid == null && selectedNodeIndex != null && !selectedNodeIndex.equals(""))
			{
				try
				{
					currentSelectedUid = "" + ttNodeList.get(new Integer(selectedNodeIndex)).get("ancestor").toString();
				}
				catch (Exception e) {}
			}

			if (currentSelectedUid!= null)
			{
				try
				{
					// The selection set is reset and moved to its first row before selectNode
					// applies the remembered selection.
					this.ttreeBean.treeSelBean.reset();
					if (this.ttreeBean.treeSelBean.count() > 0)
					{
						this.ttreeBean.treeSelBean.setCurrentRow(0);
					}
				}
				catch (Exception e) {}

				selectNode(selectedNodeIndex, currentSelectedUid);
			}
		}
		setChangedFlag();
		return 1;
	}

	/**
	 * Reloads through popTable2 at the stored page; positions past the list end are ignored, and
	 * load errors are printed.
	 */
	public void refreshTable(int index)
	{
		if (index >= ttNodeList.size())
		{
			return;
		}
		JSONObject node = ttNodeList.get(new Integer(index));
		try
		{
			popTable2(node,(Integer)node.get("pageindex"));
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		catch (MXException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The event value is a table position; that table's ancestor uid is the row selected with it.
	 */
	public int selectnode()  throws MXApplicationException
	{
		String rowIndex = null;
		if (getWebClientSession().getCurrentEvent().getValue() != null)
		{
			rowIndex = getWebClientSession().getCurrentEvent().getValue().toString();
		}
		if (rowIndex!=null)
		{
			Integer index = new Integer(rowIndex);
			selectNode(rowIndex,ttNodeList.get(index).get("ancestor").toString());
		}
		return 1;
	}
	
	public int refreshselbean() 
	{
		
			this.ttreeBean.refreshSelDataSrc();
		return 1;
	}

	
	/**
	 * The event value has the form position-attribute. Each click cycles the column's sort:
	 * unsorted becomes the next sequence number ascending, ascending becomes descending,
	 * descending becomes unsorted, and a sequence with no direction becomes ascending. The table
	 * is then reloaded at its current page.
	 */
	public int sortnode()
	{
		String rowIndex = null;
		if (getWebClientSession().getCurrentEvent().getValue() != null)
		{
			rowIndex = getWebClientSession().getCurrentEvent().getValue().toString();
		}
		if (rowIndex!=null)
		{
			String rowIndexes[] = rowIndex.split("-");
			
			Integer index = new Integer(rowIndexes[0]);
			JSONObject node = ttNodeList.get(index);
			JSONArray columns = (JSONArray)node.get("columns");
	
			// Example: with column a at sequence 1, clicking unsorted b gives b sequence 2
			// ascending; a second click makes b descending, and a third removes its sort.
			Integer maxSortSeq = new Integer(0);
	
			for (int i=0; i<columns.size(); i++)
			{
				Integer sortSeq = (Integer)((JSONObject)columns.get(i)).get("sortseq");
				if (sortSeq != null)
				{
					if (sortSeq.intValue() > maxSortSeq.intValue())
					{
						maxSortSeq = sortSeq;
					}
				}
	
			}
			for (int i=0; i<columns.size(); i++)
			{
				JSONObject column = (JSONObject)columns.get(i);
				String dataAttribute =(String)column.get("dataattribute");

				if (rowIndexes[1].equals(dataAttribute))
				{
					Integer sortSeq = (Integer)column.get("sortseq");
					Boolean sortDesc = (Boolean)column.get("sortdesc");
	
					if (sortSeq == null)
					{
						sortSeq = maxSortSeq.intValue() + 1;
						column.put("sortseq", sortSeq);
						column.put("sortdesc", false);
					}
					else
					{
						if (sortDesc == null)
						{
							sortDesc = false;
						}
						else if (sortDesc.booleanValue())
						{
							// Removing a sort here leaves the other sequence numbers as they are;
							// unsortnode instead closes the gap.
							sortDesc = null;
							sortSeq = null;
							column.put("sortseq", null);
						}
						else
						{
							sortDesc = true;
						}
						column.put("sortdesc", sortDesc);
					}
					break;
				}
			}
			int pageIndex = ((Integer)node.get("pageindex")).intValue();
			try {
				popTable(node,pageIndex);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (MXException e) {
				e.printStackTrace();
			}
			this.setChangedFlag();
			return 1;
		}
		return 1;
	}
	
	/**
	 * Removes the sort from the named column and moves every later sequence down by one. Example:
	 * a 1, b 2, c 3 with b removed become a 1 and c 2.
	 */
	public int unsortnode()
	{
		String rowIndex = null;
		if (getWebClientSession().getCurrentEvent().getValue() != null)
		{
			rowIndex = getWebClientSession().getCurrentEvent().getValue().toString();
		}
		if (rowIndex!=null)
		{
			String rowIndexes[] = rowIndex.split("-");
			
			Integer index = new Integer(rowIndexes[0]);
			JSONObject node = ttNodeList.get(index);
			JSONArray columns = (JSONArray)node.get("columns");

			Integer removedSortSeq = null;

			for (int i=0; i<columns.size(); i++)
			{
				JSONObject column = (JSONObject)columns.get(i);
				String dataAttribute =(String)column.get("dataattribute");

				if (rowIndexes[1].equals(dataAttribute))
				{
					removedSortSeq = (Integer)column.get("sortseq");
					column.put("sortseq",  null);
					break;
				}
			}
			
			if (removedSortSeq!=null)
			{
				for (int i=0; i<columns.size(); i++)
				{
					JSONObject column = (JSONObject)columns.get(i);
					Integer sortSeq = (Integer)column.get("sortseq");
	
					if (sortSeq != null)
					{
						if (removedSortSeq.intValue() < sortSeq.intValue())
						{
							column.put("sortseq", new Integer(sortSeq.intValue()-1));
						}
					}
				}
			}
			
			int pageIndex = ((Integer)node.get("pageindex")).intValue();
			try {
				popTable(node,pageIndex);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (MXException e) {
				e.printStackTrace();
			}
			this.setChangedFlag();
			return 1;
		}
		return 1;
	}
	

	/**
	 * The bean may substitute a different position, so selectedNodeIndex takes whatever
	 * getOverrideSelectedNodeIndex returns.
	 */
	public void selectNode(String rowIndex, String ancestorUID)  throws MXApplicationException
	{
		ttreeBean.setSelectedNode(rowIndex, ancestorUID);
		selectedNodeIndex = ttreeBean.getOverrideSelectedNodeIndex(rowIndex);
	}

	public JSONObject getSelectedTable()
	{
		Integer index = new Integer(selectedNodeIndex);

		if (index.intValue() < ttNodeList.size())
		{
			return ttNodeList.get(index);
		}

		return null;
	}
	/**
	 * Finds, among the rows of the selected table's parent, the row whose index equals the
	 * selected position; null when the position is past the list end or no row matches.
	 */
	public JSONObject getSelectedRow()
	{
		JSONObject table = null;

		Integer index = new Integer(selectedNodeIndex);

		if (index.intValue() < ttNodeList.size())
		{
			table = ttNodeList.get(index);
		}

		if (table != null)
		{
			JSONArray rows = (JSONArray)getDisplayElement(new Integer(table.get("ancestorindex").toString())).get("rows");

			for (int i=0; i<rows.size(); i++)
			{
				JSONObject row = (JSONObject)rows.get(i);

				if (row.get("index").toString().equals(table.get("index").toString()))
				{
					return row;
				}
			}
		}
		return null;
	}

	public String getSelectedNodeIndex()
	{
		return this.selectedNodeIndex;
	}

	public void setSelectedNodeIndex(String newIndex)
	{
		selectedNodeIndex = newIndex;
	}


	/**
	 * Hands the whole-subtree expand to the bean; expandAllThis below uses this control's own
	 * expandAll instead.
	 */
	public int expandall() throws RemoteException, MXException
	{
		String rowIndex = null;
		if (getWebClientSession().getCurrentEvent().getValue() != null)
		{
			rowIndex = getWebClientSession().getCurrentEvent().getValue().toString();
		}
		if (rowIndex!=null)
		{
			int index = new Integer(rowIndex).intValue();
			if (index >= ttNodeList.size())
			{
				return 1;
			}
			JSONObject node = ttNodeList.get(index);
			ttreeBean.expandAll(node);			
		}
		return 1;
	}


	public void expandAllThis()
	{
		String rowIndex = null;
		if (getWebClientSession().getCurrentEvent().getValue() != null)
		{
			rowIndex = getWebClientSession().getCurrentEvent().getValue().toString();
		}
		if (rowIndex!=null)
		{
			expandAll(rowIndex);
			this.setChangedFlag();
		}
	}

	public int click()
	{
		return 1;
	}

	public String test()
	{
		return "control test worked!";
	}

	/**
	 * When several children share a type, the last one found wins.
	 */
	private void getTTChildren()
	{
		List<ControlInstance> children = (List<ControlInstance>) (List) this.getChildren();
		for (ControlInstance child : children)
		{
			if (child.getType().equalsIgnoreCase("plusatabletreefilter"))
			{
				ttFilter = child;
			}
			if (child.getType().equalsIgnoreCase("plusatabletreenode"))
			{
				ttNode = child;
			}
		}
	}

	private void getTTFilterIcons()
	{
		ttFilterIcons.clear();
		List<ControlInstance> children = (List<ControlInstance>) (List) ttFilter.getChildren();
		for (ControlInstance child : children)
		{
			ttFilterIcons.add(child);
		}
	}

	private void getTTNodeColumns()
	{
		ttNodeColumns.clear();
		List<ControlInstance> children = (List<ControlInstance>) (List) ttNode.getChildren();
		for (ControlInstance child : children)
		{
			ttNodeColumns.add(child);
		}
	}

	/**
	 * Falls back to 220 when height is unset or empty; non-numeric text throws
	 * NumberFormatException.
	 */
	public int getHeight()
	{
		String height = getProperty("height");

		if (height == null || height.equals(""))
		{
			height = "220";
		}

		return new Integer(height).intValue();
	}

	public String getWidth()
	{
		return getProperty("width");
	}

	/**
	 * Falls back to 28 when rowheight is unset or empty; non-numeric text throws
	 * NumberFormatException.
	 */
	public int getRowHeight()
	{
		String rowHeight = getProperty("rowheight");

		if (rowHeight == null || rowHeight.equals(""))
		{
			rowHeight = "28";
		}

		return new Integer(rowHeight).intValue();
	}

	public String getCustomStylesheet()
	{
		return getProperty("customstylesheet");
	}

	/**
	 * Sums column widths over a freshly built column list, including the 30 of the leading EXPAND
	 * column. Example: two columns of 100 and 150 give 280.
	 */
	public int getTotColWidth()
	{
		int total = 0;

		JSONArray columns = getColumns();

		for (int i=0; i<columns.size(); i++)
		{
			JSONObject column = (JSONObject)columns.get(i);

			Integer width = (Integer)column.get("width");

			if (width != null)
			{
				total += width.intValue();
			}
		}		
		return total;
	}

	/**
	 * Builds the column definitions: a leading EXPAND column 30 wide with no attribute, then one
	 * per child of the node control.
	 */
	private JSONArray getColumns()
	{
		JSONArray columns = new JSONArray();
		columns.add(createCol("EXPAND",null,null,null,new Integer(30),null,null,null,null,null,null,null,null,null,null,null));

		for (int i=0;i<ttNodeColumns.size();i++)
		{
			ControlInstance nodeCol = ttNodeColumns.get(i);

			// From here on, the type is compared in upper case and the attribute is stored in
			// lower case.
			String type = nodeCol.getProperty("type").toUpperCase();
			String dataAttribute = nodeCol.getProperty("dataattribute").toLowerCase();
			String filter = nodeCol.getProperty("filter");
			String image = nodeCol.getProperty("image");
			String eventKey = nodeCol.getProperty("eventkey");
			String top = nodeCol.getProperty("top");
			String left = nodeCol.getProperty("left");
			String width = nodeCol.getProperty("width");
			String sortSeq = nodeCol.getProperty("sortseq");
			String sortDesc = nodeCol.getProperty("sortdesc");
			String readOnly = nodeCol.getProperty("readonly");

			Property labelProp = ((ControlDescriptor) nodeCol.getDescriptor()).getProperties().get("label");

			labelProp.setFlag(1L);
			String label = nodeCol.getProperty("label");
			labelProp.clearFlag(1L);

			String msgGroup = nodeCol.getProperty("msggroup");
			String msgKey = nodeCol.getProperty("msgkey");
			String tooltip = "";

			//filterable flag
			Boolean filterable = true;
			// A TEXT column is filterable only when the data dictionary marks its attribute
			// persistent for the mbo named by treeSelBean; if the lookup fails or finds nothing,
			// it stays filterable.
			if (type.equals("TEXT"))
			{
				try
				{
					String treeSelBeanMboName = ttreeBean.treeSelBean.getMboName();
					MboValueInfoStatic mboValueInfoStatic2 = MXServer.getMXServer().getMaximoMLDD()
							.getMboValueInfoStatic(getWebClientSession().getUserInfo(),
									treeSelBeanMboName, dataAttribute);
					
					if (mboValueInfoStatic2!=null)
					{
						filterable = mboValueInfoStatic2.isPersistent();
					}
				}catch (RuntimeException E)
				{
					E.printStackTrace();
				}
				catch (Exception E)
				{
					E.printStackTrace();
				}
			}
			// Icon columns with an event key get their tooltip from msggroup and msgkey; message
			// text starting with the group name is replaced by an empty tooltip.
			if (type.equals("ICON") && eventKey != null && !eventKey.equals(""))
			{
				try
				{	if (msgGroup != null && !msgGroup.equals("") && msgKey != null && !msgKey.equals(""))
				{
					tooltip = getWebClientSession().getMaxMessage(msgGroup, msgKey).getMessage();
				}
				if (tooltip.startsWith(msgGroup))
				{
					tooltip = "";
				}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			// Empty properties fall back to defaults: type TEXT, no attribute, empty filter, width
			// 0, and no sort or read-only setting.
			type = type != null && !type.equals("")?type:"TEXT";
			dataAttribute = dataAttribute != null && !dataAttribute.equals("")?dataAttribute:null;
			filter = filter != null && !filter.equals("")? filter:"";
			image = image != null && !image.equals("")?image:null;
			eventKey = eventKey != null && !eventKey.equals("")?eventKey:null;
			top = top != null && !top.equals("")?top:null;
			left = left != null && !left.equals("")?left:null;

			Integer intWidth = new Integer(width != null && !width.equals("")?width:"0");
			Integer intSortSeq = (sortSeq != null && !sortSeq.equals("")?new Integer(sortSeq):null);
			Boolean boolSortDesc = (sortDesc != null && !sortDesc.equals("")?sortDesc.equalsIgnoreCase("true"):null);
			Boolean boolReadOnly = (readOnly != null && !readOnly.equals("")?readOnly.equalsIgnoreCase("true"):null);

			// The label falls back to the lowercased attribute when no label is set.
			JSONObject newCol = createCol(type,dataAttribute,filter,(label != null && !label.equals("")?label:dataAttribute),intWidth,image,eventKey,top,left,intSortSeq,boolSortDesc,boolReadOnly,filterable,msgGroup,msgKey,tooltip);

			columns.add(newCol);
		}
		return columns;
	}

	/**
	 * Builds one icon entry per child of the filter control. The tooltip is emptied when its
	 * message begins with the group name, and empty values are turned into null.
	 */
	private JSONArray getIcons()
	{
		JSONArray icons = new JSONArray();

		for (int i=0;i<ttFilterIcons.size();i++)
		{
			ControlInstance filterIcon = ttFilterIcons.get(i);

			String src = filterIcon.getProperty("src");
			String msgGroup = filterIcon.getProperty("msggroup");
			String msgKey = filterIcon.getProperty("msgkey");
			String eventKey = filterIcon.getProperty("eventkey");
			String tooltip = "";
			try
			{	if (msgGroup != null && !msgGroup.equals("") && msgKey != null && !msgKey.equals(""))
			{
				tooltip = this.getWebClientSession().getMaxMessage(msgGroup, msgKey).getMessage();
			}
			if (tooltip.startsWith(msgGroup))
			{
				tooltip = "";
			}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			src = (src != null && !src.equals("")?src:null);
			msgGroup = (msgGroup != null && !msgGroup.equals("")?msgGroup:null);
			msgKey = (msgKey != null && !msgKey.equals("")?msgKey:null);
			eventKey = (eventKey != null && !eventKey.equals("")?eventKey:null);
			tooltip = (tooltip != null && !tooltip.equals("")?tooltip:null);

			JSONObject newFilterIcon = new JSONObject();
			newFilterIcon.put("src",src);
			newFilterIcon.put("msggroup",msgGroup);
			newFilterIcon.put("msgkey",msgKey);
			newFilterIcon.put("eventkey",eventKey);
			newFilterIcon.put("tooltip",tooltip);

			icons.add(newFilterIcon);
		}
		return icons;
	}

	/**
	 * A null filter is stored as an empty string, so a newly built column always holds a string
	 * filter.
	 */
	public JSONObject createCol(String type, String dataAttribute,String filter,String label,Integer width,String image,String eventKey,String top, String left, Integer sortSeq, Boolean sortDesc, Boolean readOnly, Boolean filterable, String msgGroup, String msgKey, String tooltip)
	{
		JSONObject newCol = new JSONObject();

		newCol.put("type", type);
		newCol.put("dataattribute", dataAttribute);
		newCol.put("filter", (filter == null ? "" : filter));
		newCol.put("label", label);
		newCol.put("width", width);
		newCol.put("image", image);
		newCol.put("eventkey", eventKey);
		newCol.put("top", top);
		newCol.put("left", left);
		newCol.put("sortseq", sortSeq);
		newCol.put("sortdesc", sortDesc);
		newCol.put("readonly", readOnly);
		newCol.put("filterable", filterable);
		newCol.put("msggroup", msgGroup);
		newCol.put("msgkey", msgKey);
		newCol.put("tooltip", tooltip);

		return newCol;
	}

	/**
	 * True for the AR and HE language codes, ignoring case.
	 */
	public boolean isBIDIenabled()
	{
		String langCode = WebClientRuntime.getMXSession(getWebClientSession().getHttpSession()).getUserInfo().getLangCode();

		return langCode.equalsIgnoreCase("AR") || langCode.equalsIgnoreCase("HE");
	}

	/**
	 * Application exceptions from the bean's menu handler reach the caller; any other exception
	 * runs refreshtree with the current event's value as the event name.
	 */
	public int menuclick()  throws MXApplicationException
	{
		String eventKey = (String)getWebClientSession().getCurrentEvent().getValue();

		try
		{
			ttreeBean.handleMenuClick(ttNodeList.get(new Integer(selectedNodeIndex)), eventKey);
		}
		catch (MXApplicationException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			refreshtree();
		}
		this.setChangedFlag();
		return 1;
	}

	/**
	 * Returns the parent table of a row's table, found through ancestorindex.
	 */
	public JSONObject getRowIconClickTable(JSONObject node)
	{
		String ancestorUid = (String)node.get("ancestor");
		Integer ancestorIndex = (Integer)node.get("ancestorindex");

		return ttNodeList.get(ancestorIndex);

	}

	/**
	 * Finds, in the parent table, the row whose uid equals this table's ancestor; null when no row
	 * matches.
	 */
	public JSONObject getRowIconClickRow(JSONObject node)
	{
		String ancestorUid = (String)node.get("ancestor");
				
		JSONObject rowIconClickTable = getRowIconClickTable(node);

		
		JSONArray tableRows = (JSONArray)rowIconClickTable.get("rows");

		for (int i=0;i<tableRows.size();i++)
		{
			JSONObject row = (JSONObject)tableRows.get(i);
			if (ancestorUid.equals((String)row.get("uid")))
			{
				return row;
			}
		}
		return null;
	}

	/**
	 * Returns the position of the first column with this event key, or null when no column has it.
	 */
	public Integer getColumnIndexForEventKey(JSONObject rowIconClickTable, String eventKey)
	{
		Integer index = null;
		
		JSONArray columns = (JSONArray)rowIconClickTable.get("columns");
		
		for (int i=0; i<columns.size(); i++)
		{
			JSONObject col = (JSONObject)columns.get(i);
			
			if (col != null && col.get("eventkey") != null && ((String)col.get("eventkey")).equals(eventKey))
			{
				return i;
			}
		}
		return index;
	}

	public Integer getColumnIndexForDataattribute(JSONObject nodeList, String dataAttribute)
	{
		Integer index = null;

		JSONArray columns = (JSONArray)nodeList.get("columns");

		for (int i=0; i<columns.size(); i++)
		{
			JSONObject col = (JSONObject)columns.get(i);

			if (col != null && col.get("dataattribute") != null && ((String)col.get("dataattribute")).equals(dataAttribute))
			{
				return i;
			}
		}
		return index;
	}

	/**
	 * Relies on data being in column order, as processRow builds it; null when no column has the
	 * attribute.
	 */
	public String getDataForDataattribute(JSONObject nodeList, JSONObject row, String dataAttribute)
	{
		JSONArray data = (JSONArray)row.get("data");
		Integer index = this.getColumnIndexForDataattribute(nodeList, dataAttribute);

		if (index !=null )
		{
			return data.get(index).toString();
		}
		
		return null;
	}

	/**
	 * Writes only when the row already holds data long enough to contain the column; a row without
	 * data stays without it.
	 */
	public void setDataForDataattribute(JSONObject nodeList, JSONObject row, String dataAttribute, String newValue)
	{
		JSONArray data = (JSONArray)row.get("data");

		if (data == null)
		{
			data = new JSONArray();
		}
		
		Integer index = this.getColumnIndexForDataattribute(nodeList, dataAttribute);

		if (index !=null && index.intValue() < data.size())
		{
			data.set(index, newValue);
		}
	}

	/**
	 * Same rule as setDataForDataattribute, with the column found by event key instead of
	 * attribute.
	 */
	public void setDataForEventKey(JSONObject nodeList, JSONObject row, String eventKey, String newValue)
	{
		JSONArray data = (JSONArray)row.get("data");

		if (data == null)
		{
			data = new JSONArray();
		}
		
		Integer index = this.getColumnIndexForEventKey(nodeList, eventKey);

		if (index !=null && index.intValue() < data.size())
		{
			data.set(index, newValue);
		}
	}

	/**
	 * A row's index is also the position of its own child table, so this returns the table that
	 * lists the row's children.
	 */
	public JSONObject getTableForRow(JSONObject row)
	{
		Integer index = (Integer)row.get("index");
		
		return ttNodeList.get(index);
	}

	/**
	 * Fetched on first use and cached; an exception caches an empty string, so the lookup runs
	 * only once. The tooltip getters below follow the same pattern.
	 */
	public String getFilterText()
	{
		if (filterText == null)
		{
			try
			{
				filterText =	MXServer.getMXServer().getMessage("tableinfo", "cntrlTableFilter", getWebClientSession().getUserInfo().getLangCode());
			}
			catch (Exception e)
			{
				filterText = "";
			}
		}
		return filterText;
	}

	public String getOpenFilterTT()
	{
		if (openFilterTT == null)
		{
			try
			{
				openFilterTT =	MXServer.getMXServer().getMessage("tableinfo", "cntrlTablebodyOpenFltr", getWebClientSession().getUserInfo().getLangCode());
			}
			catch (Exception e)
			{
				openFilterTT = "";
			}
		}
		return openFilterTT;
	}
	
	public String getCloseFilterTT()
	{
		if (closeFilterTT == null)
		{
			try
			{
				closeFilterTT =	MXServer.getMXServer().getMessage("tableinfo", "cntrlTablebodyCloseFltr", getWebClientSession().getUserInfo().getLangCode());
			}
			catch (Exception e)
			{
				closeFilterTT = "";
			}
		}
		return closeFilterTT;
	}

	public String getExpandNodeTT()
	{
		if (expandNodeTT == null)
		{
			try
			{
				expandNodeTT =	getWebClientSession().getMaxMessage("jspmessages","expandnode").getMessage();
			}
			catch (Exception e)
			{
				expandNodeTT = "";
			}
		}
		return expandNodeTT;
	}
	
	public String getCollapseNodeTT()
	{
		if (collapseNodeTT == null)
		{
			try
			{
				collapseNodeTT =	getWebClientSession().getMaxMessage("jspmessages","collapsenode").getMessage();
			}
			catch (Exception e)
			{
				collapseNodeTT = "";
			}
		}
		return collapseNodeTT;
	}

	public String getSearchAllTT()
	{
		if (searchAllIconTT == null)
		{
			try
			{
				searchAllIconTT =	getWebClientSession().getMaxMessage("plusaTableTree","searchAll").getMessage();
			}
			catch (Exception e)
			{
				searchAllIconTT = "";
			}
		}
		return searchAllIconTT;
	}

	public String getExpandAllTT()
	{
		if (expandAllIconTT == null)
		{
			try
			{
				expandAllIconTT =	getWebClientSession().getMaxMessage("plusaTableTree","expandAll").getMessage();
			}
			catch (Exception e)
			{
				expandAllIconTT = "";
			}
		}
		return expandAllIconTT;
	}

	/**
	 * The control's label is substituted into the message.
	 */
	public String getCollapseSectionTT()
	{
		if (minimizeTT == null)
		{
			try
			{
				String[] replace =
				{
					getProperty("label")
				};
				minimizeTT =	getWebClientSession().getMaxMessage("jspmessages","collapsesection").getMessage(replace);
			}
			catch (Exception e)
			{
				minimizeTT = "";
			}
		}
		return minimizeTT;
	}
	
	public String getExpandSectionTT()
	{
		if (maximizeTT == null)
		{
			try
			{
				String[] replace =
				{
					getProperty("label")
				};
				maximizeTT =	getWebClientSession().getMaxMessage("jspmessages","expandsection").getMessage(replace);
			}
			catch (Exception e)
			{
				maximizeTT = "";
			}
		}
		return maximizeTT;
	}

	/**
	 * Toggles the filter row of the table named by the event value, whose first dash-separated
	 * part is the position.
	 */
	public int filtertoggle()
	{
		String rowIndex = null;
		if (getWebClientSession().getCurrentEvent().getValue() != null)
		{
			rowIndex = getWebClientSession().getCurrentEvent().getValue().toString();
		}
		if (rowIndex!=null)
		{
			String rowIndexes[] = rowIndex.split("-");
			
			Integer index = new Integer(rowIndexes[0]);
			JSONObject node = ttNodeList.get(index);
			
			node.put("showFilters", !((Boolean)node.get("showFilters")).booleanValue());
		}
		return 1;
	}
	public int expandnode()
	{
		String rowIndex = null;
		if (getWebClientSession().getCurrentEvent().getValue() != null)
		{
			rowIndex = getWebClientSession().getCurrentEvent().getValue().toString();
		}
		if (rowIndex!=null)
		{
			expandNode(rowIndex);
		}
		return 1;
	}
	


	/**
	 * Flips the expanded flag only; no rows are loaded here.
	 */
	public void expandNode(String indexText)
	{
		int index = new Integer(indexText).intValue();
		if (index >= ttNodeList.size())
		{
			return;
		}
		JSONObject node = ttNodeList.get(index);

		if (((Boolean)node.get("expanded")).booleanValue())
		{
			node.put("expanded",false);
		}
		else
		{
			node.put("expanded",true);
		}
	}
	
	/**
	 * Flag 1 is set only around this read, so other reads of the label property are unaffected.
	 */
	public String getTranslatedLabel()
	{
		Property labelProp = ((ControlDescriptor) this.getDescriptor()).getProperties().get("label");

		labelProp.setFlag(1L);
		String label = this.getProperty("label");
		labelProp.clearFlag(1L);
		return label;
	}

	/**
	 * Single quotes are escaped with a backslash so the text can sit inside a single-quoted
	 * string.
	 */
	public String getTranslatedMessage(String group, String key)
	{
		return getWebClientSession().getMaxMessage(group, key).getMessage().replace("'", "\\'");
	}

	/**
	 * More than a comparison: it copies the old table's expanded flag, filter row, page, qbe
	 * filters and column filter and sort settings into the new table. It returns true if any of
	 * them differed.
	 */
	public boolean tablesDifferent(JSONObject node, JSONObject oldNode)
	{
		boolean difference = false;
		Boolean expanded = ((Boolean)node.get("expanded"));
		Boolean oldExpanded = ((Boolean)oldNode.get("expanded"));

		if (expanded.compareTo(oldExpanded) != 0)
		{
			node.put("expanded", oldExpanded);
			difference = true;
		}

		Integer childCount = new Integer("" + node.get("childcount"));

		// A table that had no children before and has some now is opened, overriding the expanded
		// state restored above.
		if ((new Integer("" + oldNode.get("childcount"))).intValue() == 0 && childCount.intValue() > 0)
		{
			node.put("expanded", true);
			difference = true;
		}

		Boolean showFilters = ((Boolean)node.get("showFilters"));
		Boolean oldShowFilters = ((Boolean)oldNode.get("showFilters"));

		if (showFilters.compareTo(oldShowFilters) != 0)
		{
			node.put("showFilters", oldShowFilters);
			difference = true;
		}

		String pageIndex = "" + node.get("pageindex");
		String oldPageIndex = "" + oldNode.get("pageindex");

		if (!pageIndex.equals(oldPageIndex))
		{
			node.put("pageindex", new Integer(oldPageIndex));
			difference = true;
		}

		JSONArray oldQbes = (JSONArray)oldNode.get("qbes");
		JSONArray qbes = (JSONArray)node.get("qbes");
		// Old qbes are matched by attribute. A changed filter is restored and counts as a
		// difference, while an old qbe missing from the new table is appended without counting.
		for (int i=0; i<oldQbes.size(); i++)
		{
			JSONObject oldQbe = (JSONObject)oldQbes.get(i);

			String oldQbeAttr = (String)oldQbe.get("dataattribute");
			String oldQbeFilter = (String)oldQbe.get("filter");

			boolean match = false;

			if (qbes.size() > 0)
			{
				Object rowLock = null;

				{
					for (int i2=0; i2 < qbes.size(); i2++)
					{
						JSONObject qbe = (JSONObject)qbes.get(i2);
						if (((String)qbe.get("dataattribute")).equals(oldQbeAttr))
						{
							match = true;
							if (!((String)qbe.get("filter")).equals(oldQbeFilter))
							{
								difference = true;
								qbe.put("filter", oldQbeFilter);
							}
							break;
						}
					}
				}
			}
			if (match == false)
			{
				JSONObject qbe = new JSONObject();

				qbe.put("dataattribute", oldQbeAttr);
				qbe.put("filter", oldQbeFilter);

				qbes.add(qbe);
			}
		}

		JSONArray oldColumns = (JSONArray)oldNode.get("columns");
		JSONArray columns = (JSONArray)node.get("columns");
		// Columns are paired by position and compared only when both hold the same attribute; a
		// missing sortdesc counts as false. Example: an old status column sorted first and
		// descending, against an unsorted new one, gives the new column sequence 1 and descending.
		for (int i=0; i<oldColumns.size(); i++)
		{
			JSONObject oldColumn = (JSONObject)oldColumns.get(i);

			String dataattribute = (String)oldColumn.get("dataattribute");

			if (dataattribute != null)
			{
				String filter = (String)oldColumn.get("filter");

				Boolean sortdesc = (Boolean)oldColumn.get("sortdesc");

				if (sortdesc == null)
				{
					sortdesc = new Boolean(false);
				}

				String sortseq = "";
				if (oldColumn.get("sortseq") != null)
				{
					sortseq = sortseq + oldColumn.get("sortseq");
				}

				JSONObject column = (JSONObject)columns.get(i);

				String altColDataattribute = (String)column.get("dataattribute");

				if (altColDataattribute != null && altColDataattribute.equals(dataattribute))
				{
					String altColfilter = (String)column.get("filter");

					Boolean altColsortdesc = (Boolean)column.get("sortdesc");

					if (altColsortdesc == null)
					{
						altColsortdesc = new Boolean(false);
					}

					String altColsortseq = "";
					if (column.get("sortseq") != null)
					{
						altColsortseq = altColsortseq + column.get("sortseq");
					}

					if (!altColfilter.equals(filter) || !altColsortseq.equals(sortseq) || altColsortdesc.compareTo(sortdesc) != 0)
					{
						difference = true;

						column.put("filter", filter);
						column.put("sortseq", (sortseq.equals("")?null:new Integer(sortseq)));
						column.put("sortdesc", sortdesc);
					}
				}
			}
		}
		return difference;
	}

	/**
	 * Same as popTable, except that descendants are flagged through markChildrenDeleted2.
	 */
	public void popTable2(JSONObject node, int pageIndex) throws RemoteException, MXException
	{
		this.markChildrenDeleted2(node);
		String ancestor = (String)node.get("ancestor");

		node.put("pageindex", new Integer(pageIndex));

		if (ancestor == null)
		{
			ttreeBean.getRootSet(getProperty("relationship"), node);
		}
		else
		{
			ttreeBean.getChildSet(getProperty("childrel"),node, ancestor);
		}
		updatePageProps(node);
	}

	/**
	 * Like markChildrenDeleted, this flags the descendant tables "deleted" and leaves them in
	 * ttNodeList, so positions already handed out keep pointing at the same nodes. An
	 * IndexOutOfBoundsException is printed and the loop goes on with the next row.
	 */
	private void markChildrenDeleted2(JSONObject node)
	{
		JSONArray rows = (JSONArray)node.get("rows");

		if (rows != null)
		{
			for (int i=0;i<rows.size();i++)
			{
				try
				{
					JSONObject row = (JSONObject)rows.get(i);

					int index = ((Integer)row.get("index")).intValue();

					JSONObject node2 = ttNodeList.get(index);

					markChildrenDeleted2(node2);

					node2.put("deleted", true);
				}
				catch (IndexOutOfBoundsException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Case-insensitive pattern match where the pattern must cover the value from start to end. On
	 * a mismatch it returns to the last % and lets it absorb one more character. Example: "%pump"
	 * matches "Main Pump" and "p?mp" matches "pump", but "pu" does not match "pump".
	 */
	public static boolean like(String str, String expr) {
	    expr = expr.toLowerCase();
	    str = str.toLowerCase();
	    // '%' matches any run of characters, '?' matches a single character
	    int s = 0;
	    int e = 0;
	    int starE = -1;
	    int starS = 0;
	    while (s < str.length()) {
	        if (e < expr.length() && (expr.charAt(e) == '?' || expr.charAt(e) == str.charAt(s))) {
	            s++;
	            e++;
	        } else if (e < expr.length() && expr.charAt(e) == '%') {
	            starE = e++;
	            starS = s;
	        } else if (starE >= 0) {
	            e = starE + 1;
	            s = ++starS;
	        } else {
	            return false;
	        }
	    }
	    // Trailing % characters may match nothing, so "pump%" still matches "pump".
	    while (e < expr.length() && expr.charAt(e) == '%') {
	        e++;
	    }
	    return e == expr.length();
	}

	/**
	 * Returns the list itself, so callers see the same entries that getTTFilterIcons refills.
	 */
	public ArrayList<ControlInstance> getTtFilterIcons() {
		return ttFilterIcons;
	}

}
