package psdi.plusa.webclient.beans.pmgroup;

import java.rmi.RemoteException;
import java.util.Hashtable;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.plusa.app.pmgroup.PlusAPMGroupRefRemote;
import psdi.plusa.app.pmgroup.PlusAPMGroupRefSetRemote;
import psdi.plusa.app.pmgroup.PlusAPMGroupRemote;
import psdi.plusa.webclient.beans.common.PlusATreeControlBean;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.components.VTree;
import psdi.webclient.components.VTreeNode;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

/**
 * Tree for a PM group ref: each group node has Members and Actions children, and action items list
 * the groups filed under each action type. Node kinds are told apart by the "nodetype" property:
 * MEM, ACT, ACTITEM, MEMITEM and ACTGROUP.
 */
public class PlusAPMGroupTreeBean extends PlusATreeControlBean {

	MboValueData actionTypes[][] = null;
	String actionTypeAttrs[] = { "maxvalue", "value", "description" };
	String curRefID = "";

	PlusAPMGroupRefRemote curRef = null;
	PlusAPMGroupRefSetRemote curRefChildren = null;

	VTreeNode curMenuNode = null;

	public VTreeNode getRoot() {
		VTreeNode thisTree = null;

		try {
			// Spacing is set before any node is built because addTreeLines reads it to size the
			// vertical connector lines.
			vtreeComp.setNodeVerticalSpacing(24);

			// The current record is a group ref (it carries plusapmgrouprefid) and its owner is
			// the group itself; with no record or no owner the method returns null.
			MboRemote topMbo = getMbo();
			MboRemote thisGroup = null;
			if (topMbo != null) {
				thisGroup = topMbo.getOwner();
			}
			if (thisGroup != null) {
				// The root node ID is the numeric ref key, which addMembers and addActions later
				// parse back into a long.
				thisTree = makeRefNode(new Long(topMbo.getLong("plusapmgrouprefid")).longValue(), "GPM", thisGroup.getString("groupnum"), thisGroup.getString("description"), null);

				thisTree.hasChildren = true; // so it gets expanded properly
				expandGPM(topMbo, new Long(thisGroup.getLong("plusapmgroupid")), thisTree); // add the trees below

			} // end if we have a group
		} catch (Exception e) {
			e.printStackTrace();
		} // end try

		return thisTree;
	}

	// method to expand the children of a node
	// process the node based on the type of node
	public void processChildren(VTreeNode thisNode, WebClientSession ws) {
		// based on the node type, we execute the proper query and add
		// children to that node for display

		String nodeType = (String) thisNode.properties.get("nodetype");
		// Nodes without a node type, such as group nodes, get nothing here; their children are
		// built up front by expandGPM.
		if (nodeType != null) {

			if (nodeType.equals("MEM")) {
				addMembers(thisNode); // add stuff below this node locator
											// will take care of it
			} // end if members
			else if (nodeType.equals("ACT")) {
				addActions(thisNode);
			} else if (nodeType.equals("ACTITEM")) {
				addActionMembers(thisNode);
			}
		} // end if we have a node type
	} // end method

