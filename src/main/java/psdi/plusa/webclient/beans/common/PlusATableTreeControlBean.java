package psdi.plusa.webclient.beans.common;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.util.Hashtable;

import javax.servlet.ServletRequest;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.controls.PlusATableTree;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

public class PlusATableTreeControlBean extends DataBean
{
    public PlusATableTree ttreeControl = null;
    public MboSetRemote rootSet = null;
    public DataBean treeSelBean = null;
    private String overrideSelectedNodeIndex = null;
    private MboSetRemote childLookupSet = null; //the set that holds the last child set getChildMboSet returned
    
    public void dealWithSave() throws MXException, RemoteException
    {
    }
	
    protected void initialize() throws MXException, RemoteException
    {
    	super.initialize();
    }

	
	public void setDataSrc(String id)
	{
		if( id != null && !id.equals("") )
		{
			treeSelBean = clientSession.getDataBean(id);
		}
	}
	
	public void refreshSelDataSrc()
	{
		if( treeSelBean != null )
		{
			treeSelBean.sendRefreshTable();
			treeSelBean.fireDataChangedEvent();
		}
	}
	
	/**
	 * The display row's ancestor value, not the row's own uid, is passed as the uid. Indexes that
	 * are not numeric or lie past the display list are ignored.
	 */
	public void setSelectedNode( String index ) throws MXApplicationException 
	{
		if( index != null && isNumber(index) )
		{
			Integer in = new Integer(index);
			if( in.intValue() < ttreeControl.getDisplayListSize() )
			{
				JSONObject row = ttreeControl.getDisplayElement(in);
				if( row != null )
				{
					if( row.get("ancestor") == null )
					{
						setSelectedNode( index, null );
					}
					else
						setSelectedNode( index, row.get("ancestor").toString() );
				}
			}
		}
	}
    
