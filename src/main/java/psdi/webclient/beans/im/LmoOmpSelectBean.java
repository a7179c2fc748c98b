/*
 * Lists the LMOs that are not yet linked to the record held by the grandparent bean. When the
 * dialog's action fires, it adds one row to the parent bean's set for each selected LMO.
 * getMboSetRemote fetches the candidate set from the service registered as "OMP" and keeps it in
 * cols. callMethod then reads the dialog's selection, copies identifying fields from the
 * grandparent record and each LMO into the new rows, and has the UI redraw the parent table. Both
 * methods read parent.getParent(), so the bean must sit two levels below the OMP/IM record.
 */
package psdi.webclient.beans.im;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import psdi.iface.app.lmo.LMOSetRemote;
import psdi.iface.mic.MicUtil;
import psdi.iface.omp.OmpService;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.logging.MXLogger;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

/**
 *	Bean for selecting LMOs to add to an OMP/IM record.
 */
public class LmoOmpSelectBean extends DataBean implements MboConstants
{
  private static final MXLogger INTEGRATIONLOGGER = MicUtil.INTEGRATIONLOGGER;
  /**
   * Holds the candidate LMO set last returned by getMboSetRemote; each call replaces it.
   */
  LMOSetRemote cols = null;

  protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
  {
	if (INTEGRATIONLOGGER.isDebugEnabled())
	{
      INTEGRATIONLOGGER.debug("Entering LmoOmpSelectBean.getMboSetRemote() with parent " +
		parent.getMboName() + " and grandparent " + parent.getParent().getMboName());
    }

    MXSession session = this.getMXSession();
    // Without a session there is nothing to query, so the bean is given no set.
    if (session == null)
    {
       return null;
    }

    // Look up OMP service and get the LMOs not yet associated with the selected OMP/IM
    MXServer mxServer = MXServer.getMXServer();
    OmpService ompService = (OmpService) mxServer.lookup("OMP");
    cols = ompService.getLMOsNotAssociatedWithIMAndOmp(parent.getParent().getMbo());

	if (INTEGRATIONLOGGER.isDebugEnabled())
	{
      INTEGRATIONLOGGER.debug("Leaving LmoOmpSelectBean.getMboSetRemote() with " + cols.count() + " LMOs.");
    }

    return cols;
  }

  public int callMethod(WebClientEvent event) throws MXException, RemoteException
  {
	if (INTEGRATIONLOGGER.isDebugEnabled())
	{
      INTEGRATIONLOGGER.debug("Entering LmoOmpSelectBean.callMethod().");
    }
      
    MboSetRemote parentMbos = parent.getMboSet();
    MboRemote ompImRel = parent.getParent().getMbo();
    Vector selectedMbos = getSelection();
    Enumeration selEnum = selectedMbos.elements();
    MboRemote lmo;
    MboRemote parentMbo = null;
  
    while (selEnum.hasMoreElements())
    {
      lmo = (MboRemote) selEnum.nextElement();
      // A null entry ends the loop at once, so any selected LMOs after it are not added.
      if (lmo == null)
      {
        break;
      }

      lmo.unselect();
      // Each add creates a new row in the parent's set. Picking three LMOs gives three rows that
      // share the same IM name, version and OMP GUID but differ in LMO name and namespace.
      parentMbo = parentMbos.add();
      
      if (INTEGRATIONLOGGER.isDebugEnabled())
      {
        INTEGRATIONLOGGER.debug("Adding " + parentMbo.getName() +
          " to IM: " + ompImRel.getString("imname") + " Version: " + ompImRel.getString("imversion") +
          " for OMP: " + ompImRel.getString("displayname") + " with LMO Name: " + lmo.getString("lmoname") +
          " Namespace: " + lmo.getString("lmonamespace"));
      }
    
      // Populate appropriate fields in the new record.
      parentMbo.setValue("imname", ompImRel.getString("imname"), 11L);
      parentMbo.setValue("imversion", ompImRel.getString("imversion"), 11L);
      parentMbo.setValue("ompguid", ompImRel.getString("ompguid"), 11L);
      
      parentMbo.setValue("lmoname", lmo.getString("lmoname"), 11L);
      parentMbo.setValue("lmonamespace", lmo.getString("lmonamespace"));

      parentMbo.setValue("endpointname", ompImRel.getString("endpointname"), 11L);
      parentMbo.setValue("displayname", ompImRel.getString("displayname"), 11L);
    }

    // Since the selected LMO(s) were added to the OMP/IM record, need to signal events to update the UI
    structureChangedEvent(this);
    // The structure event and refresh run once after the loop, so the parent table is redrawn a
    // single time for the whole batch.
    parent.refreshTable();

	if (INTEGRATIONLOGGER.isDebugEnabled())
	{
      INTEGRATIONLOGGER.debug("Leaving LmoOmpSelectBean.callMethod() with " + selectedMbos.size() + " LMOs selected.");
    }
      
    return EVENT_HANDLED;
  }

}
