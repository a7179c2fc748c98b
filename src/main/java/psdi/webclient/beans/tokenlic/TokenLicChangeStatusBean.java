/*
 * Drives the change-status dialog for the parent bean's record. The dialog's set is only built
 * after the parent record passes the STATUS signature-option check; both the long-operation and OK
 * events first require e-signature authentication for STATUS and then forward the event. execute
 * applies the new status with the server date and the entered memo, saves, and refreshes the
 * parent table.
 */
package psdi.webclient.beans.tokenlic;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Controls the "Change Status" feature.
 */
public class TokenLicChangeStatusBean extends DataBean{
   protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
   {
       app.getAppBean();
       MboRemote mbo = parent.getMbo();
       // Runs before super builds the dialog set, so a user without the STATUS option gets no set.
       mbo.sigOptionAccessAuthorized("STATUS");
       return super.getMboSetRemote();
   }

   public int beforedolongop() throws MXException, RemoteException
   {
       checkESigAuthenticated("STATUS");
       Utility.sendEvent(new WebClientEvent("dolongop", app.getCurrentPageId(), null, sessionContext));
       return 1;
   }


   public int beforedialogok() throws MXException, RemoteException
   {
       checkESigAuthenticated("STATUS");
       Utility.sendEvent(new WebClientEvent("dialogok", app.getCurrentPageId(), null, sessionContext));
       return 1;
   }

   public int execute() throws MXException, RemoteException
    {
       StatefulMboRemote parentMbo = (StatefulMboRemote) parent.getMbo();
       parentMbo.select();
       // The status and memo come from this dialog's own record; the date is the server's, not the
       // client's.
       parentMbo.changeStatus(getString("STATUS"), MXServer.getMXServer().getDate(), getString("memo"), 2L);
       save(parentMbo);
       parent.refreshTable();
       return 2;
    }

    public int cancelDialog() throws MXException, RemoteException
    {
        (parent.getMbo()).getThisMboSet().cleanup();
        return 1;
    }

}