	public MboRemote setSelectedNode( String index, String uid) throws MXApplicationException 
	{
		String lastIndex = ttreeControl.getSelectedNodeIndex();
		MboRemote selSecMbo = null;
		try
		{
			// This branch runs only after initialisation, when a node was already selected, the
			// selection bean holds a record, and the same index (or no index) is selected again.
			// In that case only the record is requeried; the stored index stays as it is.
			if( !ttreeControl.isInitializing() && lastIndex != null && treeSelBean.getMboSet().getMbo(0) != null && (lastIndex == null || index == null || lastIndex.equals(index)) )
			{
				if( uid != null )
				{
					//Make sure we don't already have this as the selected MBO
					NumberFormat nf = NumberFormat.getInstance();
					// NumberFormat uses the default locale, so a uid shown with grouping becomes
					// plain digits for the QBE. For example, "1,234" becomes "1234" in an English
					// locale.
					uid = nf.parse(uid).toString();
					
					MboRemote m = treeSelBean.getMboSet().getMbo(0);
					if( treeSelBean != null && rootSet != null && m.getLong(m.getUniqueIDName()) != new Long(uid).longValue() ) 
					{
						//Change the ROOT's owner to the treeSelBeans so the qualified child node will retain the parent ownertable/id
						treeSelBean.getMboSet().setOwner( rootSet.getOwner() );
						
						treeSelBean.setQbe( treeSelBean.getUniqueIdName(), "="+uid );
						treeSelBean.reset();
						if( treeSelBean.count() > 0 )
						{
							treeSelBean.setCurrentRow(0);
						}
					}
				}
			}
			else //event from INIT or client
			{
				if( rootSet == null ) //Fetch the root set if it hasn't been loaded yet
					getRootMboSet(ttreeControl.getProperty("relationship"));
				if( rootSet != null && isNumber(uid) ) //If found rootset
				{
					// The save prompt is skipped when the selection bean has no where clause or no
					// rows, because no edited record can be displayed.
					if( treeSelBean.getCompleteWhere() == null || treeSelBean.getCompleteWhere().equals("") || treeSelBean.count() <= 0 )
					{
						//No need to save or check
					}
					else //Check if edits made and throw call save if true
					{
						try 
						{
							if( !ttreeControl.isInitializing() )
							{
								// On the first pass this can throw a Yes/No/Cancel question
								// instead of returning. The same selection event then comes back
								// carrying the user's answer.
								boolean alreadySaved = yesNoCheckThenSave( treeSelBean.getMboSet().toBeSaved() );
								if( !alreadySaved )
								{
									// After a cancelled save prompt, the previous index is handed
									// out once through getOverrideSelectedNodeIndex. The queued
									// refresh then redraws the tree with the old node still
									// selected.
									overrideSelectedNodeIndex = lastIndex;
									clientSession.queueEvent(new WebClientEvent("refreshtree", ttreeControl.getId(), "refreshall", clientSession));
									// The stored selected index is left unchanged, and the record
									// already loaded is returned.
									return treeSelBean.getMbo(0);
								}
							}
						}
						catch (MXException e) 
						{
							if (e instanceof MXApplicationYesNoCancelException) throw (MXApplicationYesNoCancelException) e;
							throw new MXApplicationException(e.getErrorGroup(), e.getErrorKey(), e.getParameters());
						}
						catch( Exception e )
						{
							e.printStackTrace();
						}
					}
					
					//Update selection stuff (ownertable and QBE)
					NumberFormat nf = NumberFormat.getInstance();
					uid = nf.parse(uid).toString();
					treeSelBean.getMboSet().setOwner( rootSet.getOwner() );
					treeSelBean.setQbe( treeSelBean.getUniqueIdName(), "="+uid );
					treeSelBean.reset();
					if( treeSelBean.count() > 0 )
					{
						treeSelBean.setCurrentRow(0);
					}
				}
				else
				{
					// Without a root set or a numeric uid, the selection bean is requeried with
					// "-1" rather than left on the previous record.
					treeSelBean.setQbe( treeSelBean.getUniqueIdName(), "-1" );
					treeSelBean.reset();
				}
			}
			
			selSecMbo = treeSelBean.getMboSet().getMbo(0);
			// The new index is recorded only after the requery succeeded. Both catch blocks
			// restore lastIndex instead.
			ttreeControl.setSelectedNodeIndex( index );
		}
		catch( MXException e )
		{
			ttreeControl.setSelectedNodeIndex( lastIndex );
			if (e instanceof MXApplicationYesNoCancelException) throw (MXApplicationYesNoCancelException) e;
			throw new MXApplicationException(e.getErrorGroup(), e.getErrorKey(), e.getParameters());
		}
		catch( Exception e )
		{
			e.printStackTrace();
			ttreeControl.setSelectedNodeIndex( lastIndex );
		}
		
		return selSecMbo;
	}
	
	
	/**
	 * Returns true when the caller may go on changing the selection, and false when the answer
	 * was CANCEL or 1 or an unexpected failure occurred. With no save access, or nothing to save, it
	 * returns true without asking.
	 */
	public boolean yesNoCheckThenSave( boolean toBeSaved ) throws MXException
	{
		try 
		{
			WebClientEvent evt = clientSession.getCurrentEvent();
			int messageReturn = evt.getMessageReturn();
			
			// A negative message return means the user has not answered yet.
			if (messageReturn < 0)
			{
				if (app.hasSaveAccess())
				{
					if (!toBeSaved)
					{
						try
						{
							// To see if there is any app error if no, then checkForAppError will not throw a MXApplicationException.
							checkForAppError(); 
						} 
						catch (MXApplicationException e)
						{
							// An outstanding application error is treated like unsaved changes, so
							// the user is still asked before leaving.
							toBeSaved = true;
						}
					}
					if (toBeSaved)
						throw new MXApplicationYesNoCancelException("savecontinueid", "jspmessages", "savecontinue");
				}
			}
			else 
			{ 
				switch(messageReturn)
				{
					case MXApplicationYesNoCancelException.YES: // yes
						// The answer is cleared from the event, so a later check in the same event
						// asks again rather than reusing it.
						evt.setMessageReturn(MXApplicationYesNoCancelException.NULL);
						evt.setMessageReturnId(null);
						treeSelBean.save();
						return true;
				
					case MXApplicationYesNoCancelException.NO: // no
						
						treeSelBean.reset();
						// Choosing "no" discards the edits, flags the remote reset and redraws the
						// whole tree.
						resetRemote = true;
						clientSession.queueEvent(new WebClientEvent("refreshtree", ttreeControl.getId(), "refreshall", clientSession));
						return true;
						
					case MXApplicationYesNoCancelException.CANCEL: // cancel
					case 1:
						return false;
				}
			}
		}
		catch( MXApplicationException e )
		{
			if (e instanceof MXApplicationYesNoCancelException) throw (MXApplicationYesNoCancelException) e;
			throw new MXApplicationException(e.getErrorGroup(), e.getErrorKey(), e.getParameters());
		}
		catch( Exception e )
		{
			e.printStackTrace();
			// An unexpected failure keeps the current selection, so unsaved edits are not discarded.
			return false;
		}
		
		return true;
	}
	
	public boolean isNumber(String n)
	{
		// Commas are stripped, so "1,234" counts as a number. A null string or a value outside the
		// long range returns false.
		try 
			{ Long.parseLong( n.replaceAll(",", "") ); } 
		catch (Exception e) 
			{ return false; }
		
		return true;
	}
	
	public String test()
	{
		return "PlusATableTreeControlBean";
	}
	
