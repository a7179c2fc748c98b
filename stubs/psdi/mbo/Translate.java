// Stand-in of the host: the value-list translation as the beans name it (see Translator).
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

public abstract class Translate
{
    public abstract String toInternalString(String domain, String external) throws MXException, RemoteException;

    public abstract String toExternalDefaultValue(String domain, String internal, String siteid, String orgid) throws MXException, RemoteException;

    public abstract String toExternalDefaultValue(String domain, String internal, MboRemote mbo) throws MXException, RemoteException;

    public abstract String[] getExternalValues(String domain, String internal, MboRemote mbo) throws MXException, RemoteException;
}
