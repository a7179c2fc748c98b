// Stand-in of the host: translates between the internal and external values of a value list
// (for example a status list). Values not registered translate to themselves. Each synonym is
// also a record of the server's SYNONYMDOMAIN table.
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import psdi.util.MXException;

public class Translator extends Translate
{
    /** domain/EXTERNAL -> internal */
    private final Map<String, String> internalOf = new LinkedHashMap<String, String>();

    /** A synonym of the value list, also a SYNONYMDOMAIN record for the given SQL. */
    public void addSynonym(String domain, String external, String internal)
    {
        internalOf.put(domain.toUpperCase() + "/" + external.toUpperCase(), internal.toUpperCase());
        Mbo synonym = psdi.server.MXServer.getMXServer().createMbo("SYNONYMDOMAIN", null);
        synonym.getValues().put("DOMAINID", domain.toUpperCase());
        synonym.getValues().put("VALUE", external.toUpperCase());
        synonym.getValues().put("MAXVALUE", internal.toUpperCase());
        psdi.server.MXServer.getMXServer().getTable("SYNONYMDOMAIN").add(synonym);
        synonym.saved();
    }

    private List<String> externalsOf(String domain, String internal)
    {
        List<String> externals = new ArrayList<String>();
        String prefix = domain.toUpperCase() + "/";
        for (Map.Entry<String, String> e : internalOf.entrySet())
            if (e.getKey().startsWith(prefix) && e.getValue().equalsIgnoreCase(internal))
                externals.add(e.getKey().substring(prefix.length()));
        if (externals.isEmpty())
            externals.add(internal.toUpperCase());
        return externals;
    }

    public String toInternalString(String domain, String external) throws MXException, RemoteException
    {
        if (external == null)
            return null;
        String internal = internalOf.get(domain.toUpperCase() + "/" + external.toUpperCase());
        return internal != null ? internal : external.toUpperCase();
    }

    public String toInternalString(String domain, String external, MboRemote mbo) throws MXException, RemoteException
    {
        return toInternalString(domain, external);
    }

    public String toExternalDefaultValue(String domain, String internal) throws MXException, RemoteException
    {
        return externalsOf(domain, internal).get(0);
    }

    public String toExternalDefaultValue(String domain, String internal, String siteid, String orgid) throws MXException, RemoteException
    {
        return externalsOf(domain, internal).get(0);
    }

    /** The same, for the site and organization of the record given. */
    public String toExternalDefaultValue(String domain, String internal, MboRemote mbo) throws MXException, RemoteException
    {
        return externalsOf(domain, internal).get(0);
    }

    public String[] getExternalValues(String domain, String internal, MboRemote mbo) throws MXException, RemoteException
    {
        return externalsOf(domain, internal).toArray(new String[0]);
    }

    /** The external values of an internal value, as a quoted SQL list. */
    public String toExternalList(String domain, String internal) throws MXException, RemoteException
    {
        StringBuilder list = new StringBuilder();
        for (String external : externalsOf(domain, internal))
            list.append(list.length() == 0 ? "" : ",").append("'").append(external.replace("'", "''")).append("'");
        return list.toString();
    }
}