	public void contextmenu(String id, String state, psdi.webclient.components.PlusATableTree ttree, WebClientSession clientSession)
	{	
		Hashtable params = new Hashtable();
		// The menu type is derived from the state, for example state "open" gives "VTREEOPEN".
		params.put("menutype", "VTREE" + state.toUpperCase());
		params.put("component", ttree);
		clientSession.queueEvent(new WebClientEvent("showmenu", id, params, clientSession));
	}
	
	/**
	 * The parent record is taken from the "parentdatasrc" bean if that is configured, otherwise
	 * from the tree bean's parent, otherwise from the application's main bean. If no parent record
	 * is found, rootSet keeps its earlier value and that value is returned.
	 */
	public MboSetRemote getRootMboSet(String rel)
	{
		try
		{
			MboRemote parentMbo = null;
			String sourceId = ttreeControl.getProperty("parentdatasrc");
			if( sourceId != null && !sourceId.equals("") )
				parentMbo = app.getDataBean(sourceId).getMbo();
			else
			{
				DataBean sourceMbo = null;
				DataBean treeDB = ttreeControl.getDataBean();
				if( treeDB != null )
					sourceMbo = treeDB.getParent();
				else
					sourceMbo = app.getDataBean();
				
				if( sourceMbo != null )
					parentMbo = sourceMbo.getMbo();
			}
			
			if( parentMbo != null )
				rootSet = parentMbo.getMboSet(rel);
		}
		catch(RemoteException e)
			{ e.printStackTrace(); }
		catch(MXException e)
			{ e.printStackTrace(); }
		
		return rootSet;
	}
	
	
	public void getRootSet(String rel, JSONObject pageObj)
	{
		try 
		{
			rootSet = getRootMboSet(rel);
			if( rootSet != null )
				getRows(pageObj, rootSet);
		} 
		catch (RemoteException e1) 
			{ e1.printStackTrace(); } 
		catch (MXException e2) 
		{ 
			// Only a circular reference error is shown to the user. Every other failure is just
			// logged, and the page gets no rows.
			if( e2.getErrorGroup().equals("plusaasset") && e2.getErrorKey().equals("circularRefDetected") )
				clientSession.showMessageBox(e2);
			e2.printStackTrace(); 
		}
	}
	
	public void directGetRootSet(String rel, JSONObject pageObj)
	{
		try 
		{
			rootSet = getRootMboSet(rel);
			if( rootSet != null )
				directGetRows(pageObj, rootSet);
		} 
		catch (RemoteException e1) 
			{ e1.printStackTrace(); } 
		catch (MXException e2) 
			{ e2.printStackTrace(); }
	}
	
	
	//Handles filtering, sorting and paging
	public void getRows(JSONObject pageObj, MboSetRemote mset) throws RemoteException, MXException
	{
		JSONArray qbes = (JSONArray)pageObj.get("qbes");
		for(int i=0;i<qbes.size();i++)
		{
			JSONObject qbe = (JSONObject)qbes.get(i);
			String qbeStr = (String)qbe.get("filter");
			String id = (String)qbe.get("dataattribute");
			// Entries from the qbes list are applied for every attribute type, while column
			// filters further down apply only to text columns.
			if( id != null && qbeStr !=null && !qbeStr.equals("") ) //only set qbes for attributes that aren't null and have qbes
				mset.setQbe( id, qbeStr );
		}
		
		JSONArray cols = (JSONArray)pageObj.get("columns");
		for(int i=0;i<cols.size();i++)
		{
			JSONObject column = (JSONObject)cols.get(i);
			String colType = (String)column.get("type");
			String qbeStr = (String)column.get("filter");
			String id = (String)column.get("dataattribute");
			//allow filtering like this
			if( id != null && qbeStr !=null && !qbeStr.equals("") && colType.equalsIgnoreCase("text") ) //only set qbes for attributes that aren't null and have qbes
				mset.setQbe( id, qbeStr );
		}
		
		mset.setOrderBy( ttreeControl.getSorts(cols) );
		mset.reset();
		
		pageObj.put("childcount", mset.count());
		
		//calculate/get row limits and add to pageinfo
		Integer pageIndex = (Integer)pageObj.get("pageindex");
		Integer pageSize = (Integer)pageObj.get("pagesize");
		
		JSONArray rows = new JSONArray();
		int setCount = mset.count();
		// pageindex is a row offset, not a page number. For example, with pageindex 20, pagesize
		// 10 and 25 records, rows 20 to 24 are returned.
		int rowMax = ((pageSize.intValue() + pageIndex.intValue()) > setCount) ? setCount : (pageSize.intValue() + pageIndex.intValue());
		
		for(int i = pageIndex.intValue(); i < rowMax; i++)
		{
			MboRemote m = mset.getMbo(i);
			processRow(pageObj, m, cols, rows);
		}
		
		pageObj.put("rows", rows);
	}
	
	
	//Handles direct sorting; filters are evaluated in memory
	public void directGetRows(JSONObject pageObj, MboSetRemote mset) throws RemoteException, MXException
	{
		JSONArray cols = (JSONArray)pageObj.get("columns");
		mset.setOrderBy( ttreeControl.getSorts(cols) );
		mset.reset();
		
		pageObj.put("childcount", mset.count());
		
		//calculate/get row limits and add to pageinfo
		Integer pageIndex = (Integer)pageObj.get("pageindex");
		Integer pageSize = (Integer)pageObj.get("pagesize");
		
		JSONArray rows = new JSONArray();
		int setCount = mset.count();
		int rowMax = ((pageSize.intValue() + pageIndex.intValue()) > setCount) ? setCount : (pageSize.intValue() + pageIndex.intValue());
		
		MboRemote m = null;
		int i = 0;
		int validIndex = 0;
		// validIndex counts only the rows that pass the filters. With pageindex 10 and pagesize
		// 10, the 11th to 20th matching rows are emitted, and the loop stops once 20 matches are
		// found or the set runs out.
		while( (m = mset.getMbo(i)) != null )
		{
			if( directFilterPageMatch(pageObj, m ) ) //Only increment page index for valid data
			{
				if( validIndex >= pageIndex.intValue() ) //Start processing rows when we've hit the first row for this page
				{
					processRow(pageObj, m, cols, rows);
				}
				++validIndex;
				if( validIndex >= rowMax ) //Stop processing rows when we've hit the last row for this page
				{
					break;
				}
			}
			
			i++;
		}
		
		pageObj.put("rows", rows);
	}

	
	
