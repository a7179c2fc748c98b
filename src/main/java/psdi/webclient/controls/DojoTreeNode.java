/*
 * Represents one node of a server-side tree control that is bound to one Mbo and to a prototype
 * that says which attributes to show and which relations hold its children. Child Mbo sets are
 * opened lazily from the prototype's relations. Each set's count is capped, and sets with a
 * persistent sort are ordered in the database, while the rest are marked for in-memory sorting.
 * Client events ask for children, which are created as runtime node controls in batches of the
 * owner's fetch size and written out as a JSON array. Other events store the open and checked
 * states and show a context menu, and sigoption checks can reveal the node.
 */
package psdi.webclient.controls;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletResponse;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.webclient.beans.common.DojoTreeBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.BaseInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.ConditionalUIHelper;

/**
 * A runtime control for a single tree node; its child node controls and context menu controls hang
 * under it in the control hierarchy.
 */
public class DojoTreeNode extends ControlInstance
{
	/**
	 * Property and attribute names used with getProperty and setProperty on this control;
	 * setPrototype copies the prototype's values into several of them.
	 */
	public static final String DOJO_TREENODE_RELATION = "dojotreenoderelation";
	public static final String DOJO_TREENODE_ATTRIBUTE = "dojotreenodeattribute";
	public static final String DOJO_TREENODE_RELATION_ATTR = "relation";
	public static final String DOJO_TREENODE_SORT_ATTR = "sort";
	public static final String DOJO_TREENODE_ATTRIBUTE_ATTR = "dataattribute";
	public static final String DOJO_TREENODE_COLUMN_ATTR = "column";
	public static final String DOJO_TREENODE_OPENFOLDERIMAGE = "openfolderimage";
	public static final String DOJO_TREENODE_FOLDERIMAGE = "folderimage";
	public static final String DOJO_TREENODE_IMAGE = "image";
	public static final String DOJO_TREENODE_ATTRIBUTE_SEPARATOR = "separator";
	public static final String DOJO_TREENODE_OBJECTNAME = "objectname";
	public static final String DOJO_TREENODE_TEXTCSS = "textcss";
	public static final String DOJO_TREENODE_DISPLAY = "display";
	public static final String DOJO_TREENODE_SIGOPTION = "sigoption";
	public static final String DOJO_TREENODE_SIGOPTION_DATASRC = "sigoptiondatasrc";
	public static final String DOJO_TREENODE_EVENTVALUE = "eventvalue";
	public static final String DOJO_TREENODE_CONTEXTMENU = "contextmenu";

	/**
	 * Used when the page creates the control at runtime; owner, object and prototype are set
	 * afterwards through the setters or direct field access.
	 */
	public DojoTreeNode()
	{
		this.opened = false;
	}

	public DojoTreeNode(DojoTree owner, MboRemote representedObject, DojoTreeNodePrototype prototype)
	{
		this();
		this.owner = owner;
		this.representedObject = representedObject;
		this.prototype = prototype;
	}

	/**
	 * Initialize the control.
	 */
	@Override
	public void initialize()
	{
		// Guard so the body runs at most once per instance, even though generateChildrenNodes
		// broadcasts an initialize event to each new node.
		if (amIinitialize)
		{
			return;
		}
		amIinitialize = true;

		// In design mode the node is only initialized by the superclass, without being flagged as
		// changed and without inheriting the checked state.
		if (getWebClientSession().getCurrentApp().get("designmode").equals("true"))
		{
			super.initialize();
			return;
		}

		setChangedFlag();

		super.initialize();
		// A newly created child starts with its parent's checked state, so children loaded after a
		// parent was checked are shown checked too.
		if (getParentInstance() instanceof DojoTreeNode)
		{
			this.checked = ((DojoTreeNode) getParentInstance()).checked;
		}
	}

	public DojoTreeNodePrototype getPrototype()
	{
		return prototype;
	}

	/**
	 * Maps every prototype attribute to an empty string so a node without data still has a value
	 * for each displayed attribute; with no prototype the map is empty.
	 */
	private Map<String, Object> getBlankText()
	{

		Map<String, Object> res = new Hashtable<String, Object>();
		if (prototype == null)
		{
			return new Hashtable<String, Object>();
		}
		for (String attr : prototype.getAttributes())
		{
			res.put(attr, "");
		}
		return res;
	}

