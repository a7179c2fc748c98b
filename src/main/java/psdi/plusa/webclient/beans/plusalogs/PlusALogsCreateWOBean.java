/*
 * Dialog bean with two actions of the same shape: one creates work order tasks and one creates
 * work orders for the selected log problems. Each finds the plusacwo_table bean, or creates it
 * under this bean through PLUSACMWO and resets the app bean, and then checks that rows are
 * selected. The work runs as a long operation through PlusACMSetRemote. Once that has completed,
 * the logprob_table bean is notified and reset, and a dialogok event is queued for the current
 * page.
 */
package psdi.plusa.webclient.beans.plusalogs;

import java.rmi.RemoteException;

import psdi.plusa.app.ticket.PlusACMSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * <p>Bean to cater for Creation of Work Orders from selected Log Problems.
 * If no log problems are selected, a message is shown and nothing is created.
 */
public class PlusALogsCreateWOBean extends DataBean
{

  public PlusALogsCreateWOBean()
  {
  }
  
 
  public int createTasks() throws MXException, RemoteException {
    
    DataBean createWODB = app.getDataBean("plusacwo_table");
    if(createWODB == null) {
       createWODB = new DataBean();
       createWODB.setId("plusacwo_table");
       createWODB.setParent(this,"PLUSACMWO");
       app.getAppBean().reset();
    }
    
    PlusACMSetRemote plusaCreateWOSet = (PlusACMSetRemote)createWODB.getMboSet();
    
    // if nothing is selected then back out   
    if(plusaCreateWOSet.getSelection().size() == 0 && !clientSession.hasLongOpCompleted()) {
      clientSession.showMessageBox(clientSession.getCurrentEvent(), "plusalogs", "logProbSelEmpty", null);
      return EVENT_HANDLED;
    }
    
    // runLongOp is given this bean and the method's own name; task creation runs only when it
    // returns true.
    if (clientSession.runLongOp(this, "createTasks"))
    {        
      plusaCreateWOSet.createWOTasksForLogProb();
    }
    
    if(clientSession.hasLongOpCompleted()) {
      // The problem list is notified of the change and reset after the long operation completes.
      DataBean db = app.getDataBean("logprob_table");
      db.fireDataChangedEvent();
      db.reset();
      clientSession.queueEvent(new WebClientEvent("dialogok", clientSession.getCurrentPageId(), "", clientSession));
    }
    
    return EVENT_HANDLED;
  }
  
  public int createWO() throws MXException, RemoteException {
    
    DataBean createWODB = app.getDataBean("plusacwo_table");
    if(createWODB == null) {
       createWODB = new DataBean();
       createWODB.setId("plusacwo_table");
       createWODB.setParent(this,"PLUSACMWO");
       app.getAppBean().reset();
    }
    
    PlusACMSetRemote plusaCreateWOSet = (PlusACMSetRemote)createWODB.getMboSet();
    
    // if nothing is selected then back out   
    if(plusaCreateWOSet.getSelection().size() == 0 && !clientSession.hasLongOpCompleted()) {
      clientSession.showMessageBox(clientSession.getCurrentEvent(), "plusalogs", "logProbSelEmpty", null);
      return EVENT_HANDLED;
    }
    
    // Same flow as createTasks, calling createWOForLogProb instead.
    if (clientSession.runLongOp(this, "createWO"))
    {        
      plusaCreateWOSet.createWOForLogProb();
    }
    
    if(clientSession.hasLongOpCompleted()) {
      DataBean db = app.getDataBean("logprob_table");
      db.fireDataChangedEvent();
      db.reset();
      clientSession.queueEvent(new WebClientEvent("dialogok", clientSession.getCurrentPageId(), "", clientSession));
    }
    
    return EVENT_HANDLED;
  }
}