	//Evaluate each row in the set with combined filters
	private boolean directFilterPageMatch(JSONObject pageObj, MboRemote m) throws RemoteException, MXException 
	{
		JSONArray cols = (JSONArray)pageObj.get("columns");
		JSONArray qbes = (JSONArray)pageObj.get("qbes");
		
		boolean match = true;
		
		for(int i=0;i<cols.size();i++)
		{
			JSONObject column = (JSONObject)cols.get(i);
			String id = (String)column.get("dataattribute");
			String colType = (String)column.get("type");
			if( id != null && !id.equals("") && colType.equalsIgnoreCase("TEXT") ) //only check text attributes that aren't null
			{
				String filterLine = (String)column.get("filter");
				if( filterLine != null && !filterLine.equals("") )
				{				
					String mboVal = m.getString(id);
					// A leading "=" means an exact match that ignores case. A filter without % or
					// ? matches any value containing it, ignoring case. Otherwise the filter is
					// treated as a like pattern.
					if( filterLine.startsWith("=") )
					{
						if( mboVal != null && !mboVal.equalsIgnoreCase(filterLine.substring(1)) )
						{
							match = false;
						}
					}
					else
					{
						if( !filterLine.contains("%") && !filterLine.contains("?") )
						{
							if( mboVal != null )
							{
								if( !mboVal.toUpperCase().contains(filterLine.toUpperCase()) )
								{
									match = false;
								}
							}
						}
						else //treat filterLine as a pattern
						{
							try
							{
								if (mboVal != null && !PlusATableTree.like(mboVal, filterLine))
								{
									match = false;
								}
							}
							catch( Exception e )
							{
								// If the pattern cannot be evaluated, the filter falls back to the
								// case-insensitive contains test.
								if( mboVal != null )
								{
									if( !mboVal.toUpperCase().contains(filterLine.toUpperCase()) )
									{
										match = false;
									}
								}
							}
						}
					}
				}
			}
		}
		
		for(int i=0;i<qbes.size();i++)
		{
			JSONObject qbe = (JSONObject)qbes.get(i);
			String id = (String)qbe.get("dataattribute");
			if( id != null && !id.equals("") ) //only check attributes that aren't null and have qbes
			{
				String qbeStr = (String)qbe.get("filter");
				if( qbeStr != null && !qbeStr.equals("") )
				{
					String mboVal = m.getString(id);
					
					if( mboVal != null )
					{
						//check if properly matched
						if(!directEvalQBEMatch(m, id, qbeStr ))
						{
							match = false;
						}
					}
				}
			}
		}
		
		return match;
	}

	/**
	 * Unlike the column filters, a qbe without "=" is a case-insensitive prefix match. For
	 * example, "pu" matches "PUMP1" but not "SPUMP".
	 */
	public boolean directEvalQBEMatch(MboRemote m, String attribute, String qbeStr ) throws RemoteException, MXException
	{
		boolean matched = false;
		
		String mboVal = m.getString(attribute);
		if( qbeStr.startsWith("=") )
		{
			if( mboVal != null && mboVal.equalsIgnoreCase(qbeStr.substring(1)) )
			{
				matched = true;
			}
		}
		else //they searched for something that wasn't EQ
		{
			if( mboVal != null && mboVal.toUpperCase().startsWith(qbeStr.toUpperCase()) )
			{
				matched = true;
			}
		}
		
		return matched;
	}

