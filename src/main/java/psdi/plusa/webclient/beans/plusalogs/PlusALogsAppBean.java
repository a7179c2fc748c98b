/*
 * Before the standard app bean setup, points quick find at a PLUSALOGTRIP set from the session.
 * The set is tagged with the current app id in upper case and limited by appWhere when one is set.
 * A remote failure while applying appWhere goes to handleRemoteException.
 */
package psdi.plusa.webclient.beans.plusalogs;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.AppBean;

public class PlusALogsAppBean extends AppBean
{

  public PlusALogsAppBean()
  {    
  }
  
  @Override
  protected void initialize() throws MXException, RemoteException
  {
     MXSession session = getMXSession();
     if(session != null)
     {
       quickFindRemote = session.getMboSet("PLUSALOGTRIP");       
       quickFindRemote.setApp(clientSession.getCurrentAppId().toUpperCase());
       if(quickFindRemote != null && appWhere != null)
       {
         try
        {
         quickFindRemote.setAppWhere(appWhere);
        }
        catch (RemoteException e)
        {
         this.handleRemoteException(e);
        }
       }
     }
     super.initialize();
  }
  
}
