package psdi.plusa.webclient.beans.plusazone;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Class that extends the DataBean and saves the status change of a child zone.
 *
 */
public class PlusAZoneChildChangeStatusBean extends DataBean
{
    
   public PlusAZoneChildChangeStatusBean()
   {
   }

   /**
    * Selects and saves the parent's mbo, then refreshes the parent's table.
    */
   @Override
public int execute()
       throws MXException, RemoteException 
   {
        	  MboRemote profibusMts = parent.getMbo();
        	  // The parent record is marked selected and then saved, so the child's status change
        	  // is stored with it.
        	  profibusMts.select();
        	  save(profibusMts);
        	  parent.refreshTable();
              return 2;
   }
}
