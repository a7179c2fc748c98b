// Stand-in of the host's workflow service (looked up as "WORKFLOW"). Starting a process on a record
// makes its instance (table WFINSTANCE: PROCESSNAME, OWNERTABLE, OWNERID, ACTIVE); a record may
// run a process once at a time.
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class WorkFlowService
{
    public MboRemote initiateWorkflow(String processName, MboRemote mbo) throws MXException, RemoteException
    {
        for (Mbo instance : MXServer.getMXServer().getTable("WFINSTANCE"))
            if (instance.getString("PROCESSNAME").equals(processName) && instance.getString("OWNERTABLE").equalsIgnoreCase(mbo.getName())
                && instance.getLong("OWNERID") == mbo.getUniqueIDValue() && instance.getBoolean("ACTIVE"))
                throw new MXApplicationException("workflow", "InstanceAlready", new Object[] { processName });
        MboSetRemote instances = MXServer.getMXServer().getMboSet("WFINSTANCE", mbo.getUserInfo());
        MboRemote instance = instances.add();
        instance.setValue("PROCESSNAME", processName);
        instance.setValue("OWNERTABLE", mbo.getName());
        instance.setValue("OWNERID", mbo.getUniqueIDValue());
        instance.setValue("ACTIVE", true);
        instances.save();
        return instance;
    }
}
