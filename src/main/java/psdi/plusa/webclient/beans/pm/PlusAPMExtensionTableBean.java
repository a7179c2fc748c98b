/*
 * Guards the PM extensions table. A row may be marked deleted only while its status is the display
 * form of DRAFT. A row may be added only when the parent PM has no unsaved changes and is ACTIVE,
 * and the new row then takes the PMNUM of its owner. Remote errors are rethrown as unchecked
 * exceptions.
 */
package psdi.plusa.webclient.beans.pm;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAPMExtensionTableBean extends DataBean{
    
    public int toggledeleterow() throws MXException {
      try   {
            String status = getMbo().getString("status");
            // DRAFT is converted to its display form so that it can be compared with the status
            // string as it is read from the row.
            String draft = ((Mbo)getMbo()).getTranslator().toExternalDefaultValue("PLUSAPMEXTSTATUS", "DRAFT",getMbo());            
            if (!status.equals(draft)) {
              throw new MXApplicationException("doclink", "cannotdelete");
              }
          }
      catch(RemoteException r) { throw new RuntimeException(r); }
      
      return super.toggledeleterow();
    }
    
    public int addrow() throws MXException
    {
      try {
            // Each check throws its own message when it fails, and a return of 1 would end the
            // event without adding a row.
            if(needssave() == 1) {
                return EVENT_HANDLED;
            }
            if(isPMActive() == 1) {
                return EVENT_HANDLED;
            }  
          }
      catch(RemoteException r) { throw new RuntimeException(r); }
      int retval = super.addrow();
      try {
        // After super.addrow the new row is the current row, so the PM number is copied onto that
        // row from its owner.
        getMbo().setValue("PMNUM",getMbo().getOwner().getString("PMNUM"));
      }
        catch(RemoteException r) { throw new RuntimeException(r); }
      return retval;
    } 
    public int needssave() throws MXException, RemoteException
    {
            if(!parent.getMbo().toBeSaved())
            {
                return 2;
            } else
            {
              throw new MXApplicationException("plusapmextension", "UnsavedNoUsage");
            }
    }
    public int isPMActive() throws MXException, RemoteException
    {
      MboRemote pmMbo = parent.getMbo();
      String pmStatus = pmMbo.getString("STATUS");
      if( "ACTIVE".equals (  ((Mbo)pmMbo).getTranslator().toInternalString("PMSTATUS",pmStatus)  ) )
      {
        return 2; 
      } 
      else {
        throw new MXApplicationException("plusapm", "mustbeactive");
      }

    }
}
