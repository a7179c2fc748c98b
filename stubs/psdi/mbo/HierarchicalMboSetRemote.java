// Stand-in of the host: a set of records in a hierarchy (locations or assets of a system).
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

public interface HierarchicalMboSetRemote extends MboSetRemote
{
    void setHierarchy(String objectName, String uniqueId, String systemId) throws MXException, RemoteException;
}