	public JSONObject processRow(JSONObject pageObj, MboRemote m, Integer childCount) throws RemoteException, MXException
	{
		if( m != null )
		{	
			Long myUID = new Long( m.getUniqueIDValue() );
			JSONArray cols = (JSONArray)pageObj.get("columns");
			JSONArray rows = (JSONArray)pageObj.get("rows");
			
			return processRow( pageObj, m, cols, rows, childCount );			
		}
		
		return null;
	}
	
	/**
	 * This overload runs a separate query for each row to count its children.
	 */
	public JSONObject processRow(JSONObject pageObj, MboRemote m, JSONArray cols, JSONArray rows) throws RemoteException, MXException
	{
		if( m != null )
		{
			return processRow( pageObj, m, cols, rows, getChildCount(m, (new Long(m.getUniqueIDValue())).toString()) );			
		}
		
		return null;
	}
	
	//Common to both sort and add row; only for mbo rows
	public JSONObject processRow(JSONObject pageObj, MboRemote m, JSONArray cols, JSONArray rows, Integer childCount) throws RemoteException, MXException
	{
		if( m != null )
		{
			Long myUID = new Long( m.getUniqueIDValue() );	
			JSONObject rowObj = ttreeControl.getNewRow( pageObj, myUID.toString(), childCount);
			JSONArray data = new JSONArray();
			
			if( cols != null )
			{
				for(int i=0;i<cols.size();i++) //add column data
				{
					JSONObject column = (JSONObject)cols.get(i);
					String id = (String)column.get("dataattribute");
					String colType = (String)column.get("type");
					
					if( id == null ) //its an icon or data item
					{
						if( colType != null && colType.equalsIgnoreCase("icon") )
							data.add((String)column.get("image"));
						else
							data.add("");
					}
					else if( colType != null && colType.equalsIgnoreCase("calc") )
						data.add( getCalculatedField(m, id) );
					else //its either normal or attribute
						data.add( m.getString(id) );
				}
	
				rowObj.put("tooltips", getRowTooltip(cols, m)); //add the row tooltips
				
				rowObj.put("data", data);
				
				String tableTT = getTableTooltip(cols, m); //add the table tooltip
				// The table tooltip is overwritten for every row, so the page ends up holding the
				// tooltip of the last row processed.
				pageObj.put("tooltip", tableTT);
			}
			
			rowFetchEvent(pageObj, m, rowObj);
			
			rows.add(rowObj);
			return rowObj;
		}
		
		return null;
	}
	
	
	public JSONArray getRowTooltip(JSONArray cols, MboRemote m) throws RemoteException, MXException
	{	
		JSONArray tooltips = new JSONArray();
		String tooltip = "";
		
		for(int i=0;i<cols.size();i++) //one tooltip per column
		{
			JSONObject column = (JSONObject)cols.get(i);
			String id = (String)column.get("dataattribute");
			String colType = (String)column.get("type");
			String label = (String)column.get("label");
			
			if( id == null ) //its an icon or data item
			{
				String colTooltip = (String)column.get("tooltip");
				if( colType != null && colType.equalsIgnoreCase("icon") )
				{
					if( label != null && colTooltip != null && !colTooltip.trim().equals("") )
					{
						tooltip = label + " " + colTooltip;
					}
				}
			}
			else if( colType != null && colType.equalsIgnoreCase("calc") )
			{
				String calcStr = getCalculatedField(m, id);
				if( label != null && calcStr != null && !calcStr.trim().equals("") )
				{
					tooltip = label + " " + calcStr; 
				}
			}
			else //its either normal or attribute
			{
				String mboData = m.getString(id);
				if( label != null && mboData != null && !mboData.trim().equals("") )
				{
					tooltip = label + " " + mboData; 
				}
			}
			
			// Exactly one entry is added per column, with "" where there is nothing to show, so
			// the tooltips stay aligned with the data array.
			tooltips.add(tooltip);
			tooltip = "";		
		}
		
		return tooltips;
	}
	
	
	/**
	 * Parts are joined with ", ". For example, "Asset 100" followed by an empty last column gives
	 * " Asset 100, ", which is trimmed to "Asset 100". If there is no trailing comma, the leading
	 * space is kept.
	 */
	public String getTableTooltip(JSONArray cols, MboRemote m) throws RemoteException, MXException
	{	
		String tooltip = " ";
		boolean addLabel = false;
		
		for(int i=0;i<cols.size();i++)
		{
			JSONObject column = (JSONObject)cols.get(i);
			String id = (String)column.get("dataattribute");
			String colType = (String)column.get("type");
			String label = (String)column.get("label");
			
			if( id == null ) //its an icon or data item
			{
				String colTooltip = (String)column.get("tooltip");
				if( colType != null && colType.equalsIgnoreCase("icon") )
				{
					if( label != null && colTooltip != null && !colTooltip.trim().equals("") )
					{
						tooltip = tooltip + label + " " + colTooltip;
						addLabel = true;
					}
				}
			}
			else if( colType != null && colType.equalsIgnoreCase("calc") )
			{
				String calcStr = getCalculatedField(m, id);
				if( label != null && calcStr != null && !calcStr.trim().equals("") )
				{
					tooltip = tooltip + label + " " + calcStr; 
					addLabel = true;
				}
			}
			else //its either normal or attribute
			{
				String mboData = m.getString(id);
				if( label != null && mboData != null && !mboData.trim().equals("") )
				{
					tooltip = tooltip + label + " " + mboData; 
					addLabel = true;
				}
			}
			
			if( i < cols.size()-1 && addLabel )
			{
				tooltip = tooltip + ", ";
				addLabel = false;
			}
		}
		
		
		
		if( tooltip.trim().length() > 2 && tooltip.trim().substring(tooltip.trim().length()-1).equals(",") )
			tooltip = tooltip.trim().substring(0, tooltip.trim().length()-1);
		
		return tooltip;
	}
	
	
	public void getChildSet( String rel, JSONObject pageObj, String key )
	{
		try
		{
			MboSetRemote mset = getChildMboSet( rel, key );
			if( mset != null )
				getRows(pageObj, mset);
		}
		catch (RemoteException e1) 
			{ e1.printStackTrace(); }
		catch (MXException e2) 
		{ 
			if( e2.getErrorGroup().equals("plusaasset") && e2.getErrorKey().equals("circularRefDetected") )
				clientSession.showMessageBox(e2);
			e2.printStackTrace(); 
		}
	}
	
