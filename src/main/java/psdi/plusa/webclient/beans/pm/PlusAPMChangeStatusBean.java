/*
 * Runs a status change for the parent PM. When that change takes a pending-revision PM to active,
 * the revision's status history is carried over to the original PM. Both statuses are translated
 * to internal values through the PM's status list before the base execute runs. validate is empty,
 * so this dialog adds no checks of its own.
 */
package psdi.plusa.webclient.beans.pm;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.app.pm.PlusAPMRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAPMChangeStatusBean extends DataBean
{

    public void validate()
    {   
    }
    
     public int execute() throws MXException, RemoteException
     {     
       PlusAPMRemote parentPM = (PlusAPMRemote)parent.getMbo();
       // The parent's status is read before super.execute changes it; read afterwards, it would no
       // longer show PNDREV.
       String parentStatus = ((Mbo)parentPM).getTranslator().toInternalString(parentPM.getStatusListName(),parentPM.getString("status")); 
       String nextStatus = ((Mbo)parentPM).getTranslator().toInternalString(parentPM.getStatusListName(),this.getMbo().getString("status")); 
           
       super.execute();

       
       // The source PM was in PENDING REVISION status and is now active. The original
       // PM's status history is replaced by this revision's history, which is moved
       // to the original PM number.
       //
       if (parentStatus.equals("PNDREV") && nextStatus.equals("ACTIVE"))
       {
           
           // The parent is saved first, so the new status is stored before any history rows are
           // moved.
           parent.save();
              
           PlusAPMRemote appPM = (PlusAPMRemote) parentPM.getMboSet("PLUSAORIGPM").getMbo(0);
           if (appPM != null)
           {
               long muid = appPM.getUniqueIDValue();

               parent.getMboForUniqueId(muid);

               MboSetRemote hist = appPM.getMboSet("PLUSAPMSTATUS");
              
               if (hist != null)
               {
                   // The deletion of the original PM's history is saved before the revision's rows
                   // are renumbered.
                   hist.deleteAll();
               }
               hist.save();
              
               hist = parentPM.getMboSet("PLUSAPMSTATUS");
               
               MboRemote newValue = null;
               if (hist != null)
               {
                 int i=0;  
                 // Walks the revision's history rows by index until getMbo returns null past the
                 // last row, giving each one the original PM number.
                 while ((newValue = hist.getMbo(i)) != null)
                 {
                     newValue.setValue("pmnum",appPM.getString("pmnum"));
                     i++;
                 }                 
                 hist.save();
               }
                
                
            }
        }   
        

                
        return EVENT_HANDLED; 
     }
}
