package psdi.plusa.webclient.beans.plusacm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.app.plusacm.PlusACMConfig;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.controls.Table;
import psdi.webclient.controls.TableDetails;
import psdi.webclient.system.beans.DataBean;

public class PlusACMRulesTableBean extends DataBean
{
    /**
     * The id of the table control that moveTo switches between read-only and editable.
     */
    private static final String TABLE_ID = "new_table_5";

    public PlusACMRulesTableBean()
    {
    }

    /**
     * Initialize this DataBean.
     */
    protected void initialize() throws MXException, RemoteException {
        //reset the APPLE set of the app record before initializing
        MboRemote appleParent = app.getAppBean().getMbo();
        // The app record's PLUSACMAPPLE set is reset before super.initialize runs. The reset is
        // skipped when no set is returned.
        MboSetRemote applePLUSACMAPPLESet = appleParent.getMboSet("PLUSACMAPPLE");
        if (applePLUSACMAPPLESet!=null) {
            applePLUSACMAPPLESet.reset();
        }
        super.initialize();
    }

  protected synchronized boolean moveTo(int row)
      throws MXException, RemoteException
  {
      // The mode is only changed after a successful move. It follows the new row's linked config:
      // OMP makes the table read-only, and any other type removes the input mode. With no linked
      // config or no table control, the mode stays as it was.
      boolean ret = super.moveTo(row);
      if (ret) {
          //get linked pluscmconfig
          MboRemote theMbo = getLinkedPLUSACMCONFIG();
          //if pmconfig available and is an OMP, disable the rules table (make it readonly).
          if (theMbo!=null) {
              Table myTable = (Table) clientSession.
                  getControlInstance(PlusACMRulesTableBean.TABLE_ID);
              if (myTable != null) {
                  TableDetails tableDetails = (TableDetails) myTable.getDetails();
                  if (tableDetails != null) {
                      if (((PlusACMConfig)theMbo).isConfigTypeEqualsTo("OMP")) {
                          tableDetails.setProperty("inputmode", "readonly");
                      } else {
                          tableDetails.removeProperty("inputmode");
                      }

                  }
              }
          }
      }
      return ret;
  }

 //do not allow deletion when the configtype of the selected pmconfig is omp.
 public synchronized void delete(int ct) throws MXException, RemoteException
  {
      //get linked pluscmconfig
      MboRemote theMbo = getLinkedPLUSACMCONFIG();
      //if is an OMP, do not allow deletion
      if (theMbo!=null) {
          // The OMP check runs before super.delete, so nothing is deleted. A row with no linked
          // config can always be deleted.
          if (((PlusACMConfig)theMbo).isConfigTypeEqualsTo("OMP")) {
              throw new MXApplicationException("plusacm",
              "operationNotAllowedForOMPType");
          }
       }
      super.delete(ct);

  }

     //retrieve the plusacmconfig linked through the appleSet
    protected MboRemote getLinkedPLUSACMCONFIG() throws MXException, RemoteException {
        MboRemote configMbo = null;
        // The linked config is the first PLUSACMCONFIG row whose id equals the current row's RX1
        // value. The result is null when no row matches.
        MboSetRemote myPLUSACMAPPLEMboSet= getMbo().getMboSet("$PLUSACMAPPLE_CONFIG","PLUSACMCONFIG","PLUSACMCONFIGID = :RX1");
        if (myPLUSACMAPPLEMboSet!=null) {
            configMbo = myPLUSACMAPPLEMboSet.getMbo(0);
        }
        return configMbo;
    }

}
