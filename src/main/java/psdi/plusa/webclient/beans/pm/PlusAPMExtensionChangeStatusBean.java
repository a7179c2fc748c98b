/*
 * Checks an extension status change before passing it to the base dialog execute. The chosen
 * status is translated through the PLUSAPMEXTSTATUS list, and the parent extension is selected
 * before the check.
 */
package psdi.plusa.webclient.beans.pm;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAPMExtensionChangeStatusBean extends DataBean
{
    /**
     * Moving to ACTIVE with no regulator asks the user first. NULL shows the question, CANCEL cancels
     * without changing status, and other replies carry on.
     */
    public int execute() throws MXException, RemoteException
    {
        MboRemote mboRemote = parent.getMbo();

        Mbo mbo = (Mbo)mboRemote;
        String nextStatus = mbo.getTranslator().toInternalString("PLUSAPMEXTSTATUS", this.getMbo().getString("status"));
        mboRemote.select();
        
        // Only a move to ACTIVE with no REGULATOR asks the user; any other move, or an extension
        // with a regulator, goes straight to super.execute.
        if ("ACTIVE".equals(nextStatus) && mboRemote.isNull("REGULATOR"))
        {
          switch (MXApplicationYesNoCancelException.getUserInput("plusapmextension01", 
            MXServer.getMXServer(), mboRemote.getUserInfo()))
          {
            case MXApplicationYesNoCancelException.NULL:
              throw new MXApplicationYesNoCancelException("plusapmextension01", "plusapmextension", "noRegulator");      
            case MXApplicationYesNoCancelException.CANCEL:
              return EVENT_HANDLED;
            // The case 2 label has no statements, so that reply falls through to super.execute
            // like any other.
            case 2:
          }  
        } 
        return super.execute();
     }


}