	public void directGetChildSet( String rel, JSONObject pageObj, String key )
	{
		try
		{
			MboSetRemote mset = getChildMboSet( rel, key );
			if( mset != null )
				directGetRows(pageObj, mset);
		}
		catch (RemoteException e1) 
			{ e1.printStackTrace(); }
		catch (MXException e2) 
			{ e2.printStackTrace(); }
	}
	
	public MboSetRemote getChildMboSet( String rel, String key )
	{
		MboSetRemote mset = null;
		
		try
		{
			if( rootSet != null)
			{
				// A new set of the root's object type is used to look up the key, so the current
				// filters and position of rootSet do not hide the record. The key must parse as a
				// long. The set of the call before, whose child set has been read by now, is closed.
				if( childLookupSet != null )
					childLookupSet.close();
				childLookupSet = MXServer.getMXServer().getMboSet(rootSet.getName(), rootSet.getUserInfo());
				MboRemote findMbo = childLookupSet.getMboForUniqueId( new Long(key) );
				if( findMbo != null )
				{
					mset = findMbo.getMboSet(rel);
				}
			}
		}
		catch(RemoteException e)
			{ e.printStackTrace(); }
		catch(MXException e)
			{ e.printStackTrace(); }
		
		return mset;
	}
	
	/**
	 * Returns 0 if the lookup fails with a logged Maximo or remote error.
	 */
	public int getChildCount( MboRemote m, String key )
	{
		int cnt = 0;
		MboSetRemote tempSet = null;
		
		try
		{
			tempSet = MXServer.getMXServer().getMboSet(m.getName(), m.getUserInfo());
			MboSetRemote mset = tempSet.getMboForUniqueId(new Long(key)).getMboSet( ttreeControl.getProperty("childrel") );
			
			cnt = mset.count();
		}
		catch(RemoteException e)
			{ e.printStackTrace(); }
		catch(MXException e)
			{ e.printStackTrace(); }
		finally
		{
			if( tempSet != null )
			{
				try { tempSet.close(); }
				catch( Exception e ) { e.printStackTrace(); }
			}
		}
		
		return cnt;
	}
	
	
	/*
	 * ******** Beginning of Toolbar Items ********
	 */	
	public void filterPage(JSONObject pageObj, JSONArray rows, ServletRequest req) throws RemoteException, MXException
	{
		ttreeControl.filterThisPage(pageObj, req);
	}
	
