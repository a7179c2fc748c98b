package psdi.webclient.beans.timezone;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.timezone.RecordTimeZoneDialogSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 *	set the selections in the timezone dialog from the list tab
 */
public class DlgAddTimeZoneToObject extends DataBean
{
	   /**
    * initialize()
    * 
    * Store selections from list starting the dialog into the dialog's MboSet
    * 
    * @throws MXException, RemoteException
    */
   protected void initialize() throws MXException, RemoteException
   {
      super.initialize();
      
      // Only the list tab has a result selection to pass on. From other tabs the dialog keeps the
      // set that super.initialize() built.
      if (app.onListTab())
      {
         Vector selectedObjects = app.getResultsBean().getSelection();
      
         // An empty selection stops the dialog with an error rather than passing nothing to the
         // set.
         if (selectedObjects.size() < 1)
         {
            throw new MXApplicationException("timezone", "makeselection");
         }

         RecordTimeZoneDialogSetRemote rtzSet = (RecordTimeZoneDialogSetRemote)getMboSet();
         rtzSet.passSelectionToMboSet(selectedObjects);
      }
   }
}
