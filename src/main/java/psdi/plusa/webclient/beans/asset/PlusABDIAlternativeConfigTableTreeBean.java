/*
 * Builds the JSON table tree of configurations for an asset's on/off record, with group header
 * rows under the root and a checkbox icon for each configuration, and tracks which configurations
 * the user has ticked. getRootSet seeds the ticks from the asset's current configuration and adds
 * header rows with the pseudo-uids -1, -3 and -4. getChildSet turns those pseudo-uids back into
 * the root set, the active-role relationship or an OMP query built like the one getRootSet counts.
 * rowFetchEvent and handleRowIconClick read and write the ticks through isSelected and setSelected
 * and repaint the icons from them. lastRunID is exposed for the status bean.
 */
package psdi.plusa.webclient.beans.asset;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusa.app.plusacm.PlusACMConfigRemote;
import psdi.plusa.app.plusasa.PlusASAOnOffRemote;
import psdi.plusa.webclient.beans.common.PlusATableTreeControlBean;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * PlusABDIAlternativeConfigTableTreeBean
 * 
 * Supports displaying Groups node and their mbos on JSON Tree 
 * Repeat tables  
 * 
 * Displays three nodes (variant group, role group, and omp group)
 *
 */
public class PlusABDIAlternativeConfigTableTreeBean extends
    PlusATableTreeControlBean
{
    private static final int CHECKED = 0;
    private static final int UNCHECKED = 1;

    /**
     * Indexed as [editable][checked]: row 0 holds read-only images and row 1 editable ones, while
     * column 0 is checked and column 1 unchecked, matching CHECKED and UNCHECKED.
     */
    private String[][] IMAGES = {
    		{ "table_cb_checkedreadonly.gif",     // Checked, Readonly
              "table_cb_uncheckedreadonly.gif",  // Unchecked, Readonly
            },
            { "table_cb_checked.gif",           // Checked, Editable
              "table_cb_unchecked.gif",        // Unchecked, Editable
            }};

    /**
     * Selection flags keyed first by the internal PLUSACONFIGTYPE value of a config's TYPE, then
     * by config unique id. A missing flag means nothing is stored yet, and callers fall back to
     * the current configuration.
     */
    private HashMap<String, HashMap<Long, Boolean>> selectedPlusACMConfigs = new HashMap();
    /**
     * Filled lazily by getGroupHeaders and then reused for the rest of the bean's life.
     */
    private HashMap<String, String> groupHeaders = null;
    
    /**
     * Read by the status bean, where zero or less means showing current-configuration status and a
     * positive id filters status rows by narrative prefix.
     */
    private long lastRunID = 0;

    public long getLastRunID()
    {
    	return lastRunID;
    }//getLastRunID

    public void setLastRunID(long u)
    {
        this.lastRunID = u;
    }//setLastRunID

    public PlusABDIAlternativeConfigTableTreeBean()
    {
        super();
    }

    
    public HashMap<String, HashMap<Long, Boolean>> getSelectedPlusACMConfigs()
    {
        return selectedPlusACMConfigs;
    }//getSelectedPlusACMConfigs

    public void setSelectedPlusACMConfigs(HashMap<String, HashMap<Long, Boolean>> selectedPlusACMConfigs)
    {
        this.selectedPlusACMConfigs = selectedPlusACMConfigs;
    }//setSelectedPlusACMConfigs
    
    /**
     * This is the initialize method on an application bean, which is called
     * when the bean is created.
     */
    @Override
    protected void initialize()
            throws MXException, RemoteException
    {
        super.initialize();
    }//initialize

    /**
     * Gets the selected value of an mbo
     * @param uid
     * @return
     */
    public Boolean isSelected(Long uid)
            throws MXException, RemoteException
    {
        // Looks the config up by uid to learn its type, because flags are stored per type.
        return isSelected(uid, getPlusACMConfig(uid));        
    }//isSelected
    /**
     * Gets the selected value of an mbo
     * @param uid
     * @param mbo
     * @return
     */
    
    public Boolean isSelected(Long uid, MboRemote mbo)
            throws MXException, RemoteException
    {
        // Get the right hash map
        String configType = ((Mbo)mbo).getTranslator().toInternalString("PLUSACONFIGTYPE", mbo.getString("TYPE"));
        // The per-type map is created on first use, so even this getter adds an empty map for a
        // new type. The returned flag is null when the uid was never set.
        HashMap<Long, Boolean> map =
            selectedPlusACMConfigs.get(configType);
        if (map == null)
        {
            map = new HashMap<Long, Boolean>();
            selectedPlusACMConfigs.put(configType, map);
        }
        
        // return the selected flag
        return map.get(uid);
    }

    /**
     * Sets the selected value of an mbo
     * @param uid
     * @param isselected
     */
    public void setSelected(Long uid, Boolean isSelected)
            throws MXException, RemoteException
    {
        // Resolves the mbo by uid so the overload below can translate its type.
        setSelected(uid, isSelected, getPlusACMConfig(uid));        
    }//setSelected
    
    /**
     * Sets the selected value of an mbo
     * @param uid
     * @param isselected
     */
    public void setSelected(Long uid, Boolean isSelected, MboRemote mbo)
            throws MXException, RemoteException
    {
        String configType =
            ((Mbo)mbo).getTranslator().toInternalString("PLUSACONFIGTYPE", mbo.getString("TYPE"));

        HashMap<Long, Boolean> map =
            selectedPlusACMConfigs.get(configType);
        if (map == null)
        {
            map = new HashMap<Long, Boolean>();
            selectedPlusACMConfigs.put(configType, map);
        }        
        map.put(uid, isSelected);

        // VARIANT and OMP allow one tick each, so ticking one clears every other ticked uid of
        // that type; for example, {10=true, 11=false} becomes {10=false, 11=true} after
        // setSelected(11, true). ROLE and other types keep several ticks, and unticking never
        // changes other entries.
        if (isSelected == true && (configType.equals("VARIANT") || 
                configType.equals("OMP")))
        {
            Set<Map.Entry<Long, Boolean>> entrySet = map.entrySet();

            for (Map.Entry<Long, Boolean> pair : entrySet)
            {
                Long key = pair.getKey();
                Boolean value = pair.getValue();
                if (key.longValue() != uid.longValue())
                {
                    // Replacing the value of an existing key is not a structural change to the
                    // map, so the entry-set iteration can continue.
                    if (value == true) map.put(key, !value);//all other selections are deselected
                }//if
            }//for
        }//if
    }//setSelected    

    /**
     * Gets the PlusACMConfig object for particular uid
     * @param uid
     * @return
     * @throws psdi.util.MXException
     * @throws java.rmi.RemoteException
     */        
    public MboRemote getPlusACMConfig(Long uid)
            throws MXException, RemoteException
    {
        // Opens a fresh PLUSACMCONFIG set with the session's user info for each lookup, and the
        // finally block closes it whether or not getMboForUniqueId succeeds.
        MboSetRemote configSet = MXServer.getMXServer().getMboSet("PLUSACMCONFIG", 
            this.getMXSession().getUserInfo());
        try
        {
            return configSet.getMboForUniqueId(uid);
        }
        finally
        {
            configSet.close();
        }
    }//getPlusACMConfig

    /**
     * Event triggered when a row is fetched
     * @param node
     * @param mbo
     * @param row
     */
    @Override
    public void rowFetchEvent(JSONObject node, MboRemote mbo, JSONObject row)
    {
        try
        {
            // Get the uid
            Long uid = mbo.getUniqueIDValue();
            
            // Get the selected
            Boolean selected = isSelected(uid, mbo);
            // On the first sight of this config, its flag is seeded from the asset's current
            // configuration so later calls find a stored value.
            if (selected == null)
            {
                // Get the selected
                selected = isCurrentConfig(uid);
                setSelected(uid, selected, mbo);
            }//if
            
            // Get the abstract icon column
            Integer selIconIndex = 
                ttreeControl.getColumnIndexForEventKey(node, "abstractIcon");
            // The column exists only if the node defines an abstractIcon column; its image shows
            // the abstract flag in read-only form via getNodeImage.
            if (selIconIndex != null)
            {
                String nodeImage = getNodeImage((PlusACMConfigRemote) mbo);
                ((JSONArray)row.get("data")).set(selIconIndex, nodeImage);
            }//if

            // Get the selected icon column
            selIconIndex = 
                ttreeControl.getColumnIndexForEventKey(node, "selectedIcon");
            if (selIconIndex != null)
            {
                String selectedNodeImage = "spacer_transparentpixel.gif";                
                // Abstract configs cannot be picked, so they get a blank spacer instead of a
                // checkbox.
                if (mbo.getBoolean("abstract") == false)
                {
                    selectedNodeImage = getSelectedNodeImage(selected);
                }//if
                ((JSONArray)row.get("data")).set(selIconIndex, 
                    selectedNodeImage);
            }//if            
        } 
        catch (Exception e)
        {
            // Any failure only prints the trace, and the row keeps whatever data it already had.
            e.printStackTrace();
        }
    }//rowFetchEvent

    /**
     * Gets the image for the abstract flag of an mbo
     * @param mbo
     */
    protected String getAbstractNodeImage(PlusACMConfigRemote mbo)
    {
        String nodeImage = "";
        
        try
        {
            // Uses the editable images, unlike getNodeImage, which takes the read-only row of
            // IMAGES.
            nodeImage = (((MboRemote) mbo).getBoolean("abstract") == true ? 
                            "table_cb_checked.gif" : 
                            "table_cb_unchecked.gif");        
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return nodeImage;
    }//getAbstractNodeImage
    
    /**
     * Gets the image for a selected flag
     * @param selected
     */
    protected String getSelectedNodeImage(Boolean selected)
    {
        String nodeImage = "";
        
        try
        {
            // Unboxes selected; any exception here, including one from a null flag, is printed and
            // an empty image name is returned.
            nodeImage = (selected == true ? 
                "table_cb_checked.gif" : 
                "table_cb_unchecked.gif");        
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return nodeImage;
    }//getSelectedNodeImage
    
    /**
     * Event triggered when a row icon is clicked
     * @param node
     * @param row
     * @param uid
     * @param columnEventKey
     * @return
     */
    @Override
    public JSONObject handleRowIconClick(JSONObject node, JSONObject row, String uid, String columnEventKey) throws MXApplicationException
    {
        // Set the selected node
        setSelectedNode(node.get("index").toString(), uid.toString());

        // Check if the column is the selectedIcon to handle the selection
        if (columnEventKey.equalsIgnoreCase("selectedIcon"))
        {
            try
            {
                // The uid arrives as text from the client; a non-numeric value throws, is printed
                // below, and the node comes back without a toggle.
                Long uidLong = Long.parseLong(uid);
                Boolean selected = isSelected(uidLong);
                if (selected == null)
                {
                    // When no flag is stored yet, the current-configuration state is the starting
                    // point, so the first click flips that.
                    selected = isCurrentConfig(uidLong);
                }//if
                
                // update the selected value
                setSelected(uidLong, !selected);
                
                // Make a change on each of the tables icons
                Iterator<JSONObject> nodeListIterator = ttreeControl.ttNodeList.iterator(); 
                // Because ticking a VARIANT or OMP can clear other ticks, every loaded row of
                // every node is repainted, not only the clicked one.
                while(nodeListIterator.hasNext())
                {
                    JSONObject ttNode = nodeListIterator.next();
                    Integer colEventIndex = 
                        ttreeControl.getColumnIndexForEventKey(ttNode, "selectedIcon");
                    
                    JSONArray rows = (JSONArray)ttNode.get("rows");
                    if (rows != null)
                    {
                        Iterator<JSONObject> rowsIterator = rows.iterator();
                        while(rowsIterator.hasNext())
                        {
                            JSONObject aRow = rowsIterator.next();
                            JSONArray cols = (JSONArray)aRow.get("data");                               
                            Long arowuid = Long.parseLong((String)aRow.get("uid"));
                            // Header rows carry pseudo-uids of zero or less and abstract configs
                            // show a spacer, so both are skipped. Each remaining row costs one
                            // config lookup.
                            if (arowuid > 0 && getPlusACMConfig(arowuid).getBoolean("abstract") == false)
                            {
                                selected = isSelected(arowuid);
                                String icon = (selected == true ? "table_cb_checked.gif" : "table_cb_unchecked.gif");
                                cols.set(colEventIndex, icon);
                            }//if
                        }//while
                    }//if
                }//while
            } 
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }//if
        
        // Returns the clicked node; the rows of every node were edited in place.
        return node;
    }//handleRowIconClick
    
    /**
     * Sets the selected node
     * @param nodeIdx
     * @param uid
     * @return
     */
    @Override    
    public MboRemote setSelectedNode(String nodeIdx, String uid) throws MXApplicationException    
    {
        // Kept so that the tree's selected index can be restored if the lookup fails.
        String oldNodeIdx = ttreeControl.getSelectedNodeIndex();
        
        MboRemote mbo = null;
        
        try
        {
            // Builds the root set from the control's relationship property when it has not been
            // loaded yet.
            if (rootSet == null)
            {
                getRootMboSet(ttreeControl.getProperty("relationship"));
            }//if
            
            if (rootSet != null && isNumber(uid))
            {
                // NumberFormat parses the text with the default locale and toString drops
                // grouping; in an English locale, for example, "1,234" becomes "1234" before it
                // goes into the unique-id QBE.
                String oid = NumberFormat.getInstance().parse(uid).toString();
                // Gives the selection bean's set the root set's owner so the QBE runs in the same
                // context.
                treeSelBean.getMboSet().setOwner(this.rootSet.getOwner());
                treeSelBean.setQbe(treeSelBean.getUniqueIdName(), "=" + oid);
                treeSelBean.reset();
                if (treeSelBean.count() > 0)
                {
                    treeSelBean.setCurrentRow(0);
                }//if

            } 
            else
            {
                // Otherwise the unique-id filter is replaced with -1 instead of a previous uid,
                // and the bean is reset.
                treeSelBean.setQbe(treeSelBean.getUniqueIdName(), "-1");
                treeSelBean.reset();
            }//if
            
            // Takes the first row of the filtered set, which is null when nothing matched.
            mbo = treeSelBean.getMboSet().getMbo(0);
            ttreeControl.setSelectedNodeIndex(nodeIdx);
        } 
        catch (MXException e)
        {
            // On failure the previous selected index is restored. An MXException is rethrown as an
            // MXApplicationException with the same group, key and parameters, while other
            // exceptions are only printed and the mbo found so far, possibly null, is returned.
            ttreeControl.setSelectedNodeIndex(oldNodeIdx);
            throw new MXApplicationException(e.getErrorGroup(), e.getErrorKey(), e.getParameters());
        } 
        catch (Exception e)
        {
            e.printStackTrace();
            ttreeControl.setSelectedNodeIndex(oldNodeIdx);
        }
        
        return mbo;
    }

    /**
     * Gets the root set
     * @param relationship
     * @param node
     */
    @Override
    public void getRootSet(String relationship, JSONObject node)
    {
        // let the super perform other initialization
        super.getRootSet(relationship, node);
        
        // Get the configurations for this asset and iterate to initialize
        // 'selected' list of configurations
        try
        {
            // Every config in the asset's current configuration starts ticked. Any exception here
            // is ignored, and the header rows below are still built.
            PlusASAOnOffRemote assetMbo = (PlusASAOnOffRemote)this.parent.getMbo();
            if (assetMbo != null) 
            {
                psdi.mbo.MboSetRemote configs = assetMbo.getCurrentConfiguration();
                MboRemote config = null;
                int index = 0;
                while ((config = configs.getMbo(index++)) != null)
                {
                    this.setSelected(config.getUniqueIDValue(), true);
                }
            }
        } 
        catch (Exception ee)
        {
        }
        

        // Add the group header rows
        try
        {
            // Header texts come from the PLUSACONFIGTYPE domain, keyed by VARIANT, ROLE and OMP.
            HashMap<String, String> headers =
                getGroupHeaders();
            
            MboSetRemote mboset = null;
            String whereClause;
            // String concatenation syntax differs by database platform
            if (2 == MXServer.getMXServer().getDBPlatform())
            {
            	// This branch builds the OMP label with + and convert, and the other branch uses
            	// ||. Both compare ompnum followed by the bracketed revision with the config's
            	// variation; for example, ompnum PUMP1 with revisionnum 2 gives 'PUMP1 [2]'.
            	whereClause = "type in (select value from synonymdomain where domainid='PLUSACONFIGTYPE' and maxvalue='OMP') and status in (select value from synonymdomain where domainid='PLUSACMCONFSTATUS' and maxvalue='ACTIVE') " +
                "and ((nhconfigid = :1 and exists (select 1 from plusaompasset where assetnum=:assetnum and siteid=:siteid and (ompnum + ' [' + convert(varchar(200), revisionnum) + ']') = plusacmconfig.variation)) ";
            }
            else
            {
                whereClause = "type in (select value from synonymdomain where domainid='PLUSACONFIGTYPE' and maxvalue='OMP') and status in (select value from synonymdomain where domainid='PLUSACMCONFSTATUS' and maxvalue='ACTIVE') " +
                    "and ((nhconfigid = :1 and exists (select 1 from plusaompasset where assetnum=:assetnum and siteid=:siteid and (ompnum || ' [' || revisionnum || ']') = plusacmconfig.variation)) ";
            }
            // The where clause is left with one parenthesis open so this optional OR joins the
            // nhconfigid test inside it. The closing parenthesis is appended afterwards in every
            // case.
            String additionalWhereClause = null;
    		PlusASAOnOffRemote psda = (PlusASAOnOffRemote)(this.rootSet.getOwner());
         	// Only when the record's asset is its own top asset, and its model is missing or
         	// installable, are configs linked through plusacmapple rows of type C2 to the asset's
         	// plusacatid also offered.
         	if (psda.getLong("assetid") == psda.getLong("topassetid")) {
    			MboRemote asset = psda.getMboSet("ASSET").getMbo(0);
    			if (asset != null) {
    				MboRemote model = asset.getMboSet("PLUSACMMODEL").getMbo(0);
    				if (model == null || model.getBoolean("installable")) {
    					additionalWhereClause =  " or exists (select 1 from plusacmapple where appletype='C2' and plusacmconfig.plusacmconfigid=rx1 and ry2=" + asset.getLong("plusacatid") + ")";    			
    				}//if
    			}
    		}        	 
    		if (additionalWhereClause != null) {
    			whereClause += additionalWhereClause;   			
    		}
            
    		whereClause += ")";
            
            // The named binds :assetnum and :siteid resolve against the owner of the on/off
            // record, while :1 is bound below to the root config's unique id.
            SqlFormat sf = new SqlFormat(rootSet.getOwner().getOwner(), whereClause);

            sf.setLong(1, rootSet.getMbo(0).getUniqueIDValue());
    		String whereClauseDerived = sf.format();

            // A $-prefixed name yields a set that uses this where clause instead of a
            // relationship's own. getChildSet builds the same query for the -4 node, so the
            // counted and listed OMPs agree.
            mboset = rootSet.getMbo(0).getMboSet("$" + "PLUSACMCONFIG_ACTIVEOMPS",  "PLUSACMCONFIG", whereClauseDerived);            
            psdi.mbo.MboSetRemote roleSet = rootSet.getMbo(0).getMboSet("PLUSACMCONFIG_ACTIVEROLES");              
            
            // One variant header always appears, plus one each for a non-empty role set and a
            // non-empty OMP set; for example, roles present with no active OMPs gives 1 + 1 + 0 =
            // 2.
            int totalRows = 1 + (roleSet.isEmpty() ? 0 : 1) + (mboset.isEmpty() ? 0 : 1);
            node.put("childcount", totalRows);
            
            JSONArray childrenJson = new JSONArray();
            
            // create a node for the current entry
            JSONObject nodeJson = ttreeControl.getNewRow(node, "-1",  1);
            JSONArray data = new JSONArray();
            // Six columns: spacers at both ends, the domain description in the second, and blank
            // cells between.
            data.add("spacer_transparentpixel.gif");
            data.add(headers.get("VARIANT"));
            data.add("");
            data.add("");
            data.add("");
            data.add("spacer_transparentpixel.gif");
            nodeJson.put("data", data);
            
            childrenJson.add(nodeJson);
            
            // create a node for the current entry
            if (roleSet.isEmpty() == false) {
            	nodeJson = ttreeControl.getNewRow(node, "-3",  roleSet.count());
                data = new JSONArray();
                data.add("spacer_transparentpixel.gif");
                data.add(headers.get("ROLE"));
                data.add("");
                data.add("");
                data.add("");
                data.add("spacer_transparentpixel.gif");
                nodeJson.put("data", data);
                
                childrenJson.add(nodeJson);
            }//if
            if (mboset.isEmpty() == false)
            {
	            // create a node for the current entry
	            nodeJson = ttreeControl.getNewRow(node, "-4",  mboset.count());            
	            data = new JSONArray();
	            data.add("spacer_transparentpixel.gif");
	            data.add(headers.get("OMP"));
	            data.add("");
	            data.add("");
	            data.add("");
	            data.add("spacer_transparentpixel.gif");
	            nodeJson.put("data", data);
	            
	            childrenJson.add(nodeJson);
            }//if   
            // The header rows become the node's rows; a remote or server error before this point
            // leaves them off and only prints the trace.
            node.put("rows", childrenJson);
        } 
        catch (RemoteException re)
        {
            re.printStackTrace();
        } 
        catch (MXException me)
        {
            me.printStackTrace();
        }
    }//getRootSet

    /**
     * 
     * @param setName
     * @return
     */
    public psdi.mbo.MboSetRemote getMboSet(String setName)
    {
        psdi.mbo.MboSetRemote mboSet = null;
        
        try 
        {        
            psdi.mbo.MboRemote parentMbo = null;            
            
            // Check if data source is specified
            String origRelationship = ttreeControl.getProperty("parentdatasrc");
            // The parent is resolved in this order: the parentdatasrc data source if one is named,
            // else the parent of the control's data bean, else the app's main data bean. Null is
            // returned when none has a current mbo or a call fails.
            if (origRelationship != null && !origRelationship.equals("")) 
            {
                parentMbo = app.getDataBean(origRelationship).getMbo();
            }
            else
            {
                DataBean dBean = null;
                DataBean firstDBean = ttreeControl.getDataBean();
                if (firstDBean != null)
                {
                    dBean = firstDBean.getParent();
                }
                else
                {
                    dBean = app.getDataBean();
                }
                if (dBean != null)
                {
                    parentMbo = dBean.getMbo();
                }
            }
            
            if (parentMbo != null) 
            {
                mboSet = parentMbo.getMboSet(setName);
            }
        } 
        catch(RemoteException re)
        {
            re.printStackTrace();
        } 
        catch (MXException me)
        {
            me.printStackTrace();
        }
        
        return mboSet;
    }//getMboSet

    /**
     * Gets the children for all rows
     * @param relationship
     * @param node
     * @param uid
     */
    @Override
    public void getChildSet(String relationship, JSONObject node, String uid)
    {
        try
        {
            psdi.mbo.MboSetRemote childSet = null;
            // Pseudo-uid -1 is the variant header, whose only child is the root config, listed
            // straight from rootSet.
            if (uid.equals("-1"))
            {                
                
                MboRemote configmbo = rootSet.getMbo(0);
                
                uid = configmbo.getUniqueIDValue() + "";

                childSet = rootSet;

            }
            else if (uid.equals("-3"))
            {
                // Pseudo-uid -3 lists the root config's active roles through the relationship of
                // that name.
                childSet = this.getChildMboSet("PLUSACMCONFIG_ACTIVEROLES", rootSet.getMbo(0).getUniqueIDValue() + "");
            }//if
            else if (uid.equals("-4"))
            {
            	// Pseudo-uid -4 rebuilds the OMP query of getRootSet so this list matches that
            	// header's count, and the two where clauses must be kept in step.
            	String whereClause;            	
            	String RELATIONSHIP = "PLUSACMCONFIG_ACTIVEOMPS";
                String ID = rootSet.getMbo(0).getUniqueIDValue() + "";
                
                // String concatenation syntax differs by database platform
                if (2 == MXServer.getMXServer().getDBPlatform())
                {
                	whereClause = "type in (select value from synonymdomain where domainid='PLUSACONFIGTYPE' and maxvalue='OMP') and status in (select value from synonymdomain where domainid='PLUSACMCONFSTATUS' and maxvalue='ACTIVE') " +
                    "and ((nhconfigid = :1 and exists (select 1 from plusaompasset where assetnum=:assetnum and siteid=:siteid and (ompnum + ' [' + convert(varchar(200), revisionnum) + ']') = plusacmconfig.variation))";
                }
                else
                {
                    whereClause = "type in (select value from synonymdomain where domainid='PLUSACONFIGTYPE' and maxvalue='OMP') and status in (select value from synonymdomain where domainid='PLUSACMCONFSTATUS' and maxvalue='ACTIVE') " +
                        "and ((nhconfigid = :1 and exists (select 1 from plusaompasset where assetnum=:assetnum and siteid=:siteid and (ompnum || ' [' || revisionnum || ']') = plusacmconfig.variation))";
                }
                String additionalWhereClause = null;
        		PlusASAOnOffRemote psda = (PlusASAOnOffRemote)(this.rootSet.getOwner());
             	if (psda.getLong("assetid") == psda.getLong("topassetid")) {
        			MboRemote asset = psda.getMboSet("ASSET").getMbo(0);
        			if (asset != null) {
        				MboRemote model = asset.getMboSet("PLUSACMMODEL").getMbo(0);
        				if (model == null || model.getBoolean("installable")) {
        					additionalWhereClause =  " or exists (select 1 from plusacmapple where appletype='C2' and plusacmconfig.plusacmconfigid=rx1 and ry2=" + asset.getLong("plusacatid") + ")";    			
        				}//if
        			}
        		}        	 
        		if (additionalWhereClause != null) {
        			whereClause += additionalWhereClause;   			
        		}
                whereClause += ")";
                
                String COLLECTIONNAME = "$" + RELATIONSHIP;
                String OBJECTNAME = "PLUSACMCONFIG";

                SqlFormat sf = new SqlFormat(rootSet.getOwner().getOwner(), whereClause);

                sf.setLong(1, rootSet.getMbo(0).getUniqueIDValue());
        		String WHERECLAUSE = sf.format();
                
                // Need to make a set with a different where clause so we can use
                // this where, not the relationship where
                childSet = rootSet.getMbo(0).getMboSet(COLLECTIONNAME, OBJECTNAME, WHERECLAUSE);
            }
            else
            {
                // Real config uids fall through to the relationship that the control passes in.
                childSet = this.getChildMboSet(relationship, uid);
            }//if
            
            if (childSet != null)
            {
                getRows(node, childSet);
            }//if
        } 
        catch (RemoteException re)
        {
            re.printStackTrace();
        } 
        catch (MXException me)
        {
            // A circular reference error is shown to the user in a message box, while all other
            // server errors are only printed.
            if (me.getErrorGroup().equals("plusaasset") && me.getErrorKey().equals("circularRefDetected"))
            {
                this.clientSession.showMessageBox(me);
            }
            me.printStackTrace();
        }
    }//getChildSet

    /**
     * 
     * @param uid
     * @return
     */
    public boolean isCurrentConfig(Long uid)
    {
        try
        {
            PlusASAOnOffRemote assetMbo = (PlusASAOnOffRemote)this.parent.getMbo();
            if (assetMbo != null) 
            {
                psdi.mbo.MboSetRemote configs = assetMbo.getCurrentConfiguration();
                MboRemote config = null;
                int index = 0;
                // Scans the current configuration in order and stops at the first matching uid; no
                // match, a missing asset or any error yields false.
                while ((config = configs.getMbo(index++)) != null)
                {
                    if (config.getUniqueIDValue() == uid)
                    {
                        return true;
                    }//if
                }
             }//if
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }//isCurrentConfig

    /**
     * Gets a handle to the group headers
     * @throws psdi.util.MXException
     * @throws java.rmi.RemoteException
     * @return
     */
    public HashMap<String, String> getGroupHeaders()
            throws MXException, RemoteException
    {
        if (groupHeaders == null)
        {
            groupHeaders = new HashMap<String, String>();
            
            // Needs rootSet to hold a row, because its user info is used to open the domain set.
            MboSetRemote domainSet = 
                MXServer.getMXServer().getMboSet("SYNONYMDOMAIN", this.rootSet.getMbo(0).getUserInfo());
                
            domainSet.setWhere("domainid='PLUSACONFIGTYPE'");
            
            int index = 0;
            MboRemote domain = null;
            while ((domain = domainSet.getMbo(index++)) != null)
            {
	            // Keys are MAXVALUE codes such as VARIANT, ROLE and OMP, which getRootSet looks
	            // up. A later synonym with the same MAXVALUE overwrites the earlier description.
	            groupHeaders.put(domain.getString("MAXVALUE"), 
	                domain.getString("DESCRIPTION"));
            }//while
        }//if
        return groupHeaders;
    }//groupHeaders
    
    /**
     * Gets an image name based on the parameters of an mbo
     * @param acmConfigRemote
     * @return
     */
    protected String getNodeImage(PlusACMConfigRemote acmConfigRemote)
    {
    	String IMGNUM = "";
        try
        {
        	int row = 0, col = 0;
        	
            // Row stays 0, so only read-only images are used: a non-abstract config gets column 1
            // (unchecked) and an abstract one gets column 0 (checked).
            col = (((MboRemote) acmConfigRemote).getBoolean("abstract") == false ? 1 : 0);
                        
            IMGNUM = IMAGES[row][col];
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // An empty name is returned if reading the abstract flag fails.
        return IMGNUM;
    }//getNodeImage    
}//PlusABDIAlternativeConfigTableTreeBean