	/**
	 * Event handler that picks a menu type and queues a showmenu event for the page's menu
	 * handler. The node's contextmenu property wins; when it is unset and the tree bean is a
	 * DojoTreeBean, the menu is DRILLDOWN_COPY while nothing is copied and DRILLDOWN_COPYPASTE
	 * once the bean holds a copied Mbo.
	 */
	public int contextmenu() throws RemoteException, MXException
	{
		WebClientEvent currentEvent = getWebClientSession().getCurrentEvent();
		Hashtable<String, Object> values = new Hashtable<String, Object>();
		String contextMenu = getProperty(DOJO_TREENODE_CONTEXTMENU);

		if (contextMenu == null || "".equals(contextMenu))
		{

			DataBean dojoDataBean = getTree().getDataBean();
			if (dojoDataBean instanceof DojoTreeBean)
			{
				if (((DojoTreeBean) dojoDataBean).getCopiedMbo() == null)
				{
					contextMenu = "DRILLDOWN_COPY";
				}
				else
				{
					contextMenu = "DRILLDOWN_COPYPASTE";
				}
			}
		}

		values.put("menutype", contextMenu);
		values.put("component", getComponents().get(0));

		// The new event reuses the row, additional event, additional value and unique id of the
		// current event, so the menu handler sees the same context as the click.
		WebClientEvent wce = new WebClientEvent("showmenu", getPage().getMenuHandlerId(), values, Integer.toString(currentEvent.getRow()),
				currentEvent.getAdditionalEvent(), currentEvent.getAdditionalEventValue(), currentEvent.getUniqueId(), getWebClientSession());
		getWebClientSession().queueEvent(wce);
		return 1;
	}