	//Will expand all list items
	public void expandAll(JSONObject pageObj) throws RemoteException, MXException
	{
		ttreeControl.expandAllThis();
	}
	
	
	/**
	 * This expand picks up all "inline" expanded records & then any non-displayed child instance matches
	 */
	public void filterAllChildren(JSONObject pageObj, JSONArray filterCols, ServletRequest req) throws RemoteException, MXException
	{
		//Get the correct "parent" (root or specific child MBO) to apply filters to
		MboSetRemote mset = getCorrectMboSet(pageObj);
		
		JSONArray cols = (JSONArray)pageObj.get("columns");
		JSONArray rows = (JSONArray)pageObj.get("rows");
		JSONArray expandUIDs = new JSONArray(); //uids of rows to expand in code below
		
		if( rows == null )
		{
			// Nested display elements may have no "rows" array yet, so one is created before it is
			// cleared.
			rows = new JSONArray(); //create "rows" if done expanding the entire tree--when rows are in some nested "ancestor" object
			pageObj.put("rows", rows);
		}
		rows.clear();
		
		if( mset != null )
		{
			//Add every row that has a matching descendant and mark it expanded
			for(int i=0;i<mset.count();i++)
			{
				MboRemote m = mset.getMbo(i);
				
				if( hasChildMatch(filterCols, m, req) ) //if children exist
				{
					JSONObject tempRow = processRow( pageObj, m, cols, rows, new Integer(1)); //add matching ancestor parent
					expandUIDs.add( tempRow.get("uid").toString() );
					JSONObject dispRow = ttreeControl.getDisplayElement( (Integer)tempRow.get("index") );
					dispRow.put("expanded", true); //put this new parent into the expand state
				}
			}
			
			//Add the rows that match the filter themselves and weren't added above
			MboSetRemote mset1 = getCorrectMboSet(pageObj);
			filterSet( filterCols, mset1, req );	
			mset1.reset();
			
			if( mset1 != null )
			{
				for(int i=0;i<mset1.count();i++)
				{
					MboRemote m = mset1.getMbo(i);
					
					JSONObject unExpectedRow = processRow( pageObj, m, cols, rows, new Integer(1) ); //Get all matching parents....
					String uid = unExpectedRow.get("uid").toString(); //get the uid of current row
					
					if( expandUIDs.contains(uid) ) //...and ignore ones already processed
					{
						// processRow has just appended this row, so removing the last entry undoes
						// only the duplicate.
						rows.remove(rows.size()-1);	//remove last item
					}
				}
			}
			
			if( rows.size() > 0 )
			{
				pageObj.put("expanded", true);
			}
			else
			{
				// If nothing matched under this parent, the parent is shown collapsed and without
				// children. The top table has no parent row.
				JSONObject displayRootElement = ttreeControl.getRowForTable(pageObj);
				if( displayRootElement != null )
				{
					displayRootElement.put("expanded", false);
					displayRootElement.put("hasChildren", false);
				}
			}
			
			for(int i=0;i<rows.size();i++)
			{
				Integer dispIndex = (Integer)((JSONObject)rows.get(i)).get("index");
				JSONObject displayRootElement = ttreeControl.getDisplayElement(dispIndex);
				
				//recurse n levels down
				filterAllChildren( displayRootElement, filterCols, req);
			}			
		}
	}
	
	
	public MboSetRemote getCorrectMboSet(JSONObject pageObj)
	{
		MboSetRemote mset = null;
		
		String ancestorUID = (String)pageObj.get("ancestor");
		if( ancestorUID == null ) //filter on root data
		{
			mset = getRootMboSet( ttreeControl.getProperty("relationship") ); 
		}
		else //filter on a child data
		{
			mset = getChildMboSet( ttreeControl.getProperty("childrel"), ancestorUID);
		}
		
		return mset;
	}
		
	
	/**
	 * When no direct child matches, only the first child's branch is searched deeper.
	 */
	private boolean hasChildMatch(JSONArray cols, MboRemote m, ServletRequest req) throws RemoteException, MXException 
	{
		//If has children, check if any child matches or if the first child in turn has matching children
		if( m.getMboSet( ttreeControl.getProperty("childrel") ) != null )
    	{
			MboSetRemote mset = m.getMboSet( ttreeControl.getProperty("childrel") );
			
			filterSet( cols, mset, req );
			mset.reset();
						
			if( mset.count() > 0)
			{
				return true;
			}
			else //check the deeper levels through the first child
			{
				MboSetRemote childSet = m.getMboSet( ttreeControl.getProperty("childrel") );
				childSet.resetQbe();
				childSet.reset();
				
				if( childSet.count() > 0 )
				{
					return hasChildMatch( cols, childSet.getMbo(0), req);
				}
			}
		}
		
		return false;
	}

	
	public void filterSet(JSONArray cols, MboSetRemote mset, ServletRequest req) throws RemoteException,MXException 
	{
		for(int i=0;i<cols.size();i++)
		{
			JSONObject column = (JSONObject)cols.get(i);
			String id = (String)column.get("dataattribute");
			String colType = (String)column.get("type");
			
			if( id != null && !id.equals("") && colType.equalsIgnoreCase("TEXT") ) //only set qbes for attributes that aren't null and have qbes
			{
				boolean isLocal = false;
				
				//related attributes (with a '.') or persistent ones can be filtered
				if ((id.indexOf('.') > -1) || mset.getMboSetInfo().getAttribute(id).isPersistent())
				{
					isLocal = true;
				}
				
				String qbeStr = req.getParameter(id);
				if( qbeStr !=null && !qbeStr.equals("") && isLocal) //only set qbes for attributes that aren't null and have qbes
					mset.setQbe( id, qbeStr );
			}
		}
	}
	
