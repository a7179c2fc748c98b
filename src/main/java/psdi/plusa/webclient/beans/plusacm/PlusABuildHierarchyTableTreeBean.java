/*
 * Drives the build hierarchy table tree of a configuration model: toolbar icons toggle indicator
 * filters, row icons mark builds for deletion, and text filters are read from the request. A row
 * click deletes or undeletes the build in the owner model's PLUSACMBUILD set and records its id in
 * deletedListTT. rowFetchEvent greys those rows on every refetch. dealWithSave later checks each
 * pending build against work orders and job plans, reselects the ancestor node, queues a tree
 * refresh and clears the list. Both toggle icons share one indicator filter in the table's qbes,
 * so resetOtherButtons turns the other icon off before either changes.
 */
package psdi.plusa.webclient.beans.plusacm;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletRequest;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.app.plusacm.PlusACMBuild;
import psdi.plusa.app.plusacm.PlusACMBuildRemote;
import psdi.plusa.app.plusacm.PlusACMModel;
import psdi.plusa.app.plusacm.PlusACMModelRemote;
import psdi.plusa.webclient.beans.common.PlusATableTreeControlBean;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusABuildHierarchyTableTreeBean extends PlusATableTreeControlBean
{
    
    
    /**
     * Builds marked deleted but not yet saved, keyed by the unique id string received from the row
     * icon and holding the same id as a Long. handleRowIconClick fills and empties it,
     * rowFetchEvent reads it to grey rows, and it is cleared only at the end of a dealWithSave
     * that did not throw.
     */
    public Hashtable<String,Long> deletedListTT = new Hashtable<String,Long>();
    
    public PlusABuildHierarchyTableTreeBean()
    {
    }

    @Override
    protected void initialize() throws MXException, RemoteException
    {
        // After the base setup, registers this bean under build_tree in the app bean's
        // dealWithSaveBeans map; handleRowIconClick puts it back if that entry is missing.
        super.initialize();
        
        ((PlusACMAppBean)app.getAppBean()).dealWithSaveBeans.put("build_tree", this);

    }
    
   
    @Override
    public JSONObject handleIconClick(JSONObject ttable, String eventKey)
    {
        if (eventKey.equalsIgnoreCase("advSearch"))
        {
            // Only sets an additional event on the current request; icons and filters stay as they
            // are.
            clientSession.getCurrentEvent().setAdditionalEvent("buildTreeAdvSearch");
        }
        
      
        
        if (eventKey.equalsIgnoreCase("showNonTrack"))
        {
                    
            // Turns the software icon off and drops its indicator filter first, since both toggles
            // filter the same indicator column and their filters must not stack.
            resetOtherButtons(ttable, eventKey);

            String offimgname = "tablebtn_nontrackeditem-off.gif";
            String onimgname = "tablebtn_nontrackeditem-on.gif";
            String searchcol = "indicator";
            String offtooltip = clientSession.getMaxMessage("plusavtreemsg", "showNonTrack").getMessage();
            String ontooltip = clientSession.getMaxMessage("plusavtreemsg", "hideNonTrack").getMessage();
            
            // Flips this icon between off and on: off hides non-tracked items with an indicator
            // filter, on removes that filter.
            updateShowNonTrack(ttable, eventKey, offimgname, onimgname, searchcol, offtooltip, ontooltip);
        }

        if (eventKey.equalsIgnoreCase("showSoftware"))
        {
                    
            resetOtherButtons(ttable, eventKey);

            String offimgname = "tablebtn_software-off.gif";
            String onimgname = "tablebtn_software-on.gif";
            String searchcol = "indicator";
            String offtooltip = clientSession.getMaxMessage("plusavtreemsg", "showSoftware").getMessage();
            String ontooltip = clientSession.getMaxMessage("plusavtreemsg", "hideSoftware").getMessage();
            
            // Flips this icon: on restricts the tree to the software indicator values, off removes
            // the filter.
            updateShowSoftware(ttable, eventKey, offimgname, onimgname, searchcol, offtooltip, ontooltip);
        }
        
        return ttable;
    }
    
    
    @Override
    public JSONObject handleRowIconClick(JSONObject ttable, JSONObject row, String value, String eventKey)
                    throws MXApplicationException
    {
        // deleteRecord toggles the row between marked and unmarked; any other event key returns
        // the table unchanged.
        if(eventKey.equals("deleteRecord"))
        {
            if(((PlusACMAppBean)app.getAppBean()).dealWithSaveBeans.get("build_tree") == null)
            {
                ((PlusACMAppBean)app.getAppBean()).dealWithSaveBeans.put("build_tree", this);
            }
                        
            // The new state is the inverse of the row's current deleted flag, which must be a
            // Boolean; a marked row is drawn gray, an unmarked one black.
            boolean deleted = !(Boolean) row.get("deleted");
            String color = deleted ? "gray" : "black";
            try 
            {
                
                MboRemote OwnerMboRemote = getMbo().getOwner();
                // The build is deleted in the model only when the current record's owner is a
                // model; otherwise only the row marking below changes.
                if ((OwnerMboRemote != null) && (OwnerMboRemote instanceof PlusACMModelRemote))
                {
                    MboSetRemote bmboSet = OwnerMboRemote.getMboSet("PLUSACMBUILD");
                    // value is the build's unique id as text, parsed to find it in the model's
                    // build set; an unknown id changes nothing in the model.
                    PlusACMBuildRemote sMbo = (PlusACMBuildRemote) bmboSet.getMboForUniqueId(new Long(value));
                    if (sMbo != null)
                    {
                        if (deleted)
                        {
                            sMbo.delete();
                        }
                        else
                        {
                            sMbo.undelete();
                        }
                    }

                }
            }
            catch (MXException | RemoteException e)
            {
                 // Any model or remote failure is reported as the generic system error, and the
                 // row keeps its previous marking.
                 throw new MXApplicationException("system", "unknownerror");                
            }
            // The pending list follows the row state even when no build was found, so dealWithSave
            // and rowFetchEvent see the same ids as the screen.
            if (deleted)
                deletedListTT.put(value, new Long(value));
            else
                deletedListTT.remove(value);
            row.put("deleted", new Boolean(deleted));
            row.put("fgcolor", color);
        }
        
        return ttable;
    }
    
    
    @Override
    public void dealWithSave() throws MXException, RemoteException
    {
        // Pending ids are looked up in a separate PLUSACMBUILD set from the session, which the
        // finally block closes even when a check throws.
        MboSetRemote bmboSet = getMXSession().getMboSet("PLUSACMBUILD");
        PlusACMBuildRemote sMbo = null;

        Object nxtUniqId = null;
        Enumeration keys = deletedListTT.keys();
        Long value = null;

        try
        {
            while (keys != null && keys.hasMoreElements())
            {
                nxtUniqId = keys.nextElement();
                value = deletedListTT.get(nxtUniqId);
                sMbo = (PlusACMBuildRemote) bmboSet.getMboForUniqueId(value.longValue());
                if (sMbo != null)
                {
                    // If either check throws, the exception leaves this method before the list is
                    // cleared, so the marks remain for the next save.
                    sMbo.canDeleteBuildWithMelWorkOrder(sMbo);
                    sMbo.canDeleteBuildWithMelJobPlan(sMbo);
                }
            }
        }
        finally
        {
            bmboSet.close();
        }
        
        // With nothing pending, saving leaves the tree as it is.
        if (deletedListTT.size() > 0)
        {
            JSONObject currentTable = ttreeControl.getSelectedTable();
           
            if (currentTable != null)
            {
                // Selects the parent of the current table and repopulates it at its stored page,
                // so the tree shows the ancestor level after the deletions.
                Object ancestorIndex = currentTable.get("ancestorindex");
                Object ancestorKey = currentTable.get("ancestor"); 
                if(ancestorIndex != null && ancestorKey != null)
                {
                    ttreeControl.selectNode(ancestorIndex.toString(), ancestorKey.toString());
                    JSONObject jsonobject = ttreeControl.getSelectedTable();
                    if(jsonobject != null)
                     ttreeControl.popTable(jsonobject, (Integer)jsonobject.get("pageindex"));
                }
            }
            
            // Queues a full refresh of the build_tree control after the ancestor has been
            // repopulated.
            clientSession.queueEvent(new WebClientEvent("refreshtree", "build_tree", "refreshall", clientSession));
            
            deletedListTT.clear();
        }
    }
    
    @Override
    public void rowFetchEvent(JSONObject table, MboRemote mbo, JSONObject row)
    {
        String icon;
        try
        {
            // A non-empty icon on the related build item is attached to the row under the
            // buildItemIcon event key.
            icon = mbo.getString("plusacmbuilditem.icon");
            if( icon != null && !icon.equals("") ) {
                ttreeControl.setDataForEventKey(table, row, "buildItemIcon", icon);
            }
            
            // The id is turned back into its decimal string to match the keys stored by
            // handleRowIconClick, so a marked row stays grey after paging or refiltering. Lookup
            // failures are only printed.
            Long uniueid = new Long(mbo.getUniqueIDValue());
            if (deletedListTT.get(uniueid.toString()) != null)
            {
                row.put("deleted", true);
                row.put("fgcolor", "gray");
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
     * Sets every toolbar icon whose event key differs from key back to its off image and tooltip,
     * and for each such icon removes the first qbe on the indicator column. With a null key, as
     * from expandAll and the filter methods, every icon with an event key is reset.
     */
    private void resetOtherButtons(JSONObject table, String key)
    {
        JSONArray toolbar = (JSONArray) table.get("icons");
        for (int i = 0; i < toolbar.size(); i++)
        {
            JSONObject item = (JSONObject) toolbar.get(i);
            String eventkey = (String) item.get("eventkey");
            if ((eventkey != null) && (!eventkey.equals(key)))
            {
                String offtooltip = clientSession.getMaxMessage("plusavtreemsg", "showNonTrack").getMessage();
                String snoffooltip = clientSession.getMaxMessage("plusavtreemsg", "showSoftware").getMessage();
                // showNonTrack gets the non-tracked off image and tooltip; any other key gets the
                // software ones.
                String defimgname = eventkey.equals("showNonTrack") ? "tablebtn_nontrackeditem-off.gif" :  "tablebtn_software-off.gif";
                String defofftooltip = eventkey.equals("showNonTrack") ? offtooltip : snoffooltip;
                item.put("src", defimgname);
                item.put("tooltip", defofftooltip);
                JSONArray qbes = (JSONArray) table.get("qbes");
                for (int jj = 0; jj < qbes.size(); jj++)
                {
                    JSONObject qbe = (JSONObject) qbes.get(jj);
                    String searchCol = (String) qbe.get("dataattribute");

                    if (searchCol.equalsIgnoreCase("indicator"))
                    {
                        // Stops at the first match, so each reset icon removes at most one
                        // indicator filter.
                        qbes.remove(jj);
                        break;
                    }

                }
            }
        }
    }
    
    /**
     * Toggles the non-tracked icon named by key, rebuilds the indicator filter, then repopulates
     * the table at its current page.
     */
    private void updateShowNonTrack(JSONObject table, String key, String offimgname, String onimgname, String searchcol, String offtooltip, String ontooltip)
    {
        String filter = null;
        
        String indicator = "N";
        
        try {
            // Converts the internal indicator N to its external value in the PLUSACMINDICATOR
            // domain; on failure the internal N is kept and the error is only printed.
            indicator = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PLUSACMINDICATOR", "N", getMbo());
        }
        catch(Exception ex) {
            
            ex.printStackTrace();
        }
        
        JSONArray toolbar = (JSONArray) table.get("icons");
        for (int i = 0; i < toolbar.size(); i++)
        {
            JSONObject item = (JSONObject) toolbar.get(i);
            String eventkey = (String) item.get("eventkey");
            String imagename = (String) item.get("src");
            // With the icon off, filter becomes empty, the tooltip becomes the hide text and the
            // image turns on. With the icon on, filter becomes != plus the external N and the
            // image turns off. The loop breaks at the icon matching key, so these values are that
            // icon's.
            filter = imagename.equals(offimgname) ? "" : "!="+indicator;
            String newofftooltip = imagename.equals(offimgname) ? ontooltip : offtooltip;
            imagename = imagename.equals(offimgname) ? onimgname : offimgname;
            if (eventkey.equalsIgnoreCase(key))
            {
                item.put("src", imagename);
                item.put("tooltip", newofftooltip);
                break;
            }
        }
        // Any existing indicator filter is dropped first, so turning the icon on leaves no
        // indicator filter and turning it off adds exactly one.
        JSONArray qbes = (JSONArray) table.get("qbes");
        for (int i = 0; i < qbes.size(); i++)
        {
            JSONObject qbe = (JSONObject) qbes.get(i);
            String searchCol = (String) qbe.get("dataattribute");
            if (searchCol.equalsIgnoreCase(searchcol))
            {
                qbes.remove(i);
                break;
            }
        }
        if ((filter != null) && (!filter.equals("")))
        {
            JSONObject newqbe = new JSONObject();
            newqbe.put("dataattribute", searchcol);
            newqbe.put("filter", filter);
            qbes.add(newqbe);
        }
        
        // pageindex must be an Integer in the table; popTable refetches that page with the new
        // qbes, and any failure is only printed.
        int pageindex = ((Integer) table.get("pageindex")).intValue();
        try
        {
            ttreeControl.popTable(table, pageindex);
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
     * Same toggle as updateShowNonTrack, except that turning the icon on filters the indicator
     * column to the software values and turning it off removes the filter.
     */
    private void updateShowSoftware(JSONObject table, String key, String offimgname, String onimgname, String searchcol, String offtooltip, String ontooltip)
    {
        String filter = null;
        
        String indicators = "W";
        
        try {
            // Every external value of the internal W indicator is joined with comma and space, so
            // two values A and B give the filter "A, B". On failure the filter falls back to the
            // internal W.
            String extIndicators[] = MXServer.getMXServer().getMaximoDD().getTranslator().getExternalValues("PLUSACMINDICATOR", "W", getMbo());
            List list = Arrays.asList(extIndicators);
            StringBuilder ind = new StringBuilder();
            Iterator iter = list.iterator();
            
            while(iter.hasNext())
            {
                ind.append((String)(iter.next()));
                
                if(iter.hasNext())
                    ind.append(", ");
            }
                            
            indicators = ind.toString();            
        }
        catch(Exception ex) {
            
            ex.printStackTrace();
        }
        
        JSONArray toolbar = (JSONArray) table.get("icons");
        for (int i = 0; i < toolbar.size(); i++)
        {
            JSONObject item = (JSONObject) toolbar.get(i);
            String eventkey = (String) item.get("eventkey");
            String imagename = (String) item.get("src");
            // Going from off to on sets filter to the joined values; going from on to off sets it
            // empty, which only removes the old filter below.
            filter = imagename.equals(offimgname) ? indicators : "";
            String newofftooltip = imagename.equals(offimgname) ? ontooltip : offtooltip;
            imagename = imagename.equals(offimgname) ? onimgname : offimgname;
            if (eventkey.equalsIgnoreCase(key))
            {
                item.put("src", imagename);
                item.put("tooltip", newofftooltip);
                break;
            }
        }
        JSONArray qbes = (JSONArray) table.get("qbes");
        for (int i = 0; i < qbes.size(); i++)
        {
            JSONObject qbe = (JSONObject) qbes.get(i);
            String searchCol = (String) qbe.get("dataattribute");
            if (searchCol.equalsIgnoreCase(searchcol))
            {
                qbes.remove(i);
                break;
            }
        }
        if ((filter != null) && (!filter.equals("")))
        {
            JSONObject newqbe = new JSONObject();
            newqbe.put("dataattribute", searchcol);
            newqbe.put("filter", filter);
            qbes.add(newqbe);
        }
        
        int pageindex = ((Integer) table.get("pageindex")).intValue();
        try
        {
            ttreeControl.popTable(table, pageindex);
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
    
    @Override
    public JSONObject tableFetchEvent(JSONObject table)
    {
        JSONArray qbes = (JSONArray)table.get("qbes");
        
        // Only a table with no qbes at all gets the defaults: indicator not the external N, and
        // lcn not null. A table still holding any filter, such as lcn alone after the non-tracked
        // toggle is turned on, is left as it is.
        if(qbes.size() == 0)
        {
            String indicator = "N";
            
            try {
                indicator = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PLUSACMINDICATOR", "N", getMbo());
            }
            catch(Exception ex) {
                
                ex.printStackTrace();
            }
            
            JSONObject qbe = new JSONObject();
            qbe.put("dataattribute", "indicator");
            qbe.put("filter", "!="+indicator);
            
            qbes.add(qbe);
            
            qbe = new JSONObject();
            qbe.put("dataattribute", "lcn");
            qbe.put("filter", "!=null");
            
            qbes.add(qbe);            
        }
        
        return table;
    }
    
    
    @Override
    public MboRemote setSelectedNode(String rootssId, String note) throws MXApplicationException
    {
        MboRemote mbo = super.setSelectedNode(rootssId, note);
        try
        {
            // A null node from the base selection is returned without touching the model.
            if(mbo == null)
            {
                return mbo;
            }
            // The model is told which build is current, unless this is the
            // PlusACMXItemTableTreeBean subclass. A RemoteException is reported as an application
            // error.
            if(!(this instanceof PlusACMXItemTableTreeBean))
            {
                MboRemote parentMbo = mbo.getOwner();
                // Only a node of the concrete build class whose owner is of the concrete model
                // class becomes the model's current build.
                if((parentMbo != null) && (mbo != null) && (mbo instanceof PlusACMBuild) && (parentMbo instanceof PlusACMModel))                
                {
                    ((PlusACMModelRemote) parentMbo).setCMBuild(mbo);
                }
            }
            
            return mbo;
        }
        catch(RemoteException re)
        {
            throw new MXApplicationException("system", "unknownerror");
        }
    }
    
    @Override
    public void expandAll(JSONObject table) throws RemoteException, MXException
    {
        // With a null key, every toggle icon is reset and its indicator filter dropped before
        // expanding, so icons and qbes agree afterwards.
        resetOtherButtons(table, null);
        super.expandAll(table);
    }
    
    @Override
    public void filterAllChildren(JSONObject ttable, JSONArray children, ServletRequest request) throws RemoteException, MXException
    {
        // Same reset as expandAll, before all children are filtered.
        resetOtherButtons(ttable, null);
        super.filterAllChildren(ttable, children, request);
    }    
    
    @Override
    public void filterSet(JSONArray qbes, MboSetRemote tMboSet, ServletRequest request) throws RemoteException, MXException
    {
        // Only TEXT qbes with a data attribute are applied, and the value comes from the request
        // parameter named after that attribute, not from the qbe.
        int size = qbes.size();
        for (int i = 0; i < size; i++)
        {
            JSONObject qbe = (JSONObject) qbes.get(i);
            String dataattribute = (String) qbe.get("dataattribute");
            String type = (String) qbe.get("type");
            if ((dataattribute != null) && (!dataattribute.equals("")) && (type.equalsIgnoreCase("TEXT")))
            {
                // A dotted path is always treated as a database attribute; a plain name is applied
                // only when the set's attribute is persistent.
                boolean isdeepPath = dataattribute.indexOf('.') > -1;
                
                boolean isDB = isdeepPath ? true : tMboSet.getMboSetInfo().getAttribute(dataattribute).isPersistent();
                
                String filter = request.getParameter(dataattribute);
                
                // a part number in braces after the name filters on the catalog part
                if(dataattribute.equalsIgnoreCase("plusacmbuilditem.name") && filter != null && !filter.equals(""))
                {
                    // Example: "Pump {P-100}" gives part P-100 and name "Pump", as does
                    // "Pump{P-100}". "{P-100}" leaves an empty name. A "}" before the "{" leaves
                    // the filter as typed.
                    int ind1 = filter.indexOf("{");
                    int ind2 = filter.indexOf("}");
                    
                    // ind2 > ind1 also requires a closing brace after the opening one. An empty
                    // pair, as in "Pump {}", sets no part filter but still cuts the name to
                    // "Pump".
                    if(ind1 > -1 && ind2 > ind1)
                    {
                    String partno = filter.substring(ind1+1, ind2);
                    filter = ind1>0 ? filter.substring(0, ind1).trim() : "";
                    
                    if(!partno.equals(""))
                        tMboSet.setQbe("PLUSACMBUILDITEM.PLUSACMXCAT.PLUSACACAT.part", partno );
                    }
                }
                
                
                
                // A filter that held only a braced part is now empty, so it adds no name filter.
                if ((filter != null) && (!filter.equals("")) && (isDB))
                {
                    tMboSet.setQbe(dataattribute, filter);
                }
            }
        }
    }
    
    @Override
    public void filterPage(JSONObject ttable, JSONArray children, ServletRequest request) throws RemoteException, MXException
    {
        // Same reset as expandAll, before the page is filtered.
        resetOtherButtons(ttable, null);
        super.filterPage(ttable, children, request);
    }
}
