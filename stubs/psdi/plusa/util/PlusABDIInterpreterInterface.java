// Stand-in of the host: the interpreter that checks an asset against a configuration of its model.
package psdi.plusa.util;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusABDIInterpreterInterface
{
    void initialise(long queueId, MboRemote onOff, long modelId, long configId, char messageId, long flags) throws MXException, RemoteException;

    void interpret() throws MXException, RemoteException;
}