	// adds the members of an addnew node...but only the gpm's whose action type is
	// null
	public void addMembers(VTreeNode node) {
		try {

			// The Members node's parent is a group node whose ID is the bare numeric ref key, so
			// it parses as a long; a suffixed ID such as "42-MEM" would not.
			long parentKey = new Long(node.parentNode.nodeId).longValue();

			MboRemote topMbo = getMbo();

			MboSetRemote refSet = MXServer.getMXServer().getMboSet("PLUSAPMGROUPREF", topMbo.getUserInfo());
			refSet.setWhere("plusapmgrouprefid = " + parentKey);
			refSet.reset();

			if (refSet.count() > 0) {
				MboRemote thisRef = refSet.getMbo(0);
				MboSetRemote childSet = thisRef.getMboSet("PLUSAREFCHILDREN");

				for (int i = 0; i < childSet.count(); i++) {
					MboRemote thisChild = childSet.getMbo(i);
					String relatedType = thisChild.getString("relatedrectype");

					// Members are GPM children with no action type plus every MPM and SPM child;
					// GPM children with an action type appear under Actions instead.
					if (relatedType.equals("GPM") && thisChild.isNull("plusapmactiontype")) {
						// create the node
						VTreeNode newNode = addGPMNode(thisChild, thisChild.getMboSet("PLUSAPMGROUP").getMbo(0), node);
						newNode.properties.put("nodetype", "MEMITEM");
					}
					if (relatedType.equals("MPM")) {
						VTreeNode gpmNode = addMPMNode(thisChild, thisChild.getMboSet("PLUSAMASTERPM").getMbo(0), node);
						gpmNode.properties.put("nodetype", "MEMITEM");
					}
					if (relatedType.equals("SPM")) {
						VTreeNode gpmNode = addSPMNode(thisChild, thisChild.getMboSet("PLUSAPM").getMbo(0), node);
						gpmNode.properties.put("nodetype", "MEMITEM");
					}

				}
			}

		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
	}

	// this method adds in the actions that are defined
	// by the children of this particular gpm
	public void addActions(VTreeNode node) {
		try {

			long parentKey = new Long(node.parentNode.nodeId).longValue();

			MboRemote topMbo = getMbo();

			MboSetRemote refSet = MXServer.getMXServer().getMboSet("PLUSAPMGROUPREF", topMbo.getUserInfo());
			refSet.setWhere("plusapmgrouprefid = " + parentKey);
			refSet.reset();

			if (refSet.count() > 0) {
				MboRemote thisRef = refSet.getMbo(0);
				MboSetRemote childSet = thisRef.getMboSet("PLUSAREFCHILDREN");

				for (int i = 0; i < childSet.count(); i++) {
					MboRemote thisChild = childSet.getMbo(i);
					String relatedType = thisChild.getString("relatedrectype");
					String actionType = thisChild.getString("plusapmactiontype");

					if (relatedType.equals("GPM")) {
						// Blank action types are skipped so no empty action item is created.
						if (actionType != null && !actionType.equals("")) {
							// can't assume this is unique
							String intValue = MXServer.getMXServer().getMaximoDD().getTranslator()
									.toInternalString("PLUSAPMACTIONTYPE", actionType);
							// The internal value becomes the item's "actiontype", and
							// addActionMembers matches children against that same internal value.
							addAction(node, intValue);
						}
					}

				}
			}
			refSet.close();

		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
	}

	public void addActionMembers(VTreeNode node) {
		try {

			// Action item nodes sit two levels below their group node (group, then Actions, then
			// the item), so the ref key comes from the grandparent's ID rather than the parent's.
			long parentKey = new Long(node.parentNode.parentNode.nodeId).longValue();

			MboRemote topMbo = getMbo();

			MboSetRemote refSet = MXServer.getMXServer().getMboSet("PLUSAPMGROUPREF", topMbo.getUserInfo());
			refSet.setWhere("plusapmgrouprefid = " + parentKey);
			refSet.reset();

			if (refSet.count() > 0) {
				MboRemote thisRef = refSet.getMbo(0);
				MboSetRemote childSet = thisRef.getMboSet("PLUSAREFCHILDREN");

				for (int i = 0; i < childSet.count(); i++) {
					MboRemote thisChild = childSet.getMbo(i);
					String relatedType = thisChild.getString("relatedrectype");
					String actionType = thisChild.getString("plusapmactiontype");

					if (relatedType.equals("GPM")) {
						if (actionType != null) {
							// can't assume this is unique
							String intValue = MXServer.getMXServer().getMaximoDD().getTranslator()
									.toInternalString("PLUSAPMACTIONTYPE", actionType);
							if (intValue != null) {
								if (intValue.equals((String) node.properties.get("actiontype"))) {
									// create the node
									VTreeNode newNode = addGPMNode(thisChild, thisChild.getMboSet("PLUSAPMGROUP")
											.getMbo(0), node);
									if (newNode != null) {
										newNode.properties.put("nodetype", "ACTGROUP");
									}
								}
							}
						}
					}

				}
			}

		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
	}

	// strings for keys are always converted to longs internally
	public VTreeNode makeRefNode(long key, String refType, String desc1, String desc2, VTreeNode parent) {
		return makeRefNode(new Long(key).toString(), refType, desc1, desc2, parent);
	}

	public VTreeNode makeRefNode(String key, String refType, String desc1, String desc2, VTreeNode parent) {

		VTreeNode newNode = null;

		try {

			newNode = new VTreeNode(key, parent);

			addTreeLines(newNode);

			// expand gutter..determines if we have children or not
			newNode.addExpandHandleWidget(0, 15);
			// this is where the event occurs
			newNode.addSelectionAreaWidget(15, 10);

			// Widgets run left to right: icon at 15, first text at 40 (100 wide), second text at
			// 150 (300 wide).
			int xPos = 15;

			String theNodeIcon = "menu_icon_drilldown.gif"; // default is drilldown
			if (refType.equals("MPM")) {
				theNodeIcon = "menu_icon_defaultinfo.gif";
			}
			if (refType.equals("SPM")) {
				theNodeIcon = "menu_icon_addnewfile.gif";
			}
			newNode.addImageWidget("reficon", xPos, 16, 0, theNodeIcon, refType);

			xPos += 25;
			newNode.addTextWidget(null, xPos, 100, 0, 3, null, null, desc1, null);

			xPos += 110;
			newNode.addTextWidget(null, xPos, 300, 0, 3, null, null, desc2, null);

			xPos += 310;

			newNode.properties.put("reftype", refType);
			newNode.properties.put("refId", new Long(key.split("-")[0]));
			// make the selection area widget stretch across this node...without this it's way tiny
			newNode.getWidgetByKey("selection").width = newNode.getFarRight() - 15;

		} catch (Exception e) {
			e.printStackTrace();
		} // end try

		return newNode;
	}

	private VTreeNode addGPMNode(MboRemote gpmRef, MboRemote parent, VTreeNode theTree) {

		VTreeNode gpmNode = null;

		try {
			if (parent != null) {

				// The ref key is the node ID, so an existing node for the same ref is found and
				// rebuilt under theTree rather than appearing twice.
				Long nodeKey = gpmRef.getLong("plusapmgrouprefid");
				gpmNode = vtreeComp.getNodes().get(nodeKey.toString());
				if (gpmNode != null) {
					if (gpmNode.parentNode != null) {
						// remove this node from it's parent....it will be re-added below
						VTreeNode prevNode = gpmNode.parentNode.childNode;
						if (prevNode == gpmNode) {
							gpmNode.parentNode.childNode = gpmNode.nextSibling;
						} else {
							while (prevNode != null && prevNode.nextSibling != gpmNode) {
								prevNode = prevNode.nextSibling;
							}
							if (prevNode != null) {
								prevNode.nextSibling = gpmNode.nextSibling;
							}
						}
					}
				} // end if we're doing a move

				gpmNode = makeRefNode(nodeKey.longValue(), "GPM", parent.getString("groupnum"), parent
						.getString("description"), theTree);

				gpmNode.hasChildren = true; // so it gets expanded properly
				expandGPM(gpmRef, parent.getLong("plusapmgroupid"), gpmNode); // add the trees below
				theTree.addChild(gpmNode);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return gpmNode;
	}

	private VTreeNode addMPMNode(MboRemote pm, MboRemote mpm, VTreeNode theTree) {

		VTreeNode mpmNode = null;

		try {
			if (mpm != null) {
				mpmNode = makeRefNode(pm.getLong("plusapmgrouprefid"), "MPM", mpm.getString("masterpmnum"), mpm
						.getString("description"), theTree);
				mpmNode.properties.put("nodetype", "MEMITEM");

				MboSetRemote pmSet = mpm.getMboSet("PM");
				for (int i = 0; i < pmSet.count(); i++) {
					MboRemote thisPM = pmSet.getMbo(i);
					mpmNode.hasChildren = true;
					// Member PM keys join the ref ID, master PM ID and PM uid, e.g. 42, 7 and 1003
					// give "42-7-1003", so the same PM under different master PMs gets distinct
					// node IDs.
					mpmNode.addChild(makeRefNode(pm.getLong("plusapmgrouprefid") + "-" + mpm.getLong("masterpmid")
							+ "-" + thisPM.getLong("pmuid"), "SPM", thisPM.getString("pmnum"), thisPM
							.getString("description"), mpmNode));
				}

				theTree.addChild(mpmNode);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return mpmNode;
	}

	private VTreeNode addSPMNode(MboRemote pmRef, MboRemote pm, VTreeNode theTree) {

		VTreeNode pmNode = null;

		try {
			if (pm != null) {
				pmNode = makeRefNode(pmRef.getLong("plusapmgrouprefid"), "SPM", pm.getString("pmnum"), pm
						.getString("description"), theTree);
				pmNode.properties.put("nodetype", "MEMITEM");

				theTree.addChild(pmNode);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return pmNode;
	}

	// adds the Members and Actions nodes below a gpm node
	private void expandGPM(MboRemote rec, Long actionGPMID, VTreeNode theTree) {

		int[] widths = { 125 };

		try {

			long parentKey = rec.getLong("plusapmgrouprefid");

			// add the members node
			String[] descText = { MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue(
					"PLUSAPMGRVTRLABEL", "Members") };
			// the parent key is actually a string of the gpm ref key + "-MEM"
			// this required the locator query in that node to match up to
			// work properly
			VTreeNode newNode = new VTreeNode(parentKey + "-MEM", theTree);
			addTreeLines(newNode);
			newNode.makeTextOnlyNode(descText, widths, 0, "");
			newNode.properties.put("nodetype", "MEM");
			newNode.properties.put("owner", rec);

			// determine if this node has any children to display...members
			// with no action type
			MboSetRemote memSet = rec.getMboSet("PLUSAREFCHILDREN");
			// reset re-runs the query with this filter, and the count decides whether the Members
			// node gets an expand handle.
			memSet.setUserWhere("plusapmactiontype is null");
			memSet.reset();
			newNode.hasChildren = memSet.count() > 0;
			theTree.addChild(newNode);

			// add the actions node
			descText[0] = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue(
					"PLUSAPMGRVTRLABEL", "Actions");
			// the parent key is actually a string of the gpm ref key + "-ACT"
			// this required the locator query in that node to match up to
			// work properly
			newNode = new VTreeNode(parentKey + "-ACT", theTree);
			addTreeLines(newNode);
			newNode.makeTextOnlyNode(descText, widths, 0, "");

			// add the properties so we can actually use them if we need
			newNode.properties.put("nodetype", "ACT");
			newNode.properties.put("owner", rec);
			newNode.properties.put("refId", rec.getLong("plusapmgrouprefid"));

			// determine if this node has any children to display
			MboSetRemote actSet = rec.getMboSet("PLUSAREFCHILDREN");
			actSet.setUserWhere("plusapmactiontype is not null");
			actSet.reset();
			newNode.hasChildren = actSet.count() > 0;

			theTree.addChild(newNode);

		} catch (Exception e) {
			e.printStackTrace();
		} // end try

	}

	public String handleWidgetClick(VTreeNode theNode, String widgetKey, WebClientSession ws) {
		String retVal = super.handleWidgetClick(theNode, widgetKey, ws);

		// The toggle lives on the parent node, which must already hold a Boolean "track"; the
		// parent is repopulated and its ID returned so only that node is repainted.
		if (widgetKey.equals("track")) {
			// need to refresh all my children
			// must talk to the parent, not the item that was clicked
			Boolean trackIt = (Boolean) theNode.parentNode.properties.get("track");
			theNode.parentNode.properties.put("track", new Boolean(!trackIt.booleanValue()));
			processChildren(theNode.parentNode, ws); // need to repopulate this node
			retVal = theNode.parentNode.nodeId; // tell the applet to repaint this specific node
		} // end if

		return retVal;

	}

	public void contextmenu(String key, String evtSrc, VTree tree, WebClientSession wcs) {

		try {

			Hashtable data = new Hashtable();
			VTreeNode thisNode = vtreeComp.getNodes().get(vtreeComp.getSelectedNode());
			if (thisNode != null) {
				String nodeType = (String) thisNode.properties.get("nodetype");
				if (nodeType.equals("MEM")) {
					// For a Members node the menu depends on the group's type: SPM and MPM groups
					// each get their own member menu, any other type the general one.
					if(validateIfPMTree()) {
						data.put("menutype", "VTREEPMGROUP_MEMBER_SPM");	
					}
					else if(validateIfMasterPMTree()) {
						data.put("menutype", "VTREEPMGROUP_MEMBER_MPM");
					}
					else {
						data.put("menutype", "VTREEPMGROUP_MEMBER");
					}					
				} // end if members
				else if (nodeType.equals("ACT")) {
					data.put("menutype", "VTREEPMGROUP_ACTION");
				} // end for actions
				else if (nodeType.equals("ACTITEM")) {
					data.put("menutype", "VTREEPMGROUP_ACTITEM");
				} // end if action items
				else if (nodeType.equals("ACTGROUP")) {
					// this is a gpm under an action type
					data.put("menutype", "VTREEPMGROUP_ACTGROUP");
				} else if (nodeType.equals("MEMITEM")) {
					// this is a member under the members action
					data.put("menutype", "VTREEPMGROUP_MEMITEM");
				} // end if

				// Only the node types listed here get a menu; group reference nodes and nodes
				// without a type show none.
				if (nodeType.equals("MEM") || nodeType.equals("ACT") || nodeType.equals("ACTITEM") || nodeType.equals("ACTGROUP") || nodeType.equals("MEMITEM")) {
					data.put("component", tree);
					wcs.queueEvent(new WebClientEvent("showmenu", key, data, wcs));
				} // make sure this is a branch node like a member or action
			}

		} catch (Exception e) {
			e.printStackTrace();
		} // end try

	}

	// handles the click coming back from the context menu for the selected node
	public VTreeNode handleMenuClick(VTreeNode clickthisNode, String menuKey, WebClientSession ws) {

		VTreeNode treeNode = null;

		try {

			// get a ref to the clicked node
			curMenuNode = clickthisNode;

			if (menuKey.equals("addCreateGPMChild")) {
				clientSession.loadDialog("plusaAddGPM");
			}

			if (menuKey.equals("createGPMChild")) {
				clientSession.loadDialog("plusaSelectGPM");
			}

			if (menuKey.equals("createMPMChild")) {
				clientSession.loadDialog("plusaSelectMPM");
			}

			if (menuKey.equals("createSPMChild")) {
				clientSession.loadDialog("plusaSelectSPM");
			}

			if (menuKey.equals("viewActionTree")) {
				clientSession.loadDialog("plusaViewActionTree");
			}

			if (menuKey.equals("createACTIVATE")) {
				addAction(clickthisNode, "ACTIVATE");
			}
			if (menuKey.equals("createCOMPLETE")) {
				addAction(clickthisNode, "COMPLETE");
			}
			if (menuKey.equals("createCREATEWO")) {
				addAction(clickthisNode, "CREATE WO");
			}
			if (menuKey.equals("createDEACTIVATE")) {
				addAction(clickthisNode, "DEACTIVATE");
			}
			if (menuKey.equals("createOFFACTIVATE")) {
				addAction(clickthisNode, "OFF-ACTIVATE");
			}
			if (menuKey.equals("createOFFDEACTIVATE")) {
				addAction(clickthisNode, "OFF-DEACTIVATE");
			}
			if (menuKey.equals("createONACTIVATE")) {
				addAction(clickthisNode, "ON-ACTIVATE");
			}
			if (menuKey.equals("createONDEACTIVATE")) {
				addAction(clickthisNode, "ON-DEACTIVATE");
			}

			if (menuKey.equals("deleteNode")) {
				MboSetRemote refSet = MXServer.getMXServer().getMboSet("PLUSAPMGROUPREF", getMbo().getUserInfo());
				// refId holds the ref key as a Long, as stored by makeRefNode, expandGPM and
				// addAction.
				MboRemote refMbo = refSet.getMboForUniqueId((Long) curMenuNode.properties.get("refId"));
				// any deleting will ALWAYS be done on a GPM or group of action items
				String nodeType = (String) curMenuNode.properties.get("nodetype");

				if (refMbo != null && nodeType != null) {

					// For an action item, children with that action type are detached from the
					// action, not deleted; the match uses the stored "actiontype" value.
					if (nodeType.equals("ACTITEM")) {
						// get the actiontype for this node
						String actionType = (String) curMenuNode.properties.get("actiontype");
						if (actionType != null && !actionType.equals("")) {
							// need to set the relationship recs null
							MboSetRemote childSet = refMbo.getMboSet("PLUSAREFCHILDREN");
							for (int i = 0; i < childSet.count(); i++) {
								MboRemote thisChild = childSet.getMbo(i);
								if (actionType.equals(MXServer.getMXServer().getMaximoDD().getTranslator()
										.toInternalString("PLUSAPMACTIONTYPE", thisChild.getString("plusapmactiontype")))) {
									thisChild.setValueNull("parentgrouprefid");
									thisChild.setValueNull("plusapmactiontype");
								} // end if
							} // end for each child
							childSet.save();
						}

					} // end if we're dealing with an action set

					else {
						// the context menu will only be displayed from an action or member
						// a member will always delete
						// determine if a gpm or member type node
						if (((String) curMenuNode.properties.get("reftype")).equals("GPM")) {
							// this isn't a real delete..we're just taking it out of
							// an action type...it still belongs to the pm group ref being queried
							refMbo.setValueNull("parentgrouprefid");
							refMbo.setValueNull("plusapmactiontype");
						} else {
							// if we drop a node, we should delete the records
							refMbo.delete();
						}
						// One save covers both the detach and the delete branch.
						refSet.save();

					} // end if member

					// need to clear out this node children so it will refresh right
					curMenuNode.parentNode.clearOldChilren();
					// The parent's children were cleared just before, so the reload rebuilds them
					// instead of keeping removed nodes.
					clientSession.queueEvent(new WebClientEvent("refreshtree", "pmgroup_tree", "reloadsiblings",
							clientSession));
				} // end if we found a mbo
				refSet.close();
			} // end if delete node

		} catch (Exception e) {
			e.printStackTrace();
		} // end try

		// treeNode is never assigned, so this always returns null.
		return treeNode;
	}

	// draws the lines at the front of the node indicating its relationship to the tree
	public void addTreeLines(VTreeNode theNode) {
		// Connectors are drawn left of the node: the horizontal one starts at -13, and each
		// ancestor level is 18 further left, e.g. -31 then -49. Whether an ancestor gets a
		// vertical line is decided when this node is built, so siblings added to that ancestor
		// later add no line here.
		int xPos = -13;
		theNode.addTextWidget("horiLine", xPos, 15, 1, 9, "gray", null, null, null);
		// With a spacing of 24 the line is 24 high and starts 14 above the node, joining it to the
		// row above.
		theNode.addTextWidget("vertLine", xPos, 1, vtreeComp.getNodeVerticalSpacing(),
				-vtreeComp.getNodeVerticalSpacing() + 10, "gray", null, null, null);
		VTreeNode parent = theNode.parentNode;
		xPos -= 18;
		while (parent != null) {
			if (parent.nextSibling != null) {
				// The key includes xPos so each level's line gets its own widget key.
				theNode.addTextWidget("vertLine" + xPos, xPos, 1, vtreeComp.getNodeVerticalSpacing(),
						-vtreeComp.getNodeVerticalSpacing() + 10, "gray", null, null, null);
			}
			parent = parent.parentNode;
			xPos -= 18;
		}

	} // end tree lines

	public void addAction(VTreeNode parent, String action) {

		try {
			int[] widths = { 125 };

			String[] desc = { MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue(
					"PLUSAPMACTIONTYPE", action) };
			// The key joins the Actions node ID and the action, e.g. "42-ACT" and "ACTIVATE" give
			// "42-ACT-ACTIVATE"; several children can share one action type, so an existing key is
			// skipped rather than added twice.
			String key = parent.nodeId + "-" + action;
			if (doesChildExist(parent, key)) {
				// do nothing
			} else {
				VTreeNode actNode = new VTreeNode(key, parent);
				addTreeLines(actNode);
				actNode.makeTextOnlyNode(desc, widths, 0, "");

				// add the properties so we can actually use them if we need
				actNode.properties.put("nodetype", "ACTITEM");
				actNode.properties.put("actiontype", action);
				// the mbo in the properties for the parent will be an action
				MboRemote owner = (MboRemote) parent.properties.get("owner");
				actNode.properties.put("owner", owner);
				actNode.properties.put("refId", owner.getLong("plusapmgrouprefid"));

				// determine if this node has any children to display
				// important to 'requery' in case it just happened to change
				MboSetRemote actSet = owner.getMboSet("PLUSAREFCHILDREN");
				// The count covers every action type under the owner, so an item gets an expand
				// handle whenever any child has an action type.
				actSet.setUserWhere("plusapmactiontype is not null");
				actSet.reset();
				actNode.hasChildren = actSet.count() > 0;
				parent.addChild(actNode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} // end try
	}

	/**
	 * Walks the parent's sibling chain; a parent with no children gives false.
	 */
	public boolean doesChildExist(VTreeNode parent, String key) {
		boolean doesIt = false;

		VTreeNode curChild = parent.childNode;
		while (curChild != null) {
			if (curChild.nodeId.equals(key)) {
				doesIt = true;
				break;
			}
			curChild = curChild.nextSibling;
		} // end while

		return doesIt;
	}

	public int addGPMToPMGroupRef(MboRemote newGPM) throws MXException, RemoteException {

		// get the parents mbo
		if (curMenuNode != null) {
			MboRemote members = (MboRemote) curMenuNode.properties.get("owner");
			if (members != null) {
				// The group comes from the owner ref; without it nothing is added, but the tree is
				// still refreshed.
				PlusAPMGroupRemote actualGPM = (PlusAPMGroupRemote) members.getMboSet("PLUSAPMGROUP").getMbo(0);

				if (actualGPM != null) {

					// add the gpm to the current set
					MboSetRemote refSet = getMbo().getOwner().getThisMboSet();

					// The new group is added to the set holding the current group and saved before
					// it is linked in as a child ref.
					MboRemote newRef = refSet.add();
					newRef.setValue("groupnum", newGPM.getString("newpmgroupnum"));
					newRef.setValue("description", newGPM.getString("newpmgroupdesc"));
					refSet.save();

					VTreeNode addedNode = null;

					// Nodes without an "actiontype" take the new group as a plain member;
					// otherwise the action type's external value files it under that action,
					// falling back to member when that value is blank.
					if (curMenuNode.properties.get("actiontype") == null) {
						addedNode = addGPMNode(actualGPM.copyOneGPMToPMGroupRef(members.getLong("plusapmgrouprefid"),
								newRef), newRef, curMenuNode);
						addedNode.properties.put("nodetype", "MEMITEM"); // so delete knows how to do stuff
					} else {
						String aType = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue(
								"PLUSAPMACTIONTYPE", (String) curMenuNode.properties.get("actiontype"));
						if (aType != null && !aType.equals("")) {
							addedNode = addGPMNode(actualGPM.copyOneGPMToPMGroupRef(members.getLong("plusapmgrouprefid"),
									newRef, aType), newRef, curMenuNode);
							addedNode.properties.put("nodetype", "ACTGROUP"); // so delete knows how to do stuff
						} else {
							addedNode = addGPMNode(actualGPM.copyOneGPMToPMGroupRef(members.getLong("plusapmgrouprefid"),
									newRef), newRef, curMenuNode);
							addedNode.properties.put("nodetype", "MEMITEM"); // so delete knows how to do stuff
						}
					}

				} // end if we have a gpm

				clientSession.queueEvent(new WebClientEvent("refreshtree", "pmgroup_tree", "refreshall", clientSession));

			} // end if we have a members

		} // end if we have a node selected

		// Always returns EVENT_HANDLED.
		return EVENT_HANDLED;

	}

	public int copyGPMToPMGroupRef(MboSetRemote newGPM) throws MXException, RemoteException {

		// get the parents mbo
		if (curMenuNode != null) {
			MboRemote members = (MboRemote) curMenuNode.properties.get("owner");
			if (members != null) {
				PlusAPMGroupRemote actualGPM = (PlusAPMGroupRemote) members.getMboSet("PLUSAPMGROUP").getMbo(0);

				if (actualGPM != null) {

					for (int i = 0; i < newGPM.count(); i++) {
						MboRemote thisGpm = newGPM.getMbo(i);
						if (thisGpm != null) {
							// Only selected rows are copied; unselected rows are skipped.
							if (thisGpm.isSelected()) {
								VTreeNode addedNode = null;
								if (curMenuNode.properties.get("actiontype") == null) {
									addedNode = addGPMNode(actualGPM.copyOneGPMToPMGroupRef(members
											.getLong("plusapmgrouprefid"), thisGpm), thisGpm, curMenuNode);
									addedNode.properties.put("nodetype", "MEMITEM"); // so delete knows how to do stuff
								} else {
									String aType = MXServer.getMXServer().getMaximoDD().getTranslator()
											.toExternalDefaultValue("PLUSAPMACTIONTYPE",
													(String) curMenuNode.properties.get("actiontype"));
									if (aType != null && !aType.equals("")) {
										addedNode = addGPMNode(actualGPM.copyOneGPMToPMGroupRef(members
												.getLong("plusapmgrouprefid"), thisGpm, aType), thisGpm, curMenuNode);
										addedNode.properties.put("nodetype", "ACTGROUP"); // so delete knows how to do stuff
									} else {
										addedNode = addGPMNode(actualGPM.copyOneGPMToPMGroupRef(members
												.getLong("plusapmgrouprefid"), thisGpm), thisGpm, curMenuNode);
										addedNode.properties.put("nodetype", "MEMITEM"); // so delete knows how to do stuff
									}
								}
							} // end if selected
						} // end if we have a mbo

					} // end for each mbo
				} // end if have a gpm
			} // end if we have a members
		} // end if we have a node selected

		return EVENT_HANDLED;

	}

	public int copyMPMToPMGroupRef(MboSetRemote newMPM) throws MXException, RemoteException {

		// get the parents mbo
		if (curMenuNode != null) {
			MboRemote members = (MboRemote) curMenuNode.properties.get("owner");
			if (members != null) {
				PlusAPMGroupRemote actualGPM = (PlusAPMGroupRemote) members.getMboSet("PLUSAPMGROUP").getMbo(0);

				if (actualGPM != null) {

					for (int i = 0; i < newMPM.count(); i++) {
						MboRemote thisMpm = newMPM.getMbo(i);
						if (thisMpm != null) {
							if (thisMpm.isSelected()) {
								VTreeNode addedNode = null;

								addedNode = addMPMNode(actualGPM.copyOneMPMToPMGroupRef(members
										.getLong("plusapmgrouprefid"), thisMpm), thisMpm, curMenuNode);

							} // end if selected
						} // end if we have a mbo

					} // end for each mbo
				} // end if have a gpm
			} // end if we have a members
		} // end if we have a node selected

		return EVENT_HANDLED;

	}

	public int copyPMToPMGroupRef(MboSetRemote newPM) throws MXException, RemoteException {

		// get the parents mbo
		if (curMenuNode != null) {
			MboRemote members = (MboRemote) curMenuNode.properties.get("owner");
			if (members != null) {
				PlusAPMGroupRemote actualGPM = (PlusAPMGroupRemote) members.getMboSet("PLUSAPMGROUP").getMbo(0);

				if (actualGPM != null) {

					for (int i = 0; i < newPM.count(); i++) {
						MboRemote thisPM = newPM.getMbo(i);
						if (thisPM != null) {
							if (thisPM.isSelected()) {
								VTreeNode addedNode = null;

								addedNode = addSPMNode(actualGPM.copyOnePMToPMGroupRef(members
										.getLong("plusapmgrouprefid"), thisPM), thisPM, curMenuNode);

							} // end if selected
						} // end if we have a mbo

					} // end for each mbo
				} // end if have a gpm
			} // end if we have a members
		} // end if we have a node selected

		return EVENT_HANDLED;

	}
	
	protected boolean validateIfPMTree() throws MXException, RemoteException, MXApplicationException{
		boolean isApplicableToPMTree = false;
		// The owner of the current ref is cast to the group interface, so it must be a
		// PlusAPMGroupRemote.
		MboRemote pmGroupMbo = getMbo().getOwner();
		String groupType = ((PlusAPMGroupRemote)pmGroupMbo).getGroupType();
		if((groupType != null) && groupType.equals("SPM"))
			isApplicableToPMTree = true;
		return isApplicableToPMTree;
	}
	
	protected boolean validateIfMasterPMTree() throws MXException, RemoteException, MXApplicationException{
		boolean isApplicableToPMTree = false;
		MboRemote pmGroupMbo = getMbo().getOwner();
		String groupType = ((PlusAPMGroupRemote)pmGroupMbo).getGroupType();
		if((groupType != null) && groupType.equals("MPM"))
			isApplicableToPMTree = true;
		return isApplicableToPMTree;
	}	

}
