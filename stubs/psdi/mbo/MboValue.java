// Stand-in of the host: an attribute of a record; its column title is the TITLE of the object's
// attribute in the table MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME), else the attribute's name.
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXException;

public class MboValue
{
    private final String objectName;
    private final String attribute;

    public MboValue(String objectName, String attribute)
    {
        this.objectName = objectName;
        this.attribute = attribute;
    }

    public String getColumnTitle() throws MXException, RemoteException
    {
        for (Mbo m : MXServer.getMXServer().getTable("MAXATTRIBUTE"))
            if (m.getString("OBJECTNAME").equalsIgnoreCase(objectName) && m.getString("ATTRIBUTENAME").equalsIgnoreCase(attribute))
                return m.getString("TITLE");
        return attribute.toUpperCase();
    }
}
