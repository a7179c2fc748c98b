/*
 * Backs an export dialog whose data set is a non-persistent export set. initialize passes the
 * current project's NAME to that set before the standard setup runs. execute runs pre-save checks,
 * fires the script "NP execute" event, runs the set's own execute, shows any warnings, and then
 * hands control to the parent bean if there is one.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.script.ScriptCache;
import com.ibm.tivoli.maximo.script.ScriptUtil;
import com.ibm.tivoli.maximo.skd.app.virtual.SKDExportPDFSetRemote;

import java.rmi.RemoteException;

import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class SKDExportPDFBean extends DataBean
{

   public SKDExportPDFBean()
   {
   }

   protected void initialize() throws MXException, RemoteException
   {
      // only pass the project name when not on the list tab
      if (mboSetRemote != null && !app.onListTab())
      {
         // The cast relies on the bean's set implementing SKDExportPDFSetRemote; the name is read
         // from the app bean's current record.
         SKDExportPDFSetRemote skdExportPDFSet = (SKDExportPDFSetRemote) mboSetRemote;
         skdExportPDFSet.setProjectName(app.getAppBean().getMbo().getString("NAME"));
      }

      // Called after the name is set, so the base initialization already sees it.
      super.initialize();
   }
   
   public synchronized int execute() throws MXException, RemoteException
   {
       if(this.mboSetRemote != null){

           String eventType = clientSession.getCurrentEventHandler().getType();
           // For dialog events, record-lock checks are switched off on the current record so the
           // dialog can act on it.
           if (eventType != null && eventType.equalsIgnoreCase("dialog") && getMbo() != null)
               getMbo().setIgnoreRecordLockCheck(true);

           if(mboSetRemote instanceof NonPersistentMboSetRemote){
          
               preSaveChecks();
           

               // Fire NPexecute events
               ScriptCache scrCache = null;
               try {
                   scrCache = ScriptCache.getInstance();
               }
               catch (Exception e){
                   // A failure to get the script cache is only logged; the export still runs
                   // without firing the script event.
                   ScriptUtil.getLogger().error(e.getMessage(),e);
               }
               if ( scrCache != null){
                   scrCache.fireNPExecuteEvent((NonPersistentMboSet)this.mboSetRemote );
               }
           
               ((NonPersistentMboSetRemote)mboSetRemote).execute();
               clientSession.addMXWarnings(mboSetRemote.getWarnings());
           
               // When nested, the parent's execute result is returned so the parent commits too.
               if(this.parent != null)
                   return this.parent.execute();
           }
       }
       // Also reached when the set is null or not non-persistent, in which case nothing is
       // executed.
       return EVENT_HANDLED;
   }
}
