/*
 * Handles the query rows of a scheduler project. Adding or selecting a query goes through similar
 * checks: only the project's creator may do it, some query relations are read-only on approved or
 * snapshot projects, and location-activity queries need a system id. skdquickquerybuilder turns
 * the query's data source into a quick-query event for the app. The clear actions empty a query's
 * stored conditions and the rows built from them.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class SKDQueryDataBean extends DataBean{
    public SKDQueryDataBean(){
    }

    public int addrow() throws MXException{
        
        // All checks run before super.addrow, so a failed check throws and no row is added.
        try{
            MboRemote appMbo = app.getAppBean().getMbo(); 
            String userName = appMbo.getUserInfo().getUserName();
            // Ownership is checked against the createby of the app record; the message names that
            // creator, wrapped for bidirectional text when enabled.
            if(!appMbo.getString("createby").equals(userName)) {
                Object[] param = {appMbo.getString("createby")};
                if (BidiUtils.isBidiEnabled()) {
                  param[0] = BidiUtils.buildAndPush(getMboName(), "createby", (String) param[0], getMXSession().getUserInfo().getLangCode());
                }
                throw new MXApplicationException("scheduler","skdquery_cannotadd", param);
            }
           

            if(getMboSet().getRelationName().equalsIgnoreCase("SKDACTQUERY") || getMboSet().getRelationName().equalsIgnoreCase("SKDASSETLOCQUERY") || appMbo.getBoolean("snapshot")) {
            		Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
	                // For SKDACTQUERY and SKDASSETLOCQUERY rows, status is compared by its
	                // internal SCHDSTATUS value, so a translated display value of APPR still
	                // counts. A snapshot project is refused whatever the relation or status.
	                if((translate.toInternalString("SCHDSTATUS", appMbo.getString("status"))).equalsIgnoreCase("APPR") || appMbo.getBoolean("snapshot")){
	                  throw new MXApplicationException("scheduler","skdquery_readonly");
	                }
            }

            if(getMboSet().getRelationName().equalsIgnoreCase("SKDLOCACTQUERY")){
                // A null or empty systemid stops an SKDLOCACTQUERY row from being added.
                if (appMbo.getString("systemid") == null || appMbo.getString("systemid").equals("")) {
                  throw new MXApplicationException("scheduler", "systemisnotset");
                }  
            }       
            super.addrow();
    
        }catch(RemoteException e){
            handleRemoteException(e);            
        }
        return EVENT_HANDLED;
        
    }
    
    
    public int selectquery()throws MXException,RemoteException{
        MboRemote appMbo = app.getAppBean().getMbo();
        String userName = appMbo.getUserName();
        String createdBy = appMbo.getString("CREATEBY");
        WebClientEvent event = clientSession.getCurrentEvent();
        // Unlike addrow, every MXException here, these checks included, is shown in a message box
        // and reported as handled instead of propagating.
        try{
			if(getMboSet().getRelationName().equalsIgnoreCase("SKDLOCACTQUERY")){
				if (appMbo.getString("systemid") == null || appMbo.getString("systemid").equals("")) {
					throw new MXApplicationException("scheduler", "systemisnotset");
				}  
			}
            if(!userName.equals(createdBy)) {
                Object[] param = {createdBy};
                if (BidiUtils.isBidiEnabled()) {
                  param[0] = BidiUtils.buildAndPush(getMboName(), "CREATEBY", (String) param[0], getMXSession().getUserInfo().getLangCode());
                }
                throw new MXApplicationException("scheduler","skdquery_cannotcopy", param);
            }
             
            // Here only SKDACTQUERY rows, or any query of a snapshot project, face the
            // approved-status check.
            if((getMboSet().getRelationName().equalsIgnoreCase("SKDACTQUERY")) || appMbo.getBoolean("snapshot")){
              Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
              if((translate.toInternalString("SCHDSTATUS", appMbo.getString("status"))).equalsIgnoreCase("APPR") || appMbo.getBoolean("snapshot")) {
                throw new MXApplicationException("scheduler","skdquery_readonly");
              }
            }


        }catch (MXException e) {
            clientSession.showMessageBox(event,e);
            return EVENT_HANDLED;
        }

            // 2 is returned only when every check passes.
            return 2;
    }

    public int define_wo_qry() throws MXException, RemoteException
    {
        // An empty query set raises no_asset_query; otherwise the same 2 as selectquery is
        // returned.
        if(getMboSet().isEmpty()) 
            throw new MXApplicationException("scheduler", "no_asset_query");
        else 
            return 2;
    }
    public int skdquickquerybuilder() throws MXException, RemoteException
    {
        // When there is no current query row, nothing is queued.
        MboRemote skdQueryMbo = getMboSetRemote().getMbo();
        MboRemote skdProject = app.getAppBean().getMbo();
        // useWith matters only for AMCREW. quickquery_amcrew is queued when skdobjectname is
        // SKDAVAILABILITY, or when usewith is CGRPASSIGN and skdobjectname is SKDACTIVITY; every
        // other AMCREW query gets quickquery_amcrew_avl.
        String useWith = skdProject.getString("USEWITH");
        if(skdQueryMbo != null) {
            String datasrcname = skdQueryMbo.getString("objectname");
            // A blank objectname raises specifydatasource before any event is queued.
            if(datasrcname.equals(""))
                throw new MXSystemException("scheduler", "specifydatasource");
            // Each data source maps, case-insensitively, to one quick-query event for the app; an
            // unlisted name queues nothing. For LABOR, SKDAVAILABILITY gives quickquery_labor and
            // anything else gives quickquery_labor_avl. For ASSET, SKDAVAILABILITY gives
            // quickquery_asset_avl and anything else gives quickquery_asset. For TOOLITEM, the
            // SKDRESQUERY relation gives quickquery_toolitem and any other relation gives
            // quickquery_toolitem_res.
            if(datasrcname.equalsIgnoreCase("LOCATIONS"))
                clientSession.queueEvent(new WebClientEvent("quickquery_location", app.getId(), null, clientSession));
            else
            if(datasrcname.equalsIgnoreCase("WORKORDER"))
                clientSession.queueEvent(new WebClientEvent("quickquery_wo", app.getId(), null, clientSession));
            else
            if(datasrcname.equalsIgnoreCase("WOCHANGE"))
                clientSession.queueEvent(new WebClientEvent("quickquery_change", app.getId(), null, clientSession));
            else
            if(datasrcname.equalsIgnoreCase("WOACTIVITY"))
                clientSession.queueEvent(new WebClientEvent("quickquery_activity", app.getId(), null, clientSession));
            else
            if(datasrcname.equalsIgnoreCase("WORELEASE"))
                clientSession.queueEvent(new WebClientEvent("quickquery_release", app.getId(), null, clientSession));
            else
            if(datasrcname.equalsIgnoreCase("PM"))
                clientSession.queueEvent(new WebClientEvent("quickquery_pm", app.getId(), null, clientSession));
            else
            if(datasrcname.equalsIgnoreCase("AMCREWT"))
                clientSession.queueEvent(new WebClientEvent("quickquery_amcrewt", app.getId(), null, clientSession));
            else
            if(datasrcname.equalsIgnoreCase("AMCREW"))
                if(!skdQueryMbo.getString("skdobjectname").equalsIgnoreCase("SKDAVAILABILITY") && (useWith == null || !useWith.equalsIgnoreCase("CGRPASSIGN") || !skdQueryMbo.getString("skdobjectname").equalsIgnoreCase("SKDACTIVITY")))
                    clientSession.queueEvent(new WebClientEvent("quickquery_amcrew_avl", app.getId(), null, clientSession));
                else
                    clientSession.queueEvent(new WebClientEvent("quickquery_amcrew", app.getId(), null, clientSession));
            else
            if(datasrcname.equalsIgnoreCase("LABOR"))
                if(skdQueryMbo.getString("skdobjectname").equalsIgnoreCase("SKDAVAILABILITY"))
                    clientSession.queueEvent(new WebClientEvent("quickquery_labor", app.getId(), null, clientSession));
                else
                    clientSession.queueEvent(new WebClientEvent("quickquery_labor_avl", app.getId(), null, clientSession));
            else
            if(datasrcname.equalsIgnoreCase("CRAFT"))
                clientSession.queueEvent(new WebClientEvent("quickquery_craft", app.getId(), null, clientSession));
            else
            if(datasrcname.equalsIgnoreCase("ASSET"))
                if(skdQueryMbo.getString("skdobjectname").equalsIgnoreCase("SKDAVAILABILITY"))
                    clientSession.queueEvent(new WebClientEvent("quickquery_asset_avl", app.getId(), null, clientSession));
                else
                    clientSession.queueEvent(new WebClientEvent("quickquery_asset", app.getId(), null, clientSession));
            else
            if(datasrcname.equalsIgnoreCase("TOOLITEM"))
                if(getMboSet().getRelationName().equalsIgnoreCase("SKDRESQUERY"))
                    clientSession.queueEvent(new WebClientEvent("quickquery_toolitem", app.getId(), null, clientSession));
                else
                    clientSession.queueEvent(new WebClientEvent("quickquery_toolitem_res", app.getId(), null, clientSession));
        }
        return EVENT_HANDLED;
    }
    public int skdprojectassetsclear() throws MXException, RemoteException
    {
        DataBean mboDataBean;
        mboDataBean = this;
        // Nulling both where clauses and clearing the read-only flag on whereclause lets the user
        // enter a new condition.
        mboDataBean.getMbo().setValueNull("whereclause", 11L);
        mboDataBean.getMbo().setValueNull("listwhere", 11L);
        mboDataBean.getMbo().setFieldFlag("whereclause", MboConstants.READONLY, false);
        mboDataBean.refreshTable();
        // Related SKDPROJECTASSTS rows with the same name, objectname and queryname as this query
        // are deleted too.
        getMbo().getMboSet("$skdprojectAssets", "SKDPROJECTASSTS", "name=:name and objectname=:objectname and queryname=:queryname").deleteAll(11L);
        return EVENT_HANDLED;
    }
    public int skdprojectlocsclear() throws MXException, RemoteException
    {
        DataBean mboDataBean;
        mboDataBean = this;
        mboDataBean.getMbo().setValueNull("whereclause", 11L);
        mboDataBean.getMbo().setValueNull("listwhere", 11L);
        mboDataBean.getMbo().setFieldFlag("whereclause", MboConstants.READONLY, false);
        mboDataBean.refreshTable();
        // Clears the same fields and deletes the same SKDPROJECTASSTS rows as
        // skdprojectassetsclear.
        getMbo().getMboSet("$skdprojectAssets", "SKDPROJECTASSTS", "name=:name and objectname=:objectname and queryname=:queryname").deleteAll(11L);
        return EVENT_HANDLED;
    }
    public int skdqueryobjectsclear() throws MXException, RemoteException
    {
        DataBean mboDataBean;
        mboDataBean = this;
        // Only listobject is nulled here, and every related SKDPROJECTOBJ row is deleted.
        mboDataBean.getMbo().setValueNull("listobject", 11L);
        mboDataBean.refreshTable();
        getMbo().getMboSet("SKDPROJECTOBJ").deleteAll(11L);
        return EVENT_HANDLED;
    }
   
}
