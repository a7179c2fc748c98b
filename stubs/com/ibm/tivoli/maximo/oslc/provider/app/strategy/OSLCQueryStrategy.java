// Stand-in of the host: the OSLC provider's query strategy. The applications related to a record
// are those (table MAXAPPS) whose main object (MAINTBNAME) is the top object of the integration
// object the record names (INTOBJECTNAME; table MAXINTOBJDETAIL, the object without a parent).
package com.ibm.tivoli.maximo.oslc.provider.app.strategy;

import java.rmi.RemoteException;
import java.util.Set;
import java.util.TreeSet;

import com.ibm.tivoli.maximo.util.mbo.IterableMboSet;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class OSLCQueryStrategy
{
    public static Set<String> getApps(MboRemote mbo) throws MXException, RemoteException
    {
        Set<String> objects = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        Set<String> apps = new TreeSet<String>();
        if (mbo == null)
            return apps;
        MXServer server = MXServer.getMXServer();
        for (MboRemote detail : new IterableMboSet(server.getMboSet("MAXINTOBJDETAIL", mbo.getUserInfo())))
            if (detail.getString("INTOBJECTNAME").equalsIgnoreCase(mbo.getString("INTOBJECTNAME")) && detail.isNull("PARENTOBJNAME"))
                objects.add(detail.getString("OBJECTNAME"));
        for (MboRemote app : new IterableMboSet(server.getMboSet("MAXAPPS", mbo.getUserInfo())))
            if (objects.contains(app.getString("MAINTBNAME")))
                apps.add(app.getString("APP"));
        return apps;
    }

    /** The names as an SQL list of quoted values: ('A','B'); ('') when there are none. */
    public static String asWhereStringList(Set<String> names)
    {
        StringBuilder list = new StringBuilder();
        for (String name : names)
            list.append(list.length() == 0 ? "" : ",").append("'").append(name.replace("'", "''")).append("'");
        return "(" + (list.length() == 0 ? "''" : list) + ")";
    }
}
