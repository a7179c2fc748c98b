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
     * Moving to ACTIVE with no regulator asks the user first. -1 shows the question, 4 cancels
     * without changing status, and other replies carry on.
     */
    public int execute() throws MXException, RemoteException
    {
        MboRemote mboRemote = parent.getMbo();

        Mbo mbo = (Mbo)mboRemote;
        String nextStatus = mbo.getTranslator().toInternalString("PLUSAPMEXTSTATUS", this.getMbo().getString("status"));
        mboRemote.select();
        
        if ("ACTIVE".equals(nextStatus) && mboRemote.isNull("REGULATOR"))
        {
          switch (MXApplicationYesNoCancelException.getUserInput("plusapmextension01", 
            MXServer.getMXServer(), mboRemote.getUserInfo()))
          {
            case -1:
              throw new MXApplicationYesNoCancelException("plusapmextension01", "plusapmextension", "noRegulator");      
            case 4:
              return EVENT_HANDLED;
            case 2:
          }  
        } 
        return super.execute();
     }


}
