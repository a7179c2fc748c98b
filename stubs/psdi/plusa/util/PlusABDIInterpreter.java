// Stand-in of the host: the interpreter that checks an asset against a configuration of its
// model. The checks are the host's; the stand-in records their outcome, as the host does, as a
// status record (PLUSAANBDISTATUS) of the position's asset and site for the model and
// configuration, current when the message is an update ('U').
package psdi.plusa.util;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusABDIInterpreter implements PlusABDIInterpreterInterface
{
    private MboRemote onOff;
    private long modelId;
    private long configId;
    private char messageId;

    public void initialise(long queueId, MboRemote onOff, long modelId, long configId, char messageId, long flags) throws MXException, RemoteException
    {
        this.onOff = onOff;
        this.modelId = modelId;
        this.configId = configId;
        this.messageId = messageId;
    }

    public void interpret() throws MXException, RemoteException
    {
        Mbo status = MXServer.getMXServer().createMbo("PLUSAANBDISTATUS", null);
        status.setValue("assetid", onOff.getLong("assetid"));
        status.setValue("siteid", onOff.getString("siteid"));
        status.setValue("modelid", modelId);
        status.setValue("configid", configId);
        status.setValue("currentconfig", messageId == 'U');
        status.setValue("updatedtime", MXServer.getMXServer().getDate());
        MXServer.getMXServer().getTable("PLUSAANBDISTATUS").add(status);
        status.saved();
    }
}
