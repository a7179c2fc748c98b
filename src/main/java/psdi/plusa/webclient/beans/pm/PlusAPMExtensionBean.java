/*
 * Returns from a linked application to the calling application and then rebuilds the calling PM's
 * extensions table. Both return actions first run saveYesNoCheck. They then queue an applinkreturn
 * event for the previous app and pop the current one. returnwithvalue also hands the selected row,
 * found by its unique id, back to the calling bean. updatePMExtensionTable collects the unsaved
 * extensions and their meters, resets the table set, and adds copies of them back.
 */
package psdi.plusa.webclient.beans.pm;

import com.ibm.tivoli.maximo.util.mbo.IterableMboSet;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusAPMExtensionBean extends AppBean{
  public PlusAPMExtensionBean() {
  }
  
  /**
  * When user clicks OK on a lookup dialog, save any changes and then
  * return the given selected value.
  *
  * @return event outcome
  */
  public int returnwithvalue() throws MXException, RemoteException
  {
    // The current row's key is read before saveYesNoCheck runs and is then used to find that row
    // in the set.
    long key=getUniqueIdValue();
    if(saveYesNoCheck()){
      AppInstance prevApp = clientSession.getPreviousApp();
      if(prevApp != null) {
        DataBean prevBean = prevApp.getAppLinkBean();
        if(prevBean != null && getMboSet() != null) 
        {
          prevBean.returnLookupValue(mboSetRemote.getMboForUniqueId(key));
          prevBean.setReturnComponentId(null);
          prevBean.setReturnAttribute(null);
        }              
        WebClientEvent event = new WebClientEvent("applinkreturn",prevApp.getId(), null, clientSession);
        clientSession.queueEvent(event);
        clientSession.popApp();
        prevApp.setAppLinkBean(null);   
        
        // The table is rebuilt only after the return event is queued and the app stack is popped.
        updatePMExtensionTable(prevApp);
      }
    }
    return EVENT_HANDLED;
  }
  
  /**
  * When user clicks Cancel on a lookup dialog, just pop the dialog
  * Returns with no value.
  *
  * @return event outcome
  */
  public int returnnovalue() throws MXException
  {
    if(saveYesNoCheck()){
      AppInstance prevApp = clientSession.getPreviousApp();
      if(prevApp != null) {
        prevApp.setAppLinkBean(null);            
        WebClientEvent event = new WebClientEvent("applinkreturn",prevApp.getId(), null, clientSession);
        clientSession.queueEvent(event);
        clientSession.popApp();
        
        updatePMExtensionTable(prevApp);
      }
    }
    return EVENT_HANDLED;
  }
  
  private void updatePMExtensionTable(AppInstance prevApp) throws MXException 
  { 
    try {
      // Nothing is done unless the calling app's main record is based on PM.
      if(!prevApp.getAppBean().getMbo().isBasedOn("PM")){ return; }
      DataBean pmBean = prevApp.getDataBean("planning_extensions_table");
      if(pmBean != null) 
      {
        List<MboRemote> newExtensions = new ArrayList(); //new extensions, re-added after the set is reset
        Map<String, List<MboRemote>> extMeters = new HashMap(); //keys are EXTENSIONNUM, and values are a list of all of the meters associated with the extension specified
        IterableMboSet extSet = new IterableMboSet(pmBean.getMboSet());
        if(extSet.iterator() != null)
        {
          while(extSet.iterator().hasNext())
          {
            MboRemote m = extSet.iterator().next();
            // Only new rows are collected, because rows already saved are read back from the
            // database after the reset below.
            if(m.isNew())  //Select new extensions only
            {
              newExtensions.add(m);
              // Collecting the relevant meters
              if(!m.getMboSet("PLUSAPMEXTMETER").isEmpty()) 
              {
                List<MboRemote> addedMeters = new ArrayList();
                int index = 0;
                // Meters are read by index until getMbo returns null. The index is advanced before
                // each add, so the next pass reads the next row.
                for (MboRemote nm = m.getMboSet("PLUSAPMEXTMETER").getMbo(index); 
                  nm != null; 
                  nm = m.getMboSet("PLUSAPMEXTMETER").getMbo(index)) 
                  { 
                    index++; 
                    addedMeters.add(nm); 
                  }
                  // Meters are keyed by EXTENSIONNUM. If two new extensions share a number, the
                  // later list replaces the earlier one in the map.
                  extMeters.put(m.getString("EXTENSIONNUM"),addedMeters);   //Remembering the meters we need to transfer later
                }
              }
            }
          }
          pmBean.fireChildChangedEvent();
          pmBean.fireDataChangedEvent();
          pmBean.fireStructureChangedEvent();
          // clear and reset drop the unsaved rows from the table set, so the collected extensions
          // are added again below as fresh rows.
          pmBean.getMboSet().clear();
          pmBean.getMboSet().reset();
          if(!newExtensions.isEmpty()) { 
          MboSetRemote dataBeanMboSet = pmBean.getMboSet();
          // These lists decide which fields are copied to each re-added extension and meter;
          // fields not listed keep whatever value the new row is created with.
          String[] headerAttrs = new String[]{"EXTENSIONNUM","PMNUM","SITEID","STATUS","STATUSDATE","CREATEDBY","CREATEDAT","AUTHORIZEDBY","AUTHORIZEDAT","EXTENSIONIMPACT","EXTENDEDBY","FREQUNIT","EXTENDEDDATE","ORIGINALDUEDATE","EXTCOMMENTS","REGULATOR","REGNAME","REGCOMMENTS","REGAPPDATE","ORGID"}; 
          String[] meterAttrs = new String[]{"SITEID","EXTENSIONNUM","PMNUM","METERNAME","EXTENDEDBY","DUECOUNT","UNITSTOGO","ORGID","EXTDUECOUNT","REGNAME","REGULATOR","REGCOMMENTS","REGAPPDATE"};
          for(MboRemote e: newExtensions) 
          {
            List<MboRemote> em = extMeters.get(e.getString("EXTENSIONNUM"));
            MboRemote ne = dataBeanMboSet.add();
            //Copy the header values over to the re-added extension
            for(String x: headerAttrs) { ne.copyValue(e,x,x,11L); ne.validateAttributes(); }
            if(em != null && !em.isEmpty()) 
            {
              for(MboRemote m: em)  
              { 
                MboRemote nem = ne.getMboSet("PLUSAPMEXTMETER").addAtEnd();
                for( String x: meterAttrs) { nem.copyValue(m,x,x, 11L); }
                // Each copied meter is linked to the new extension's own PLUSAPMEXTENSIONID, not
                // to the id of the dropped row.
                nem.setValue("PLUSAPMEXTENSIONID", ne.getString("PLUSAPMEXTENSIONID"), 11L);
              }
            }
          }
        } 
      }
    }
    catch(RemoteException r) { throw new RuntimeException(r); }
  }
}
