/*
 * Runs a table-tree control for asset records. It adds three filter toggle icons (non-serialized,
 * non-tracked and software), a BDI status image and colour on each row, and an Oracle hierarchical
 * filter. The ttree JSON object's "icons", "qbes", "rows" and "columns" arrays are the shared
 * state, and every method changes them in place. A click goes to updateForIconClick, which flips
 * the icon, replaces that attribute's qbe entry and repaints the page through
 * ttreeControl.popTable. directEvalQBEMatch and hierFilterMatch later read those entries to decide
 * which records stay. getRows seeds default filters on first load, and rowFetchEvent decorates
 * each fetched row using getNodeCode.
 */
package psdi.plusa.webclient.beans.asset;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.ServletRequest;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.app.plusasa.PlusASAOnOffRemote;
import psdi.plusa.orapiranha.Rap;
import psdi.plusa.util.PlusABDIServiceRemote;
import psdi.plusa.util.logging.PlusALog;
import psdi.plusa.webclient.beans.common.PlusATableTreeControlBean;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.controls.PlusATableTree;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusAViewTableTreeBean extends PlusATableTreeControlBean
{

	public PlusAViewTableTreeBean()
	{
	}

	protected void initialize() throws MXException, RemoteException
	{
		super.initialize();
		// Registers this tree bean as a listener on the application's main data bean, after the
		// inherited initialization has run.
		app.getDataBean().addListener(this);
	}

	@Override
	public String getCalculatedField(MboRemote mbo, String dataattribute)
	{

		// Only quantity is formatted here: a non-null value goes through Double.toString, so 3
		// becomes "3.0". A null quantity, any other attribute, or a failed read falls through to
		// the inherited calculation.
		if (dataattribute.equalsIgnoreCase("quantity"))
		{
			try
			{
				if (!mbo.isNull("quantity"))
				{
					return Double.valueOf(mbo.getDouble("quantity")).toString();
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

		return super.getCalculatedField(mbo, dataattribute);
	}

	public JSONObject handleIconClick(JSONObject ttree, String eventkey)
	{		

		// The three keys differ, so at most one branch runs, each passing its off image, on image,
		// filtered attribute and show/hide tooltip messages. An unknown key leaves ttree
		// untouched, and the same object is returned.
		if (eventkey.equalsIgnoreCase("showNonSer"))
		{
			updateForIconClick(ttree, eventkey, "tablebtn_nonserialized-off.gif",
					"tablebtn_nonserialized-on.gif", "nonserialized", clientSession.getMaxMessage("plusavtreemsg",
							"showNonSer").getMessage(), clientSession.getMaxMessage("plusavtreemsg", "hideNonSer")
							.getMessage());
		}
		if (eventkey.equalsIgnoreCase("showNonTrack"))
		{
			updateForIconClick(ttree, eventkey, "tablebtn_nontrackeditem-off.gif",
					"tablebtn_nontrackeditem-on.gif", "nontracked", clientSession.getMaxMessage("plusavtreemsg",
							"showNonTrack").getMessage(), clientSession.getMaxMessage("plusavtreemsg", "hideNonTrack")
							.getMessage());
		}
		if (eventkey.equalsIgnoreCase("showSoftware"))
		{
			updateForIconClick(ttree, eventkey, "tablebtn_software-off.gif",
					"tablebtn_software-on.gif", "software", clientSession.getMaxMessage("plusavtreemsg",
							"showSoftware").getMessage(), clientSession.getMaxMessage("plusavtreemsg", "hideSoftware")
							.getMessage());
		}

		return ttree;
	}

	/**
	 * 将除 eventkey 以外的过滤图标重置为关闭状态，并把对应的过滤值恢复为默认值。
	 * 
	 * @param ttree
	 * @param eventkey
	 */
	private void resetOtherButtons(JSONObject ttree, String eventkey)
	{
		// With eventkey null, as filterPage and filterAllChildren pass it, every icon that has an
		// eventkey is reset. Any key other than showNonTrack or showSoftware gets the
		// non-serialized image, tooltip and attribute set up first.
		JSONArray icons = (JSONArray) ttree.get("icons");
		for (int i = 0; i < icons.size(); i++)
		{
			JSONObject icon = (JSONObject) icons.get(i);
			String keyevent = (String) icon.get("eventkey");
			if (keyevent != null && !keyevent.equals(eventkey))
			{
				String showNonSerTooltip = clientSession.getMaxMessage("plusavtreemsg", "showNonSer").getMessage();
				String showNonTrackTooltip = clientSession.getMaxMessage("plusavtreemsg", "showNonTrack").getMessage();
				String showSoftwareTooltip = clientSession.getMaxMessage("plusavtreemsg", "showSoftware").getMessage();

				String newSrc = "tablebtn_nonserialized-off.gif";
				String newTooltip = showNonSerTooltip;
				String dataattribute = "nonserialized";

				if (keyevent.equals("showNonTrack"))
				{
					newSrc = "tablebtn_nontrackeditem-off.gif";
					newTooltip = showNonTrackTooltip;
					dataattribute = "nontracked";
				}
				else if (keyevent.equals("showSoftware"))
				{
					newSrc = "tablebtn_software-off.gif";
					newTooltip = showSoftwareTooltip;
					dataattribute = "software";
				}

				icon.put("src", newSrc);
				icon.put("tooltip", newTooltip);

				JSONArray qbes = (JSONArray) ttree.get("qbes");
				for (int j = 0; j < qbes.size(); j++)
				{
					JSONObject qbe = (JSONObject) qbes.get(j);
					String att = (String) qbe.get("dataattribute");
					if (att.equalsIgnoreCase(dataattribute))
					{
						// getDefaultFilterValue is evaluated before the put. With a true default
						// it calls updateForIconClick, which flips the icon back on and swaps a
						// fresh "<=1" entry into qbes. The break ends the scan right after, while
						// the array has just been changed.
						qbe.put("filter", getDefaultFilterValue(keyevent, ttree));
						break;
					}
				}

			}
		}
	}

	@Override
	public JSONObject handleRowIconClick(JSONObject node, JSONObject row, String uid, String eventkey)
			throws MXApplicationException
	{

		// Only the BDI status icon reacts. The row is selected first, so it is the current node
		// when the queued PLUSABDIST event is handled.
		if (eventkey.equalsIgnoreCase("bdiStatus"))
		{
			setSelectedNode(node.get("index").toString(), uid.toString());
			clientSession.queueEvent(new WebClientEvent("PLUSABDIST", app.getCurrentPageId(), null, clientSession));
		}

		return node;
	}

	private void updateForIconClick(JSONObject ttree, String eventkey, String currentSrc, String newSrc,
			String dataattribute, String tooltip1, String tooltip2)
	{
		String newFilter = null;
		JSONArray icons = (JSONArray) ttree.get("icons");
		// newFilter is recomputed for each icon up to the one whose eventkey matches, so the value
		// kept belongs to that icon. An off icon (src equal to currentSrc) turns on, gets the hide
		// tooltip and filter "<=1"; any other src turns off, gets the show tooltip and filter "0".
		// If no icon matches, the last icon decides, and with no icons newFilter stays null.
		for (int i = 0; i < icons.size(); i++)
		{
			JSONObject icon = (JSONObject) icons.get(i);
			String keyevent = (String) icon.get("eventkey");
			String src = (String) icon.get("src");
			newFilter = src.equals(currentSrc) ? "<=1" : "0";
			String tooltip = src.equals(currentSrc) ? tooltip2 : tooltip1;
			src = src.equals(currentSrc) ? newSrc : currentSrc;
			if (keyevent.equalsIgnoreCase(eventkey))
			{
				icon.put("src", src);
				icon.put("tooltip", tooltip);
				break;
			}
		}
		// Only the first entry for the attribute is removed before a fresh one is appended, so
		// each toggled attribute keeps one entry.
		JSONArray qbes = (JSONArray) ttree.get("qbes");
		for (int i = 0; i < qbes.size(); i++)
		{
			JSONObject qbe = (JSONObject) qbes.get(i);
			String filter = (String) qbe.get("dataattribute");
			if (filter.equalsIgnoreCase(dataattribute))
			{
				qbes.remove(i);
				break;
			}
		}
		JSONObject qbe = new JSONObject();
		qbe.put("dataattribute", dataattribute);
		qbe.put("filter", newFilter);
		qbes.add(qbe);
		// Redraws the current page from the updated qbes. A failure is only printed, and the JSON
		// changes made above remain.
		int pageindex = (Integer) ttree.get("pageindex");
		try
		{
			ttreeControl.popTable(ttree, pageindex);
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

	private void updateForSoftwareClick(JSONObject ttree, String eventkey, String currentSrc, String newSrc,
			String dataattribute, String tooltip1, String tooltip2)
	{
		String newFilter = null;
		JSONArray icons = (JSONArray) ttree.get("icons");
		for (int i = 0; i < icons.size(); i++)
		{
			JSONObject icon = (JSONObject) icons.get(i);
			String keyevent = (String) icon.get("eventkey");
			String src = (String) icon.get("src");
			// Same toggle as updateForIconClick with two differences. Turning on filters with
			// "=1", which directEvalQBEMatch treats as keeping only records whose flag is true.
			// Turning off leaves newFilter null, so the entry is dropped rather than replaced.
			newFilter = src.equals(currentSrc) ? "=1" : null;
			String tooltip = src.equals(currentSrc) ? tooltip2 : tooltip1;
			src = src.equals(currentSrc) ? newSrc : currentSrc;
			if (keyevent.equalsIgnoreCase(eventkey))
			{
				icon.put("src", src);
				icon.put("tooltip", tooltip);
				break;
			}
		}
		JSONArray qbes = (JSONArray) ttree.get("qbes");
		for (int i = 0; i < qbes.size(); i++)
		{
			JSONObject qbe = (JSONObject) qbes.get(i);
			String filter = (String) qbe.get("dataattribute");
			if (filter.equalsIgnoreCase(dataattribute))
			{
				qbes.remove(i);
				break;
			}
		}
		if (newFilter != null)
		{
			JSONObject qbe = new JSONObject();
			qbe.put("dataattribute", dataattribute);
			qbe.put("filter", newFilter);
			qbes.add(qbe);
		}
		int pageindex = (Integer) ttree.get("pageindex");
		try
		{
			ttreeControl.popTable(ttree, pageindex);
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

	public void rowFetchEvent(JSONObject ttree, MboRemote mbo, JSONObject row) throws MXException, RemoteException
	{
		// The cast expects every row of this tree to be an on/off asset record; any other type
		// fails before row data is set.
		PlusASAOnOffRemote asset = (PlusASAOnOffRemote) mbo;
		
		// update the bdi status and color
		String[] bdi = getNodeCode(asset);
		// bdi holds the image file name and then the foreground colour from getNodeCode; either
		// may be null if getNodeCode caught an error.
		ttreeControl.setDataForEventKey(ttree, row, "bdiStatus", bdi[0]);
		row.put("fgcolor", bdi[1]);
		try
		{
			// update the icon
			String imageName = asset.displayImage();
			if (imageName != null)
			{
				ttreeControl.setDataForEventKey(ttree, row, "biIcon", imageName);
			}
			// Rows without an asset number show the assetEmptyLine message in both the
			// asset.assetnum and assetnum columns.
			if (mbo.isNull("assetnum"))
			{
				String emptyrow = clientSession.getMaxMessage("plusaasset", "assetEmptyLine").getMessage();
				ttreeControl.setDataForDataattribute(ttree, row, "asset.assetnum", emptyrow);
				ttreeControl.setDataForDataattribute(ttree, row, "assetnum", emptyrow);
			}

		}
		catch (RemoteException re)
		{
			re.printStackTrace();
		}
		catch (MXException mxe)
		{
			// If the node has circular reference, just rethrow the exception
			if (mxe.getErrorGroup().equals("plusaasset") && mxe.getErrorKey().equals("circularRefDetected"))
			{
				throw mxe;
			}
			// Every other MXException is only printed, so the row still comes back with whatever
			// was set before the failure.
			mxe.printStackTrace();
		}
	}

	/**
	 * Returns a two-slot array of image file name and colour. It picks one of three status sources
	 * depending on whether the record has an ASSETID and on what mapping or status records exist
	 * as of its asofdate.
	 */
	private String[] getNodeCode(PlusASAOnOffRemote node)
	{
		String[] result = new String[2];
		try
		{
			PlusABDIServiceRemote bdiSvc = (PlusABDIServiceRemote) MXServer.getMXServer().lookup("PLUSABDI");
			
			// A record with no ASSETID uses the newest BDI mapping for its parent asset, site and
			// lcn that is current and active at asofdate. Ordering by activetime desc makes
			// getMbo(0) the latest one.
			if(node.isNull("ASSETID"))
			{
				MboSetRemote aBdimappingSet = node.getMboSet(
						"$PLUSANBDIMAPPING", "PLUSANBDIMAPPING", 
						"assetid = :parentassetid and siteid=:siteid and currentconfig = :yes and lcn = :lcn"
						+ " and activetime <= :asofdate and (inactivetime > :asofdate or inactivetime is null)");
				aBdimappingSet.setOrderBy("activetime desc");
				aBdimappingSet.reset();
				MboRemote curBDIMapping = aBdimappingSet.getMbo(0);
				if(curBDIMapping != null)
				{
					String mapvalue = curBDIMapping.getString("map");
					String intMapvalue = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PLUSABDICOND", mapvalue);
					// Only the internal conditions SEI, SED, SMM and MEL are kept. Any other
					// mapped value is replaced by the external default of SEO before the image and
					// colour lookups.
					if(!(intMapvalue.equals("SEI") || intMapvalue.equals("SED") || intMapvalue.equals("SMM") || intMapvalue.equals("MEL"))) 
					{
						mapvalue = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PLUSABDICOND", "SEO", node);
					}
					result[0] = getImageFilename(mapvalue, node);
					result[1] = bdiSvc.getBDIStatusColor(mapvalue, node.getBoolean("nonserialized"), node.getString("orgid"));
				}else{
					boolean hasBDIStatus = false;//上级是否有BDI状态
					MboRemote owner =  node.getOwner();//判断是否有上级
					if(owner != null)
					{
						// The relationship is opened on the owner, so its binds take the owner's
						// values. The test is whether the parent record has a current status at
						// asofdate.
						MboSetRemote nBDIStatusSet = owner.getMboSet(
								"$PLUSAANBDISTATUS", "PLUSAANBDISTATUS", 
								"assetid = :assetid and siteid = :siteid and currentconfig = :yes " +
										"and statusedtime <= :asofdate and (inactivetime is null or inactivetime >= :asofdate)");
						nBDIStatusSet.setOrderBy("statusedtime desc");
						nBDIStatusSet.reset();
						MboRemote nBDIStatus = nBDIStatusSet.getMbo(0);
						if(nBDIStatus != null)
						{
							hasBDIStatus = true;
						}
					}
					if(hasBDIStatus){//该资产没有BDI映射但是上级有BDI状态，分配seo信号
						String status = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PLUSABDICOND", "SEO", node);
						result[0] = getImageFilename(status, node);
						result[1] = bdiSvc.getBDIStatusColor(status, node.getBoolean("nonserialized"), node.getString("orgid"));						
					}
					else{//没有上级或上级没有BDI状态信息，图标用未知状态
						String statusstrUnknown = "UNKNOWN";
						String statusstrSEO = "SEO";
						// Both codes are translated to their external defaults; the image takes
						// UNKNOWN while the colour takes SEO.
						statusstrUnknown = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PLUSABDICOND", statusstrUnknown, node);
						statusstrSEO = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PLUSABDICOND", statusstrSEO, node);
						result[0] = getImageFilename(statusstrUnknown, node);
						//颜色按seo判断
						result[1] = bdiSvc.getBDIStatusColor(statusstrSEO, node.getBoolean("nonserialized"), node.getString("orgid"));

					}
				}
			}
			else{
				// A record with an ASSETID uses its own newest status record valid at asofdate.
				// The stored status value goes straight to the icon and colour lookups.
				MboSetRemote nBDIStatusSet = node.getMboSet(
						"$PLUSAANBDISTATUS", "PLUSAANBDISTATUS", 
						"assetid = :assetid and siteid = :siteid and currentconfig = :yes " +
								"and statusedtime <= :asofdate and (inactivetime is null or inactivetime >= :asofdate)");
				nBDIStatusSet.setOrderBy("statusedtime desc");
				nBDIStatusSet.reset();
				MboRemote nBDIStatus = nBDIStatusSet.getMbo(0);
				if(nBDIStatus != null){
					result[0] = getImageFilename(nBDIStatus.getString("status"), node);
					result[1] = bdiSvc.getBDIStatusColor(nBDIStatus.getString("status"), node.getBoolean("nonserialized"), node.getString("orgid"));
				}else{
					//没有取到业务实体下的BDI状态信号用未知信号
					String status = "UNKNOWN";
					result[0] = getImageFilename(status, node);		
					result[1] = bdiSvc.getBDIStatusColor(status, node.getBoolean("nonserialized"), node.getString("orgid"));
					
				}
			}

		}
		catch (Exception e)
		{
			// Any failure, including the service lookup, is printed and leaves the unfilled slots
			// null.
			e.printStackTrace();
		}

		return result;
	}

	private String getImageFilename(String bdiStatus, MboRemote mbo) throws MXException
	{
		// Falls back to the unknown-status image when the service returns null. The name is
		// upper-cased with .png appended, so the fallback becomes PLUSA/VTREE_ST22_UNKNOWN_24.png.
		// The nonserialized flag is always passed as false here.
		String imageName = "plusa/vtree_st22_unknown_24";
		String image = null;
		PlusABDIServiceRemote bdiSvc;
		try
		{
			bdiSvc = (PlusABDIServiceRemote) MXServer.getMXServer().lookup("PLUSABDI");
			image = bdiSvc.getBDIStatusIcon(bdiStatus, false, mbo.getString("orgid"));
		}
		catch (RemoteException e)
		{
			// If the inherited handler returns, image stays null and the fallback name is used.
			handleRemoteException(e);
		}
		if (image != null)
		{
			imageName = image;
		}
		return imageName.toUpperCase() + ".png";
	}

	public MboSetRemote getChildMboSet(String relname, String uid)
	{
		MboSetRemote set = null;
		try
		{
			// The parent is loaded from a new set of the root set's object under the same user
			// info, not from rootSet itself, and uid must parse as a long. Null is returned when
			// there is no root set, the id is not found, or a call fails.
			if (rootSet != null)
			{
				MboRemote parent = MXServer.getMXServer().getMboSet(rootSet.getName(), rootSet.getUserInfo())
						.getMboForUniqueId(new Long(uid));
				if (parent != null)
				{
					
					// The parent bean's plusaasofdate is copied into asofdate before the
					// relationship is opened, so the child set is fetched with that date in place.
					parent.setValue("asofdate", getParent().getMbo().getDate("plusaasofdate"), 11L);
					set = parent.getMboSet(relname);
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
		return set;
	}

	public MboRemote setSelectedNode(String index, String uid) throws MXApplicationException
	{
		MboRemote ret = super.setSelectedNode(index, uid);

		if (ret == null)
		{
			// When the inherited selection returns no record, a full refresh of the
			// plusasaonoff_tree control is queued.
			clientSession.queueEvent(new WebClientEvent("refreshtree", "plusasaonoff_tree", "refreshall", clientSession));
		}

		return ret;
	}

	public void filterPage(JSONObject ttree, JSONArray filters, ServletRequest request) throws RemoteException,
			MXException
	{
		// Passing null turns every filter icon off and puts its qbe back to the default before the
		// direct filter runs.
		resetOtherButtons(ttree, null);
		ttreeControl.directFilterThisPage(ttree, request);
	}

	public void filterAllChildren(JSONObject ttree, JSONArray rows, ServletRequest request) throws RemoteException,
			MXException
	{
		resetOtherButtons(ttree, null);
		ttreeControl.directFilterAllChildren(ttree, rows, request);
	}

	public boolean directEvalQBEMatch(MboRemote mbo, String dataAttribute, String qbeVal) throws RemoteException,
			MXException
	{

		if (dataAttribute.equals("nonserialized") || dataAttribute.equals("nontracked"))
		{
			boolean cur = mbo.getBoolean(dataAttribute);

			// Non-serialized and non-tracked flags: "<=1" keeps every record, "0" keeps only
			// records whose flag is false, and any other value keeps none.
			return (qbeVal.equals("<=1") || (cur == false && qbeVal.equals("0"))) ? true : false;
		}
		else if (dataAttribute.equals("software"))
		{			

			// Software: "<=1" keeps all, "0" keeps records whose flag is false, and any other
			// value, such as "=1", keeps records whose flag is true.
			return qbeVal.equals("<=1") || (qbeVal.equals("0") ? !mbo.getBoolean(dataAttribute) : mbo.getBoolean(dataAttribute));
		}
		return super.directEvalQBEMatch(mbo, dataAttribute, qbeVal);
	}

	public void expandAll(JSONObject ttree) throws RemoteException, MXException
	{
		super.expandAll(ttree);
	}

	public void hierFilterAllChildren(JSONObject ttree, JSONArray rows, ServletRequest request, long rootId,
			MboSetRemote mboset, String qbedirect) throws RemoteException, MXException
	{
		StringBuffer nonqbesql = new StringBuffer();
		StringBuffer qbesql = new StringBuffer();

		// hierarchical queries use Oracle CONNECT BY syntax
		if (MXServer.getMXServer().getDBPlatform() == 1)
		{
			// Both queries walk the subtree from rootId down through assetid and parentassetid.
			// The second adds qbedirect as a WHERE clause, which Oracle applies after the
			// hierarchical walk, so descendants of rows it excludes are still returned.
			if (qbedirect != null && !qbedirect.equals(""))
				qbedirect = " where " + qbedirect + " ";
			else
				qbedirect = " ";
			nonqbesql.append("select plusasaonoffid, assetid, parentassetid, lcn from plusasaonoff ");
			nonqbesql.append(" start with plusasaonoffid = " + rootId);
			nonqbesql.append(" connect by prior assetid = parentassetid");

			qbesql.append("select plusasaonoffid, assetid, parentassetid, lcn from plusasaonoff ");
			qbesql.append(qbedirect);
			qbesql.append(" start with plusasaonoffid = " + rootId);
			qbesql.append(" connect by prior assetid = parentassetid");
		}

		Connection conn = null;
		ResultSet rs = null;
		ResultSet rsqbe = null;
		PreparedStatement stmt = null;
		PreparedStatement stmtqbe = null;
		try
		{
			conn = MXServer.getMXServer().getDBManager().getConnection(mboset.getUserInfo().getConnectionKey());
			stmt = conn.prepareStatement(nonqbesql.toString());
			stmtqbe = conn.prepareStatement(qbesql.toString());
			rs = stmt.executeQuery();
			rsqbe = stmtqbe.executeQuery();
			Vector vmbo = new Vector();
			Vector lcn = new Vector();
			Vector excludes = new Vector();
			//收集满足QBE条件的资产的lcn
			while(rsqbe.next())
			{
				// Each filtered row is reloaded from mboset by id and must also pass the request's
				// column filters and the qbes before its lcn is collected.
				MboRemote rqbembo = mboset.getMboForUniqueId(rsqbe.getLong(1));
				if(hierFilterMatch(ttree, rqbembo, request))
				{
					lcn.add(rsqbe.getString(4));
				}				
			}
			//在不带qbe的结果中找出lcn包含在上述lcn中的资产，即满足qbe条件的资产及其上级
			while (rs.next())
			{
				Long uid = null;
				String curlcn = rs.getString(4);
				if (curlcn == null)
					continue;					

				// A row is kept when any collected lcn contains its lcn as a substring: a
				// collected 0102 keeps rows with lcn 01 and 0102. excludes stops a second add for
				// the same lcn, and the root itself is never added.
				for(int i =0;i<lcn.size();i++){
					String l = (String)lcn.get(i);
					uid = rs.getLong(1);					
					if (l != null && l.indexOf(curlcn)!=-1 && !excludes.contains(curlcn) && rootId != uid)
					{
						MboRemote rmbo = mboset.getMboForUniqueId(uid);
						vmbo.add(rmbo);
						excludes.add(curlcn);
					}
				}				
			}
			// Among the top-level rows only the root's display element is expanded, and ttree
			// switches to that element so hierPopTable fills beneath it. If no row has the root's
			// uid, ttree stays the top-level object.
			JSONArray rs_rows = (JSONArray) ttree.get("rows");
			if (rs_rows != null)
			{
				for (int i = 0; i < rs_rows.size(); i++)
				{
					JSONObject row = (JSONObject) rs_rows.get(i);

					if (row != null)
					{
						Long rows_uid = new Long(rootId);
						if (rows_uid.toString().equals(row.get("uid").toString()))
						{
							ttreeControl.getDisplayElement((Integer) row.get("index")).put("expanded", true);
							Integer index = (Integer) row.get("index");
							ttree = ttreeControl.getDisplayElement(index);
						}
						else
						{
							ttreeControl.getDisplayElement((Integer) row.get("index")).put("expanded", false);
						}
					}
				}
			}
			MboRemote ourMbo = mboset.getMboForUniqueId(rootId);

			hierPopTable(ttree, ourMbo, vmbo);

		}
		catch (SQLException sqle)
		{
			// A SQL failure is logged and wrapped as a system error. The finally block closes both
			// statements and result sets and frees the connection in every case.
			PlusALog.getInstance(mboset.getUserInfo()).error(sqle);
			throw new MXSystemException("system", "sqlWithIdentifier", sqle);
		}
		finally
		{
			Rap.closeQuietly(stmt, rs);
			Rap.closeQuietly(stmtqbe, rsqbe);
			MXServer.getMXServer().getDBManager().freeConnection(mboset.getUserInfo().getConnectionKey());
		}

	}

	/**
	 * Rebuilds the rows under ttree from the collected records: rows is cleared, then each record
	 * whose parentassetid equals ourMbo's assetid is added. A record with no collected children is
	 * passed 0, otherwise 1, and is then expanded and filled by recursing into its display
	 * element. Each call scans all of vmbo.
	 */
	private void hierPopTable(JSONObject ttree, MboRemote ourMbo, Vector vmbo) throws RemoteException, MXException
	{
		JSONArray columns = (JSONArray) ttree.get("columns");
		JSONArray rows = (JSONArray) ttree.get("rows");
		if (rows == null)
		{
			rows = new JSONArray();
			ttree.put("rows", rows);
		}

		rows.clear();
		for (int j = 0; j < vmbo.size(); j++)
		{
			MboRemote mbo = (MboRemote) vmbo.get(j);
			if (ourMbo.getDouble("assetid") == mbo.getDouble("parentassetid"))
			{

				boolean lastone = false;
				lastone = checkLastOne(mbo, vmbo);
				JSONObject child = processRow(ttree, mbo, columns, rows, lastone ? 0 : 1);
				if (!lastone)
				{

					ttreeControl.getDisplayElement((Integer) child.get("index")).put("expanded", true);
					Integer index = (Integer) child.get("index");
					hierPopTable(ttreeControl.getDisplayElement(index), mbo, vmbo);
				}
			}
		}
	}

	private boolean hierFilterMatch(JSONObject ttree, MboRemote mbo, ServletRequest request) throws RemoteException,
			MXException
	{
		// Every condition must hold, but the loops never stop early, so each non-empty request
		// value is still stored as its column's filter.
		boolean qbeReturn = true;

		JSONArray fields = (JSONArray) ttree.get("columns");
		for (int i = 0; i < fields.size(); i++)
		{

			JSONObject field = (JSONObject) fields.get(i);
			String dataattribute = (String) field.get("dataattribute");
			String fieldtype = (String) field.get("type");

			if (dataattribute != null && !dataattribute.equals("") && fieldtype.equalsIgnoreCase("TEXT"))
			{

				String parameterval = request.getParameter(dataattribute);

				if (parameterval != null && !parameterval.equals(""))
				{
					field.put("filter", parameterval);
					String curval = mbo.getString(dataattribute);

					// A leading = asks for a case-insensitive exact match. % or ? go through
					// PlusATableTree.like, and if that throws, or for plain text, a
					// case-insensitive substring test is used. A null field value never fails a
					// text filter.
					if (parameterval.startsWith("="))
					{

						if (curval != null && !curval.equalsIgnoreCase(parameterval.substring(1)))
						{
							qbeReturn = false;
						}
					}
					else
					{
						if (parameterval.contains("%") || parameterval.contains("?"))
						{
							try
							{
								if (curval != null && !PlusATableTree.like(curval, parameterval))
								{
									qbeReturn = false;
								}
							}
							catch (Exception e)
							{

								if (curval != null && !curval.toUpperCase().contains(parameterval.toUpperCase()))
								{
									qbeReturn = false;
								}
							}
						}
						else
						{
							if (curval != null && !curval.toUpperCase().contains(parameterval.toUpperCase()))
							{
								qbeReturn = false;
							}
						}
					}
				}
			}
		}
		JSONArray arr_qbes = (JSONArray) ttree.get("qbes");
		for (int qbecount = 0; qbecount < arr_qbes.size(); qbecount++)
		{
			JSONObject qbe = (JSONObject) arr_qbes.get(qbecount);
			String dataattribute = (String) qbe.get("dataattribute");

			if (dataattribute != null && !dataattribute.equals(""))
			{				
				String qbeval = (String) qbe.get("filter");
				// A qbe entry applies only when its filter is set and the record's value is not
				// null, using the rules of directEvalQBEMatch.
				if (qbeval != null && !qbeval.equals("") && mbo.getString(dataattribute) != null)
				{
					if (!directEvalQBEMatch(mbo, dataattribute, qbeval)){
						qbeReturn = false;
					}					
				}
			}
		}
		return qbeReturn;
	}

	private boolean checkLastOne(MboRemote mbo, Vector vmbo) throws RemoteException, MXException
	{
		// True when no collected record names mbo's assetid as its parentassetid, which makes mbo
		// a leaf of the filtered tree; ids are compared as doubles.
		for (int i = 0; i < vmbo.size(); i++)
		{
			MboRemote cur = (MboRemote) vmbo.get(i);
			if (mbo.getDouble("assetid") == cur.getDouble("parentassetid"))
			{
				return false;
			}
		}
		return true;
	}

	
	
	public void getRows(JSONObject ttree, MboSetRemote mboset) throws RemoteException, MXException
	{
		JSONArray arr_qbes = (JSONArray) ttree.get("qbes");
		
		// An empty qbes marks a first load, so defaults for non-serialized and non-tracked items
		// are seeded here. A "0" default is added as an entry. A true default was already applied
		// inside getDefaultFilterValue, which adds a "<=1" entry itself. Software gets no default
		// on this path.
		if (arr_qbes.size() == 0)
		{
			String showNonSer = getDefaultFilterValue("showNonSer", ttree);
			String showNonTrack = getDefaultFilterValue("showNonTrack", ttree);
			
			if(showNonSer.equals("0"))
			{
				JSONObject qbe = new JSONObject();
				
				qbe.put("dataattribute", "nonserialized");
				qbe.put("filter", showNonSer);
				
				arr_qbes.add(qbe);
			}
			
			if(showNonTrack.equals("0"))
			{
				JSONObject qbe = new JSONObject();
				
				qbe.put("dataattribute", "nontracked");
				qbe.put("filter", showNonTrack);
				
				arr_qbes.add(qbe);
			}
			
		}
		
		super.getRows(ttree, mboset);	
	}
	
	public String getDefaultFilterValue(String eventkey, JSONObject ttree)
	{
		WebClientRuntime.getWebClientSystemProperty("mxe.webclient.skin");
		// Starts at "0", the hiding filter. A matching filter icon whose defaultvalue is "true" in
		// any case yields "<=1", any other non-empty value yields "0", and an empty or missing
		// value keeps "0".
		String value = "0";

		for(ControlInstance ctrl : ttreeControl.getTtFilterIcons())
		{
			if(ctrl.getProperty("eventkey").equalsIgnoreCase(eventkey))
			{
				String defval = ctrl.getProperty("defaultvalue");
				if(defval != null && !defval.equals(""))
				{
					if(eventkey.equalsIgnoreCase("showNonSer"))
					{
						value = defval.equalsIgnoreCase("true")? "<=1" : "0";
						// A true default also calls updateForIconClick, which flips the icon from
						// its current image, swaps in the matching qbe entry and repaints the page
						// as a side effect of asking for the value.
						if(value.equals("<=1"))
						{
							updateForIconClick(ttree, eventkey, "tablebtn_nonserialized-off.gif",
									"tablebtn_nonserialized-on.gif", "nonserialized", clientSession.getMaxMessage("plusavtreemsg",
											"showNonSer").getMessage(), clientSession.getMaxMessage("plusavtreemsg", "hideNonSer")
											.getMessage());
						}								
					}
					else if(eventkey.equalsIgnoreCase("showNonTrack"))
					{
						value = defval.equalsIgnoreCase("true")? "<=1" : "0";	
						if(value.equals("<=1"))
						{
							updateForIconClick(ttree, eventkey, "tablebtn_nontrackeditem-off.gif",
									"tablebtn_nontrackeditem-on.gif", "nontracked", clientSession.getMaxMessage("plusavtreemsg",
											"showNonTrack").getMessage(), clientSession.getMaxMessage("plusavtreemsg", "hideNonTrack")
											.getMessage());
						}
					}
					else if(eventkey.equalsIgnoreCase("showSoftware"))
						{
							value = defval.equalsIgnoreCase("true")? "<=1" : "0";	
							if(value.equals("<=1"))
							{
								updateForIconClick(ttree, eventkey, "tablebtn_software-off.gif",
										"tablebtn_software-on.gif", "software", clientSession.getMaxMessage("plusavtreemsg",
												"showSoftware").getMessage(), clientSession.getMaxMessage("plusavtreemsg", "hideSoftware")
												.getMessage());
							}								
						}
				}
			}
		}
		
		
		return value;
	}
	
	
}
