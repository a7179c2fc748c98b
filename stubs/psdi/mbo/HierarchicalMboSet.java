// Stand-in of the host: a set of records in a hierarchy; the hierarchy it is set to (the object
// and record it starts from, and the system) is kept as its relationship.
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class HierarchicalMboSet extends MboSet implements HierarchicalMboSetRemote
{
    public void setHierarchy(String objectName, String uniqueId, String systemId) throws MXException, RemoteException
    {
        setRelationship(objectName + " " + uniqueId + " in " + systemId);
    }
}
