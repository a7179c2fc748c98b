/*
 * Fills a selection list of LMOs from the grandparent bean's record set. When the dialog's action
 * fires, it hands that list to the parent bean's set so the chosen entries are added. The
 * LMOIMTABLE set does both steps itself, through fillData and fillParent.
 */
package psdi.webclient.beans.im;

import java.rmi.RemoteException;

import psdi.iface.app.im.LmoImTableSetRemote;
import psdi.iface.mic.MicUtil;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.logging.MXLogger;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

/**
 *  Bean for selecting LMOs to add to an IM record.
 */
public class LmoSelectBean extends DataBean
{
  /**
   * Set built by getMboSetRemote; callMethod needs getMboSetRemote to have filled it first.
   */
  LmoImTableSetRemote cols = null;
  public static final MXLogger INTEGRATIONLOGGER = MicUtil.INTEGRATIONLOGGER;

  protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
  {
    if (INTEGRATIONLOGGER.isDebugEnabled())
    {
      INTEGRATIONLOGGER.debug("Entering LmoSelectBean.getMboSetRemote() with parent " +
        parent.getMboName() + " and grandparent " + parent.getParent().getMboName());
    }

    MXSession session = this.getMXSession();
    if (session == null)
    {
       return null;
    }

    cols = (LmoImTableSetRemote) session.getMboSet("LMOIMTABLE");
    // fillData receives the whole grandparent set, not only its current record.
    cols.fillData(parent.getParent().getMboSet());

    if (INTEGRATIONLOGGER.isDebugEnabled())
    {
      INTEGRATIONLOGGER.debug("Leaving LmoSelectBean.getMboSetRemote() with " + cols.count() + " LMOs.");
    }

    return cols;
  }

  public int callMethod(WebClientEvent event) throws MXException, RemoteException
  {
    if (INTEGRATIONLOGGER.isDebugEnabled())
    {
      INTEGRATIONLOGGER.debug("Entering LmoSelectBean.callMethod().");
    }

    cols.fillParent(parent.getMboSet());
    // After fillParent changes the parent set, the structure event and the table refresh make the
    // new rows appear.
    structureChangedEvent(this);
    parent.refreshTable();

    if (INTEGRATIONLOGGER.isDebugEnabled())
    {
      INTEGRATIONLOGGER.debug("Leaving LmoSelectBean.callMethod().");
    }
      
    return EVENT_HANDLED;
  }

}