	/**
	 * Builds attribute-to-value data for the node. In grid mode the attributes are the prototype
	 * mapping's keys, otherwise the prototype's attribute list. Only attributes that resolve to a
	 * defined attribute are kept, and their values are then read in a single getMboValueData call
	 * on the represented Mbo.
	 */
	public Map<String, Object> getData()
	{
		if (this.prototype == null || this.representedObject == null)
		{
			return getBlankText();
		}
		try
		{
			Map<String, Object> res = new Hashtable<String, Object>();

			Collection<String> attrs = getTree().isGrid() ? prototype.getMapping().keySet() : prototype.getAttributes();
			// Check if the attribute exists
			for (String attr : attrs)
			{
				MboRemote tmpObject = representedObject;
				String tmpAttr = attr;
				// If the attribute is nested
				while (tmpAttr.indexOf('.') >= 0 && tmpObject != null)
				{
					String rel = tmpAttr.substring(0, tmpAttr.indexOf('.'));
					tmpAttr = tmpAttr.substring(tmpAttr.indexOf('.') + 1);
					tmpObject = tmpObject.getMboSet(rel).getMbo(0);
				}

				// When a relation in the chain yields no Mbo, the attribute has no definition and
				// is left out of the result.
				MboValueInfo attrDef = tmpObject != null ? tmpObject.getThisMboSet().getMboSetInfo().getAttribute(tmpAttr) : null;
				if (attrDef != null)
				{
					res.put(attr, "");// If yes we add it
				}
			}
			// Fetch all the values in one call
			String[] attributes = res.keySet().toArray(new String[0]);
			MboValueData[] data = representedObject.getMboValueData(attributes);
			for (int i = 0; i < attributes.length; i++)
			{
				res.put(attributes[i], data[i].getDataAsObject());
			}
			return res;
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		catch (MXException e)
		{
			e.printStackTrace();
		}
		// Reached only after one of the exceptions above; the caller then gets a map with a single
		// error key instead of attribute values.
		Map<String, Object> error = new Hashtable<String, Object>();
		error.put("error", "An error appends");
		return error;
	}

	/**
	 * Falls back to a single space when the separator property is missing or empty.
	 */
	protected String getSeparator()
	{
		String res = this.getProperty(DOJO_TREENODE_ATTRIBUTE_SEPARATOR);
		if (res == null || res.length() == 0)
		{
			res = " ";
		}
		return res;
	}

	/**
	 * Requires a non-null prototype. Copying its values into control properties lets toJSON and
	 * sigOptionCheck read them through getProperty, and the changed flag asks for the control to
	 * be refreshed.
	 */
	protected void setPrototype(DojoTreeNodePrototype dojoTreeNodePrototype)
	{
		this.prototype = dojoTreeNodePrototype;
		// Set the DojoTreeNode to the new prototype properties
		setProperty(DOJO_TREENODE_ATTRIBUTE_SEPARATOR, prototype.getAttributeSeparator());
		setProperty(DOJO_TREENODE_FOLDERIMAGE, prototype.getFolderImage());
		setProperty(DOJO_TREENODE_IMAGE, prototype.getImage());
		setProperty(DOJO_TREENODE_OPENFOLDERIMAGE, prototype.getOpenFolderImage());
		setProperty(DOJO_TREENODE_OBJECTNAME, prototype.getObjectName());
		setProperty(DOJO_TREENODE_TEXTCSS, prototype.getTextCSS());
		setProperty(DOJO_TREENODE_DISPLAY, prototype.getDisplay());
		setProperty(DOJO_TREENODE_EVENTVALUE, prototype.getEventValue());
		setProperty(DOJO_TREENODE_SIGOPTION, prototype.getSigOption());
		setProperty(DOJO_TREENODE_SIGOPTION_DATASRC, prototype.getSigOptionDataSrc());
		setChangedFlag();
	}

	protected void setOwner(DojoTree dojoTree)
	{
		this.owner = dojoTree;
	}

	protected void setRepresentedObject(MboRemote mbo)
	{
		this.representedObject = mbo;
	}

	public MboRemote getRepresentedObject() throws RemoteException
	{
		return representedObject;
	}

	/**
	 * Creates the next batch of child nodes. The child controls that are not context menu items
	 * are the nodes already generated. Their count is the index of the next child across all Mbo
	 * sets laid end to end. Generation stops when getMbo returns null or when the owner's fetch
	 * size is reached across all sets.
	 */
	protected List<DojoTreeNode> generateChildrenNodes() throws RemoteException, MXException
	{
		List<DojoTreeNode> result = new ArrayList<DojoTreeNode>();
		int nbUIChildren = this.getChildCount() - this.getContextMenuItems().size();
		int nbRealChildren = this.getChildrenSize();
		// Nothing is generated once the existing node count reaches the total capped child count.
		if (nbUIChildren < nbRealChildren)
		{
			int firstMboSetToIterate = 0;
			int sum = 0;
			// Skips whole sets already covered. With counts [3, 5] and 4 existing nodes, set 0 is
			// skipped (sum becomes 3) and generation starts at index 1 of set 1.
			while (firstMboSetToIterate < mboSetCounts.size() && nbUIChildren >= sum + mboSetCounts.get(firstMboSetToIterate))
			{
				sum += mboSetCounts.get(firstMboSetToIterate);
				firstMboSetToIterate++;
			}
			if (firstMboSetToIterate < mboSets.size())
			{
				if (nbUIChildren - sum <= mboSetCounts.get(firstMboSetToIterate))
				{
					int nbChildGenerated = 0;
					do
					{
						MboSetRemote mboSet = mboSets.get(firstMboSetToIterate);
						DojoTreeNodePrototype proto = owner.getPrototypeForObject(mboSet.getMboSetInfo().getObjectName());
						int i = 0;
						MboRemote child;
						do
						{
							child = mboSet.getMbo(nbUIChildren - sum + i);
							if (child != null)
							{
								String treeNodeId = owner.generateTreeNodeUniqueId();
								// Each child gets a tree-unique id and is created as a runtime
								// control under this node, so the next call counts it as an
								// existing child.
								DojoTreeNode newNode = (DojoTreeNode) this.getPage().createRuntimeControlInstance(treeNodeId, "dojotreenode", this);
								newNode.setPrototype(proto);
								newNode.setProperty("datasrc", this.getDataSource());
								newNode.owner = owner;
								newNode.representedObject = child;// We re-use the underlying MboSet
								// Broadcasting initialize runs the new node's initialize, which
								// flags it as changed and copies this node's checked state.
								newNode.broadcastEvent(new WebClientEvent("initialize", newNode.getId(), null, this.getWebClientSession()));
								if (proto.hasContextMenu())
								{
									// Context menu ids are the node id plus "_cm" and a counter
									// from 1. The menu controls are created under the new node.
									String cmId = treeNodeId + "_cm";
									int cmIdCpt = 1;
									for (DojoTreeNodeContextMenuPrototype cmProto : proto.getContextMenu())
									{
										DojoTreeNodeContextMenu cm = (DojoTreeNodeContextMenu) this.getPage().createRuntimeControlInstance(cmId + cmIdCpt, "dojotreenodecontextmenu", newNode);
										cm.setPrototype(cmProto);
										cmIdCpt++;
									}
								}
								nbChildGenerated++;
								result.add(newNode);
								i++;
							}
						}
						while (child != null && nbChildGenerated < owner.getFetchChildrenSize());
						// After a set, the covered count and the node index both advance, so the
						// next set starts at index nbUIChildren - sum, which is 0 when the whole
						// set was generated.
						sum += mboSetCounts.get(firstMboSetToIterate);
						nbUIChildren += i;
						firstMboSetToIterate++;
					}
					while (firstMboSetToIterate < mboSets.size() && nbChildGenerated < owner.getFetchChildrenSize());
				}
			}
		}
		return result;
	}

	/*
	 * Stores the opened state of the node sent by the client.
	 */
	public int openNode() throws RemoteException, MXException
	{
		WebClientEvent event = this.getWebClientSession().getCurrentEvent();
		boolean op = Boolean.valueOf(event.getValue().toString());
		this.opened = op;
		return 1;
	}

	public void setOpened(boolean value)
	{
		this.opened = value;
	}

	/**
	 * Sorts the range [fromIndex, toIndex) in place. The range is moved to a temporary list,
	 * sorted with the descriptors stored for the first node's Mbo set, and put back at the same
	 * position. Collections.sort is stable, so nodes that compare equal keep their order.
	 */
	private void sortNodes(List<DojoTreeNode> nodes, int fromIndex, int toIndex) throws RemoteException
	{
		MboSetRemote mboSet = nodes.get(fromIndex).representedObject.getThisMboSet();
		final List<SortDescriptor> sds = mustSortOn.get(mboSet);
		List<DojoTreeNode> tmp = new ArrayList<DojoTreeNode>();
		int nbElements = toIndex - fromIndex;
		while (tmp.size() != nbElements)
		{
			tmp.add(nodes.remove(fromIndex));
		}
		Collections.sort(tmp, new Comparator<DojoTreeNode>()
		{
			@Override
			public int compare(DojoTreeNode o1, DojoTreeNode o2)
			{
				// Descriptors are tried in order, and the first non-zero comparison decides. A
				// descriptor whose values cannot be read is skipped, so the next descriptor is
				// tried.
				for (SortDescriptor sd : sds)
				{
					try
					{
						MboValueData data1 = o1.representedObject.getMboValueData(sd.attribute);
						MboValueData data2 = o2.representedObject.getMboValueData(sd.attribute);
						int res;
						// Numeric values are compared as doubles, types 3 and 4 as dates, and
						// everything else as the data string, with the result negated for a
						// descending descriptor.
						if (data1.isNumeric())
						{
							res = ((Double) (data1.getDataAsDouble())).compareTo((Double) (data2.getDataAsDouble()));
						}
						// date or datetime types
						else if (data1.getTypeAsInt() == 3 || data1.getTypeAsInt() == 4)
						{
							res = data1.getDataAsDate().compareTo(data2.getDataAsDate());
						}
						else
						{
							res = data1.getData().compareTo(data2.getData());
						}
						if (res != 0)
						{
							return sd.ascending ? res : -res;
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
				return 0;
			}
		});
		nodes.addAll(fromIndex, tmp);
	}

	/**
	 * Returns the context menu child controls in child order; generateChildrenNodes subtracts
	 * their number to count only real child nodes.
	 */
	private List<DojoTreeNodeContextMenu> getContextMenuItems()
	{
		List<DojoTreeNodeContextMenu> res = new ArrayList<DojoTreeNodeContextMenu>();
		for (BaseInstance n : this.getChildren())
		{
			if (n instanceof DojoTreeNodeContextMenu)
			{
				res.add((DojoTreeNodeContextMenu) n);
			}
		}
		return res;
	}

	/**
	 * Writes the children nodes of this node as JSON to the response.
	 */
	public int getChildrenNodes() throws RemoteException, MXException
	{
		HttpServletResponse response = getWebClientSession().getResponse();
		response.setContentType("application/json");
		response.setCharacterEncoding("utf-8");
		List<DojoTreeNode> res = new ArrayList<DojoTreeNode>();
		try
		{
			JSONArray jsonData = new JSONArray();
			for (BaseInstance n : getChildren())
			{
				if (n instanceof DojoTreeNode)
				{
					res.add((DojoTreeNode) n);
				}
			}
			for (DojoTreeNode n : generateChildrenNodes())
			{
				res.add(n);
			}

			// Sort the nodes
			int currentObject = 0;
			// Walks runs of consecutive nodes whose Mbo sets are the same object; each run whose
			// set is registered in mustSortOn is sorted, and all other nodes are passed over one
			// by one.
			while (currentObject < res.size())
			{
				DojoTreeNode n = res.get(currentObject);
				if (mustSortOn.get(n.representedObject.getThisMboSet()) != null)
				{
					MboSetRemote mboSet = n.representedObject.getThisMboSet();
					int sameMboSetIndex = currentObject + 1;
					while (sameMboSetIndex < res.size() && res.get(sameMboSetIndex).representedObject.getThisMboSet() == mboSet)
					{
						sameMboSetIndex++;
					}
					// A run of one node is already in order.
					if (sameMboSetIndex != currentObject + 1)
					{
						sortNodes(res, currentObject, sameMboSetIndex);
					}
					currentObject = sameMboSetIndex;
				}
				else
				{
					currentObject++;
				}
			}

			for (DojoTreeNode n : res)
			{
				jsonData.add(n.toJSON());
			}
			jsonData.serialize(response.getWriter());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * One sort key: an attribute name and whether it sorts ascending.
	 */
	private static class SortDescriptor
	{
		public String attribute;
		public boolean ascending;

		/**
		 * Parses a comma-separated order string recursively. For example, "priority desc, name"
		 * gives priority descending and then name ascending. A key is ascending when it has no
		 * direction word or the word contains "asc". A null or blank string, including the text
		 * after a trailing comma, adds nothing.
		 */
		public static List<SortDescriptor> fromString(String s)
		{
			List<SortDescriptor> res = new ArrayList<DojoTreeNode.SortDescriptor>();
			if (s == null || s.trim().isEmpty())
			{
				return res;
			}
			// Take the part before the first ','
			String ss = (s.indexOf(",") >= 0 ? s.substring(0, s.indexOf(",")) : s).trim();
			String[] tmp = ss.split(" ");
			SortDescriptor sd = new SortDescriptor();
			sd.attribute = tmp[0];
			sd.ascending = tmp.length == 1 || tmp[1].contains("asc");
			res.add(sd);
			if (s.indexOf(",") >= 0)
			{
				res.addAll(fromString(s.substring(s.indexOf(',') + 1)));
			}
			return res;
		}
	}

	/**
	 * Check if a MboSet can be sorted by the database itself.
	 * We only allow it if every field on which we want to sort is persistent
	 * 
	 * @param mboSetInfo
	 * @param sds
	 * @return
	 */
	private boolean mboSetContainsAllPersistentFieldsForSortDescriptors(MboSetInfo mboSetInfo, List<SortDescriptor> sds)
	{
		for (SortDescriptor sd : sds)
		{
			// An attribute that is unknown to the set counts as non-persistent, so the set is then
			// sorted in memory.
			if (mboSetInfo.getAttribute(sd.attribute) == null || !mboSetInfo.getAttribute(sd.attribute).isPersistent())
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Loads the child Mbo sets once; mboSets is set first, so a node without a prototype or Mbo
	 * keeps zero children on later calls. Each prototype relation is a name with an optional sort.
	 * Sets whose object has no prototype in the owner are not counted. Counts are capped by the
	 * tree's fetch children limit, and empty sets are closed and dropped.
	 */
	private void prepareData()
	{
		if (this.mboSets == null)
		{
			childrenSize = 0;
			this.mboSets = new ArrayList<MboSetRemote>();
			this.mboSetCounts = new ArrayList<Integer>();
			this.mustSortOn = new HashMap<MboSetRemote, List<SortDescriptor>>();
			if (getPrototype() == null || this.representedObject == null)
			{
				return;
			}

			for (String[] relationDetails : getPrototype().getRelations())
			{
				try
				{
					List<SortDescriptor> sorts = null;
					String sort = null;
					String relationName = relationDetails[0];
					if (relationDetails.length > 1)
					{
						sort = relationDetails[1];
						sorts = SortDescriptor.fromString(sort);
					}
					MboSetRemote children = representedObject.getMboSet(relationName);
					// The database sort is used only when every sort attribute is persistent;
					// otherwise the descriptors are stored so getChildrenNodes can sort in memory.
					if (sorts != null && !sorts.isEmpty() && mboSetContainsAllPersistentFieldsForSortDescriptors(children.getMboSetInfo(), sorts))
					{
						children.setOrderBy(sort);
					}
					else
					{
						if (sort != null)
						{
							mustSortOn.put(children, sorts);
							if (this.getLogger().isDebugEnabled())
							{
								this.getLogger().debug("Cannot sort " + children.getMboSetInfo().getObjectName() + " on " + sort);
							}
						}
					}
					String objectName = children.getMboSetInfo().getObjectName();
					DojoTreeNodePrototype proto = owner.getPrototypeForObject(objectName);
					if (proto != null)
					{
						// Invoke tree bean prepareMboSet hook
						owner.getDojoTreeBeanListener().prepareMboSet(children);
						// With a limit of 50 and a set of 120 rows, the node reports 50 children
						// from this set.
						int l = Math.min(children.count(), this.getTree().getFetchChildrenLimit());
						if (l > 0)
						{
							mboSets.add(children);
							mboSetCounts.add(l);
							childrenSize += l;
						}
						else
						{
							children.close();
						}
					}
				}
				catch (RemoteException e)
				{
					// A relation that fails is skipped, and the other relations are still loaded.
					e.printStackTrace();
				}
				catch (MXException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Walks up the parent chain to the nearest DojoTree, returning null if there is none.
	 */
	public DojoTree getTree()
	{
		BaseInstance control = getParentInstance();
		while (control != null && !(control instanceof DojoTree))
		{
			control = control.getParentInstance();
		}
		return (DojoTree) control;
	}

	private MXLogger getLogger()
	{
		return this.getTree().getLogger();
	}

	/**
	 * Besides returning the capped total, this triggers prepareData, and the bulletin board entry
	 * for this user is present only while it runs.
	 */
	public int getChildrenSize() throws RemoteException, MXException
	{
		MXServer.getBulletinBoard().post("ExtDrilldown.INDRILLDOWN", this.getWebClientSession().getUserInfo());
		prepareData();
		MXServer.getBulletinBoard().remove("ExtDrilldown.INDRILLDOWN", this.getWebClientSession().getUserInfo());
		return childrenSize;
	}

	/**
	 * The pattern captures the text between the first '{' and the last '}' in an image property;
	 * the regex keeps the text before and after those braces.
	 */
	private static Pattern pattern = Pattern.compile("\\{(.*)\\}");
	private static String regex = "(.*)\\{.*\\}(.*)";

	/**
	 * Replaces the braced attribute name with that attribute's value on the represented Mbo, so
	 * "icon_{status}.gif" with status OK gives "icon_OK.gif". The property is returned unchanged
	 * when there is no Mbo, no braces, or the value cannot be read.
	 */
	private String substituteImage(String property)
	{
		if (representedObject == null)
		{
			return property;
		}

		Matcher matcher = pattern.matcher(property);
		if (matcher.find())
		{
			try
			{
				String attributeName = matcher.group(1);
				String value = representedObject.getMboValueData(attributeName).getData();
				return property.replaceAll(regex, "$1" + value + "$2");
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
				return property;
			}
			catch (MXException e)
			{
				e.printStackTrace();
				return property;
			}
		}
		return property;
	}

	/**
	 * Serializes the node for the client. Grid trees emit each mapped attribute under its column
	 * name, and other trees emit one label. Computing nbChildren calls getChildrenSize, so
	 * serializing a node also loads and counts its child sets.
	 */
	public JSONObject toJSON() throws RemoteException, MXException
	{
		JSONObject res = new JSONObject();
		if (this.representedObject != null)
		{
			res.put("objectname", this.representedObject.getThisMboSet().getMboSetInfo().getObjectName());
		}
		Map<String, Object> data = this.getData();
		if (this.getTree().isGrid())
		{
			if (prototype != null)
			{
				Map<String, String> mapping = this.prototype.getMapping();
				for (String attr : mapping.keySet())
				{
					res.put(mapping.get(attr), data.get(attr));
				}
			}
		}
		else
		{
			StringBuilder text = new StringBuilder();
			if (prototype != null)
			{
				String sep = this.prototype.getAttributeSeparator();
				// The separator is trimmed and padded with spaces, or is a single space when null.
				// With separator "-" and values X and Y, the text "X - Y - " loses its final
				// separator and becomes "X - Y".
				sep = " " + (sep == null ? "" : sep.trim() + " ");
				for (String attr : this.prototype.getAttributes())
				{
					text.append(data.get(attr));
					text.append(sep);
				}
				res.put("label", text.substring(0, text.length() - sep.length()));
			}
			else
			{
				res.put("label", "");
			}
		}
		res.put("treenodeid", this.getId());
		res.put("folderimage", substituteImage(this.getProperty(DOJO_TREENODE_FOLDERIMAGE)));
		res.put("openfolderimage", substituteImage(this.getProperty(DOJO_TREENODE_OPENFOLDERIMAGE)));
		res.put("image", substituteImage(this.getProperty(DOJO_TREENODE_IMAGE)));
		res.put("textcss", this.getProperty(DOJO_TREENODE_TEXTCSS));
		res.put("opened", this.opened);
		res.put("checked", this.checked);
		JSONArray contextMenu = new JSONArray();
		for (DojoTreeNodeContextMenu cmItem : this.getContextMenuItems())
		{
			contextMenu.add(cmItem.toJSON());
		}
		res.put("contextMenu", contextMenu);
		res.put("nbChildren", this.getChildrenSize());
		// Top-level nodes send a null parent so the client can tell them apart from nested ones.
		if (this.getParentInstance() instanceof DojoTreeNode)
		{
			res.put("parent", this.getParentInstance().getId());
		}
		else
		{
			res.put("parent", null);
		}
		return res;
	}

	/**
	 * Depth-first search through child nodes with a case-insensitive id match; it returns null
	 * when no node in this subtree matches.
	 */
	protected DojoTreeNode findTreeNodeById(String id)
	{
		if (this.getId().equalsIgnoreCase(id))
		{
			return this;
		}
		for (BaseInstance b : this.getChildren())
		{
			if (b instanceof DojoTreeNode)
			{
				DojoTreeNode res = ((DojoTreeNode) b).findTreeNodeById(id);
				if (res != null)
				{
					return res;
				}
			}
		}
		return null;
	}

	/**
	 * Checks the node's sigoption, if one is set. The standard check is used when either the
	 * sigoption data source or the normal data source is set. The custom path below runs only when
	 * neither is set. Any exception there is printed, and the visibility is left as it was.
	 */
	@Override
	protected void sigOptionCheck()
	{

		// Sig Option resolution is not required at design time.
		if (getWebClientSession().getDesignmode())
		{
			return;
		}

		final String sigoption = getProperty(DOJO_TREENODE_SIGOPTION);
		final AppInstance app = getWebClientSession().getCurrentApp();

		if (!WebClientRuntime.isNull(sigoption))
		{
			boolean visible = isVisible();
			String datasrc = getDataSource();
			String sigoptionDatasrc = getProperty(DOJO_TREENODE_SIGOPTION_DATASRC);
			boolean useNative = false;

			if (WebClientRuntime.isNull(sigoptionDatasrc))
			{
				sigoptionDatasrc = datasrc;
			}

			useNative = !WebClientRuntime.isNull(sigoptionDatasrc);

			if (useNative)
			{
				super.sigOptionCheck();
			}
			else
			{
				try
				{
					boolean access = false;
					boolean checked = false;

					if (datasrc != null && datasrc.toUpperCase().equals("SEARCHMORE"))
					{

						// SearchMore: check the sigoption directly on the app
						access = app.hasSigOptionAccess(sigoption);
						checked = true;
					}

					if (!checked)
					{
						// evaluate normally
						DataBean dataBean = app.getDataBean(sigoptionDatasrc);

						access = hasSigOptionAccess(sigoption, dataBean, 0);
					}

					// Properties are only set on the control when access exists and when not from SearchMore
					if (access)
					{
						HashMap<String, String> conditionalProps = getConditionProperties(sigoption);
						boolean keepInvisible = false;

						if (conditionalProps != null)
						{
							String display = conditionalProps.get(DOJO_TREENODE_DISPLAY);
							keepInvisible = "false".equals(display);
						}

						if (!keepInvisible && !visible)
						{
							setVisibility(true);
							setChangedFlag();
						}

						if (!checked)
						{
							// set properties on the control
							setConditionalProperties(conditionalProps);
						}
					}
				}
				catch (Exception e)
				{
					System.out.println("\nError evaluating sigoption " + sigoption + " on the control " + getId() + " in the app " + app.getId());
					System.out.println(e.toString());
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Conditional properties for this node's sigoption, cached after the first non-null lookup; a
	 * null result is looked up again on the next call.
	 */
	private HashMap<String, String> conditionProperties;

	/**
	 * Evaluates control conditions for the node's sigoption property on its represented Mbo in the
	 * current application, turns each result into properties through the session's helper, and
	 * keeps the entry whose key equals the upper-cased sigoption. The result is null without a
	 * sigoption or Mbo, or when no entry matches.
	 */
	private HashMap<String, String> getConditionProperties(String sigoption) throws RemoteException, MXException
	{

		if (conditionProperties != null)
		{
			return conditionProperties;
		}

		if (sigoption != null && representedObject != null)
		{
			sigoption = sigoption.toUpperCase();

			Map<String, HashMap<String, String>> sioOptionProps = null;

			HashSet<String> s = new HashSet<String>();
			s.add(getProperty(DOJO_TREENODE_SIGOPTION));
			HashMap<String, TreeMap<Integer, String[]>> ctrlConds = representedObject.evaluateCtrlConditions(s, getWebClientSession().getCurrentAppId().toUpperCase());

			if (ctrlConds != null)
			{
				sioOptionProps = new HashMap<String, HashMap<String, String>>();// we put this in a HashMap so we can cache
																				// all the sigoptions obtained, currently
																				// we get 1 at a time
				ConditionalUIHelper helper = getWebClientSession().getConditionalUIHelper();

				for (Map.Entry<String, TreeMap<Integer, String[]>> entry : ctrlConds.entrySet())
				{
					String sigOpt = entry.getKey();
					HashMap<String, String> sigProps = helper.getPropsFromPropertyCache(sigOpt, entry.getValue());
					sioOptionProps.put(sigOpt, sigProps);

					// generic code for use in the event multuple sigoptions are processed above
					if (sigOpt.equals(sigoption))
					{
						conditionProperties = sigProps;
					}
				}
			}

			return conditionProperties;
		}

		return null;
	}

	/**
	 * Sent to the client by toJSON and inherited by child nodes created later.
	 */
	private boolean checked = false;

	public boolean isChecked() throws RemoteException, MXException
	{
		return checked;
	}

	/**
	 * Every descendant node reads the same current event, so the whole loaded subtree takes the
	 * value given for this node.
	 */
	public int setChecked() throws RemoteException, MXException
	{
		WebClientEvent event = this.getWebClientSession().getCurrentEvent();
		boolean value = Boolean.valueOf(event.getValue().toString());
		this.checked = value;
		this.setChangedFlag();
		for (BaseInstance b : this.getChildren())
		{
			if (b instanceof DojoTreeNode)
			{
				((DojoTreeNode) b).setChecked();
			}
		}
		return 1;
	}

	/**
	 * Event handler that does nothing, returning 1 like the other handlers here.
	 */
	public int rightClick() throws RemoteException, MXException
	{
		return 1;
	}

	/* Private Attrs */
	private DojoTreeNodePrototype prototype;
	/**
	 * Tree that supplies prototypes, unique node ids, the fetch sizes and the bean listener.
	 */
	private DojoTree owner;
	/**
	 * The Mbo this node shows; generated children point at Mbos inside this node's child sets.
	 */
	private MboRemote representedObject;
	/**
	 * Open state last reported by the client, returned in toJSON.
	 */
	private boolean opened;
	/**
	 * Non-empty child sets in relation order; null until prepareData runs.
	 */
	private List<MboSetRemote> mboSets;
	/**
	 * Capped row count for each set in mboSets, at the same index.
	 */
	private List<Integer> mboSetCounts;
	/**
	 * Sum of mboSetCounts, which is the child total reported to the client.
	 */
	private int childrenSize;
	/**
	 * Child sets whose sort could not be delegated to the database, keyed by the set and holding
	 * the descriptors used by sortNodes.
	 */
	private Map<MboSetRemote, List<SortDescriptor>> mustSortOn;
}
