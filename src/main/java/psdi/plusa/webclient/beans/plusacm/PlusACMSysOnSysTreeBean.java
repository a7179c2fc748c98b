package psdi.plusa.webclient.beans.plusacm;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.plusa.app.plusacm.PlusACMPath;
import psdi.plusa.app.plusacm.PlusACMPathRemote;
import psdi.plusa.mbo.RapTreeNode;
import psdi.plusa.mbo.RapTreeSet;
import psdi.util.MXException;
import psdi.webclient.components.VTreeNode;
import psdi.webclient.system.session.WebClientSession;

/**
 * Tree of the current path record, with its root and first child expanded on load.
 */
public class PlusACMSysOnSysTreeBean extends PlusACMPositionRulesTreeBean
{
	public VTreeNode getRoot()
	{
		VTreeNode rootNode = null;
		RapTreeNode row_node = null;
		try {
			row_node = (PlusACMPathRemote) getMbo();
			// Returns null, so no tree is built, when there is no current record.
			if (row_node == null)
				return rootNode;

			rootNode = new VTreeNode(row_node.key(), null);
			rootNode.selectable=false;
			
			rootNode.makeTextOnlyNode(new String [] {row_node.displayLine()}, new int[] {300}, row_node.numberOfChildren(), "");
			if (rootNode.hasChildren)
			{
				rootNode.expanded = true;
				// Expand the root and its first child
				processChildren(rootNode, app.getWebClientSession());
				
				// Only the first child is expanded; its siblings stay collapsed.
				if (rootNode.childNode != null)
				{
					if (rootNode.childNode.hasChildren)
					{
						rootNode.childNode.expanded = true;
						processChildren(rootNode.childNode, app.getWebClientSession());
					}					
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rootNode;
    }
	
	public void processChildren(VTreeNode parentNode, WebClientSession ws)
	{
		try {
			RapTreeNode row_set_mbo = ((PlusACMPathRemote) getMbo()).treeSet().getTreeNode(parentNode.nodeId);
			if (row_set_mbo != null)
			{
				((PlusACMPathRemote) row_set_mbo).expand(true);

				// Now get the children of the row.
				RapTreeSet childSet = ((PlusACMPathRemote) row_set_mbo).childSet();
				for (int i=0; i<((MboSetRemote) childSet).count(); i++)
				{
					RapTreeNode child_node = (RapTreeNode) ((MboSetRemote) childSet).getMbo(i);
					
					VTreeNode childNode = new VTreeNode(child_node.key(),parentNode);
					
					PlusACMPath path_node = (PlusACMPath) child_node;
					Character pictureCode = (Character) ((RapTreeSet) path_node.getThisMboSet()).p(6);
					// Only 'X' gets a checkbox here, while the table tree also accepts 'M'.
					if (pictureCode != null && pictureCode.equals('X'))
					{
						String img = "table_cb_unchecked.gif";
						if (path_node.isCheckboxChecked())
							img = "table_cb_checked.gif";
						
						// In this case, we have an checkbox
						childNode.makeCheckboxNode("standalone",
							new String [] {img, child_node.displayLine()}, 
							new int[] {25, 300}, 
								0, 
								"");
					
					} else {
						// This is a text-only node
						childNode.makeTextOnlyNode(new String [] {child_node.displayLine()}, 
								new int[] {300}, child_node.numberOfChildren(), "");
						// Text rows keep their child count so they can be expanded; checkbox rows
						// are given zero.
						childNode.selectable = false;
					}								
					
					parentNode.addChild(childNode);
				}
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles the result of when a widget is clicked on in a node.
	 * A click on the standalone checkbox toggles it and saves the change.
	 * @param node the node to handle the widget click for
	 * @param widgetKey the widget that was clicked
	 * @param ws WebClientSession
	 * @return the destination to refresh to
	 */
	public String handleWidgetClick(VTreeNode node, String widgetKey,
			WebClientSession ws)
	{
		// The parent handler always runs first; its result is returned unless the checkbox toggle
		// succeeds.
		String dest = super.handleWidgetClick(node, widgetKey, ws);
		
		if (widgetKey.equals("standalone"))
		{
			try {
				
				RapTreeNode root_node = (PlusACMPathRemote) getMbo();
				if (root_node == null)
					return dest;
				
				PlusACMPathRemote path_node = (PlusACMPathRemote) root_node.treeSet().getTreeNode(node.nodeId);
				if (path_node == null)
					return dest;
				
				// The opposite of the current state, chosen before checkBoxChanged is called.
				String img = "table_cb_unchecked.gif";
				if (!path_node.isCheckboxChecked())
					img = "table_cb_checked.gif";
				
				path_node.checkBoxChanged();
				getMboSet().save();
				
				// Set the widget to the opposite of its current state
				node.setWidgetContents(widgetKey, img);
				
				// On success the node id is returned in place of the parent's destination, so only
				// this node refreshes.
				return node.nodeId;  // return the nodeId to refresh the node
				
			} catch (RemoteException e2) {
				e2.printStackTrace();
			} catch (MXException e1) {
				e1.printStackTrace();
			}
		}
		
		return dest;
	}
}
