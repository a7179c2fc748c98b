/*
 * Results-list bean whose installRemoveAction forwards to the current app's bean, cast to
 * PlusALogBkAppBean, and returns its result code unchanged.
 */
package psdi.plusa.webclient.beans.plusalogbk;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.ResultsBean;

public class PlusALogBkResultsBean extends ResultsBean
{

  public PlusALogBkResultsBean() {
  }
  
  // delegates to the log book app bean
  public int installRemoveAction() throws MXException, RemoteException {
      return ((PlusALogBkAppBean) clientSession.getCurrentApp().getAppBean()).installRemoveAction();
  }
  
}