	public String getSelectedUID()
	{
		String uid = null;
		
		try
		{
			MboSetRemote mset = treeSelBean.getMboSet();
			MboRemote m = null;
			
			if( mset != null )
				m = mset.getMbo(0);
			
			if( m == null )
				return uid;
			
			uid = new Long(m.getUniqueIDValue()).toString(); 
		}
		catch(RemoteException e)
			{ e.printStackTrace(); }
		catch(MXException e)
			{ e.printStackTrace(); }
		
		return uid;
	}

	public MboRemote getSelectedMbo()
	{
		MboRemote m = null;
		
		try
		{
			MboSetRemote mset = treeSelBean.getMboSet();
			if( mset != null )
				m = mset.getMbo(0);
			
		}
		catch(RemoteException e)
			{ e.printStackTrace(); }
		catch(MXException e)
			{ e.printStackTrace(); }
		
		return m;
	}
	
	public String getSelectedNodeIndex()
	{
		return ttreeControl.getSelectedNodeIndex();
	}
	
	
	public JSONObject handleIconClick(JSONObject rootObj, String customVal)
	{
		return rootObj;
	}

	public JSONObject handleRowIconClick(JSONObject rootObj, JSONObject objData, String attribute, String customVal) throws MXApplicationException 
	{
		return rootObj;
	}
	
	
	/**
	 * This also changes the tree's selected node to the given row, as a side effect, before the
	 * read-only state is checked.
	 */
	public boolean checkReadOnly(JSONObject objData, String attribute) throws MXApplicationException
	{	
		Object index = objData.get("index");
		Object uid = objData.get("uid");
		MboRemote m = null;
		
		if( index != null && uid != null )
		{
			m = setSelectedNode(index.toString(), uid.toString());
		}
		else
		{
			return false;
		}
		
		if( m != null )
		{
			try 
			{
				return !app.hasSaveAccess() || m.isFlagSet(MboConstants.READONLY) || (attribute != null && m.getMboValueData(attribute).isReadOnly());
			}
			catch (RemoteException e) 
				{ e.printStackTrace(); return false; } 
			catch (MXException e1) 
				{ e1.printStackTrace(); return false; }
		}
		
		return false;
	}
	
	
	
	public String getCalculatedField(MboRemote m, String id)
	{
		return "";
	}
	
	
	//Hook for subclasses; returns the page object unchanged
	public JSONObject tableFetchEvent(JSONObject pageObj)
	{
		return pageObj;
	}
	
	//Allows overriding icons/onclick/contextmenu flags
	public void rowFetchEvent(JSONObject pageObj, MboRemote m, JSONObject rowObj) throws MXException, RemoteException
	{

	}
	
	
	public void handleMenuClick(JSONObject rootObj, String menuid) throws MXApplicationException 
	{
		clientSession.queueEvent(new WebClientEvent(menuid, app.getCurrentPageId(), null, clientSession));
	}


	public void handleRefresh(String updatedKeys, String updatedIDs) throws MXApplicationException 
	{		
		// The stored index is cleared first, so the following selection is not treated as a
		// reselection of the same node.
		ttreeControl.setSelectedNodeIndex("-1");
		ttreeControl.selectNode( updatedKeys, updatedIDs );
	}
	
	/**
	 * When the tree's bean has unsaved changes, the owning record is marked modified, so saving
	 * the application includes them.
	 */
	private void setTreeDatasrcModified(String dataSrcName) throws MXException 
	{
		DataBean treeDatabean = app.getDataBean( dataSrcName );
		if( treeDatabean != null && treeDatabean.toBeSaved())
		{
			try 
			{
				app.getDataBean().getMbo().setModified(true);	//app.getDataBean() is the dataBean that owns the tree
			} 
			catch (RemoteException e) {
				e.printStackTrace();
			} 
		}
	}
	
	public String getOverrideSelectedNodeIndex(String selectedIndex)
	{
		String retrun = selectedIndex;
		if( overrideSelectedNodeIndex == null )
			return retrun;
		
		//hand out the override once, then clear it
		String override = overrideSelectedNodeIndex;
		overrideSelectedNodeIndex = null;
		
		return override;
	}
	
	
	
	
}
