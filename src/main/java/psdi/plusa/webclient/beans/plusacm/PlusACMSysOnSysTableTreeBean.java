package psdi.plusa.webclient.beans.plusacm;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.app.plusacm.PlusACMPath;
import psdi.plusa.app.plusacm.PlusACMPathRemote;
import psdi.plusa.mbo.RapTreeNode;
import psdi.plusa.mbo.RapTreeSet;
import psdi.plusa.webclient.beans.common.PlusATableTreeControlBean;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Description: Table tree for the RAP Tree Node Hierarchy.
 */
@SuppressWarnings({ "serial", "unused" })
public class PlusACMSysOnSysTableTreeBean extends PlusATableTreeControlBean
{
	/**
	 * Places the root node of the path as the single row of the Table Tree.
	 * @param row not used.
	 * @param root JSONObject describing the table; receives the rows.
	 */
	public void getRootSet(String row, JSONObject root)
	{
		RapTreeNode root_node = null;
		
		try {
			root_node = (PlusACMPathRemote) getMbo();
			
			// Fall back to the first record of the parent data source's relationship
			if (root_node == null)
			{
				DataBean parent_db = app.getDataBean(ttreeControl.getProperty("parentdatasrc"));
				if (parent_db == null)
					return;
				// Only the first record of the parent data source is used.
				MboRemote tm = parent_db.getMbo(0);
				if (tm == null)	// no current mbo
					return;
				MboSetRemote tms = tm.getMboSet(ttreeControl.getProperty("relationship"));
				if (tms != null)
					root_node = (PlusACMPathRemote) tms.getMbo(0);
			}
			if (root_node == null)
				return;

			// remove the second column from the display in this case
			JSONArray cols = (JSONArray) root.get("columns");
			// Removes the column at index 1 from the caller's description; each call drops one
			// more, so call it once per description.
			cols.remove(1);
			
			JSONArray rows = new JSONArray();
			JSONArray rowData = new JSONArray();
			
			RapTreeNode row_set_mbo = root_node;
			JSONObject properties = (JSONObject) root.get("properties");
			
			String key = row_set_mbo.key();
			// The root set is always a single row.
			root.put("childcount", 1);
			JSONObject json_row = ttreeControl.getNewRow(root, key,
					row_set_mbo.numberOfChildren());
			
			// Two cells, matching the columns left after the removal above.
			rowData.add("");
			rowData.add(row_set_mbo.displayLine());
			
			json_row.put("data", rowData);
			rows.add(json_row);
			root.put("rows", rows);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Gets the children for the Table Tree and places them in rows.
	 * @param id not used.
	 * @param root JSONObject describing the table; receives the rows.
	 * @param nodeId the node whose children are listed.
	 */
	public void getChildSet(String id, JSONObject root, String nodeId)
	{
		try {
			// The node id is resolved in the tree set of the current path record.
			RapTreeNode row_set_mbo = ((PlusACMPathRemote) getMbo()).treeSet().getTreeNode(nodeId);
			if (row_set_mbo == null)
				return;
			
			((PlusACMPathRemote) row_set_mbo).expand(true);
			// Now get the children of the row.
			RapTreeSet childSet = ((PlusACMPathRemote) row_set_mbo).childSet();
			
			JSONArray rows = new JSONArray();
			for (int i=0; i<((MboSetRemote) childSet).count(); i++)
			{
				RapTreeNode child_node = (RapTreeNode) ((MboSetRemote) childSet).getMbo(i);
				PlusACMPath path_node = (PlusACMPath) child_node;
				
				// Picture code 'X' or 'M' gets a checkbox image; any other code gets blank.gif, so
				// every row has three cells.
				Character pictureCode = (Character) ((RapTreeSet) path_node.getThisMboSet()).p(6);
				JSONArray rowData = new JSONArray();
				
				// Same value on every pass; it is the full child count, not the number of rows so
				// far.
				root.put("childcount", ((MboSetRemote) childSet).count());
				JSONObject row = ttreeControl.getNewRow(root, child_node.key(),
						child_node.numberOfChildren());

				if (pictureCode != null && (pictureCode.equals('X') || pictureCode.equals('M')))
				{
					String img = "table_cb_unchecked.gif";
					if (path_node.isCheckboxChecked())
						img = "table_cb_checked.gif";
					
					rowData.add("");
					rowData.add(img);
					rowData.add(child_node.displayLine());
				
				} else {
					JSONArray cols = (JSONArray) root.get("columns");
					
					rowData.add("");
					rowData.add("blank.gif");
					rowData.add(child_node.displayLine());
				}
				
				row.put("data", rowData);
				rows.add(row);
				// Put on every pass, so if a later child throws, the rows built so far are kept.
				root.put("rows", rows);
			}			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Toggles the standalone checkbox of the clicked row and saves the change.
	 * @param row the current row being processed.
	 * @param rowData JSONObject representing the data to be displayed.
	 * @param nodeId the node id to handle click for.
	 * @param eventKey the identifier that was clicked.
	 */
	public JSONObject handleRowIconClick(JSONObject row, JSONObject rowData, String nodeId, String eventKey)
	{
		// Only the "standalone" key is handled, in any letter case; other keys return the row
		// untouched.
		if (eventKey.equalsIgnoreCase("standalone"))
		{
			try {
				setSelectedNode(row.get("index").toString(), nodeId.toString());
				
				RapTreeNode root_node = (PlusACMPathRemote) getMbo();
				if (root_node == null)
					return row;
				PlusACMPathRemote path_node = (PlusACMPathRemote) root_node.treeSet().getTreeNode(nodeId);
				if (path_node == null)
					return row;
				
				// Shows the opposite of the current state, since it is chosen before
				// checkBoxChanged is called.
				String img = "table_cb_unchecked.gif";
				if (!path_node.isCheckboxChecked())
					img = "table_cb_checked.gif";
				
				Integer col = ttreeControl.getColumnIndexForEventKey(row, "standalone");
				// With no column for the key the image stays as it was, but the toggle and save
				// still happen.
				if (col != null)
					((JSONArray) rowData.get("data")).set(col, img);
				path_node.checkBoxChanged();
				// Saves the whole set at once; only remote and application errors are caught, and
				// others propagate.
				getMboSet().save();
			} catch (RemoteException e2) {
				e2.printStackTrace();
			} catch (MXException e1) {
				e1.printStackTrace();
			}
		}
		
		return row;
	}
	
	/**
	 * Marks the row with the given index as the selected node.
	 * @param row the index of the row to select.
	 * @param nodeId the node id of the row.
	 * @return always null.
	 */
	public MboRemote setSelectedNode(String row, String nodeId)
	{
		// nodeId is ignored, and no record is returned.
		ttreeControl.setSelectedNodeIndex(row);
		return null;
	}
	
}
