// Stand-in of the host: an attribute of a record; its column title is the TITLE of the object's
// attribute in the table MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME), else the attribute's name. A
// value taken from a record is read in a type.
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.server.MXServer;
import psdi.util.MXException;

public class MboValue
{
    private final String objectName;
    private final String attribute;
    private Mbo mbo;

    public MboValue(String objectName, String attribute)
    {
        this.objectName = objectName;
        this.attribute = attribute;
    }

    /** The attribute's value as the record given holds it. */
    public MboValue(Mbo mbo, String attribute) throws RemoteException
    {
        this(mbo.getName(), attribute);
        this.mbo = mbo;
    }

    public String getColumnTitle() throws MXException, RemoteException
    {
        for (Mbo m : MXServer.getMXServer().getTable("MAXATTRIBUTE"))
            if (m.getString("OBJECTNAME").equalsIgnoreCase(objectName) && m.getString("ATTRIBUTENAME").equalsIgnoreCase(attribute))
                return m.getString("TITLE");
        return attribute.toUpperCase();
    }

    /** The value the attribute had before it was last changed: as the record was loaded or last saved. */
    public MboValue getPreviousValue() throws MXException, RemoteException
    {
        return mbo.getMboInitialValue(attribute);
    }

    public String asString() throws MXException, RemoteException
    {
        return mbo.getString(attribute);
    }

    public Date asDate() throws MXException, RemoteException
    {
        return mbo.getDate(attribute);
    }

    public boolean asBoolean() throws MXException, RemoteException
    {
        return mbo.getBoolean(attribute);
    }

    /** Whether the attribute was changed since the record was loaded or last saved. */
    public boolean isModified() throws RemoteException
    {
        return mbo.isModified(attribute);
    }
}
