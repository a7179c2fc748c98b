/*
 * Keeps the actions table in step with the current problem row. On initialize, and whenever a row
 * is highlighted, it passes that row's ticketuid to the actions bean's filterActionTable. That
 * method narrows the actions to those whose plusaproblemticketuid matches and refreshes the table.
 * A new problem row takes the trip number of its owner when the owner is a log entry.
 */
package psdi.plusa.webclient.beans.plusalogbk;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusa.app.plusalogs.PlusALogEntry;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Extends the DataBean so that selecting a different problem from the logbk
 * will cause the action table to refresh so that the actions of the
 * selected problem are displayed.
 *
 */

public class PlusALogBkProblemDataBean extends DataBean {

       /**
        * Looked up from the app's actions_table bean on first use and kept once found; while it is
        * null, the lookup is repeated on each refresh.
        */
       private PlusALogBkActionDataBean actDB = null;

       public PlusALogBkProblemDataBean()
       {       
       }
       
       public synchronized void dataChangedEvent(DataBean sender)
       {
              super.dataChangedEvent(sender);
              
       }
       
       public int highlightrow(int newrow) throws MXException
       {
              // The superclass moves to the new row first, so getMbo() in refreshActionTable reads
              // the newly highlighted problem.
              int rc = super.highlightrow(newrow);
              
              refreshActionTable();
              
              return rc;
       }
       
       @Override
       protected void initialize() throws MXException, RemoteException
       {
              super.initialize();
              refreshActionTable();
       }
       
       private void getActionsBean()
       {
              if(actDB == null)
              {
                     actDB = (PlusALogBkActionDataBean) app.
                                  getDataBean("actions_table");
              }
       }
       
       private void refreshActionTable()
       {
              // Remote and Maximo exceptions are printed and swallowed, so a failed refresh is not
              // reported to the user and does not stop highlighting or initialization.
              try{
                     /* Cast databean*/ 
                     getActionsBean();
                     MboRemote mbo = this.getMbo();
                     /* Check for valid Mbo */
                     if(mbo != null){
                           /* filter actions table */
                           actDB.filterActionTable(mbo.getLong("ticketuid"));
                     }
              }catch(RemoteException e){
                     e.printStackTrace();
              }catch (MXException e){
                     e.printStackTrace();
              }
       }

       @Override
       public int addrow() throws MXException {
          super.addrow();
          
          try {
             MboRemote logb = getMbo();
             if(logb != null) {
                // plusatripnum is copied only when the new row's owner is a PlusALogEntry; with
                // any other owner, or none, it stays unset.
                MboRemote tripMbo = logb.getOwner();
                if(tripMbo != null && tripMbo instanceof PlusALogEntry) {
                   logb.setValue("plusatripnum",tripMbo.getString("tripnum"));
                }
             }
          }
          catch (RemoteException e) {
             e.printStackTrace();
          }
          // Returns EVENT_HANDLED whatever the superclass returned.
          return(EVENT_HANDLED);
       }
}
