// Stand-in of the host: the description of a set's object.
package psdi.mbo;

import java.util.ArrayList;
import java.util.List;

import psdi.server.MXServer;

public class MboSetInfo implements java.io.Serializable
{
    private final String objectName;
    private transient MboSet set;

    public MboSetInfo(String objectName)
    {
        this.objectName = objectName;
    }

    MboSetInfo(String objectName, MboSet set)
    {
        this(objectName);
        this.set = set;
    }

    /**
     * An attribute is known when the object's table in the schema has its column, or a record of
     * the set, or of the object's table, holds it; one named through a relationship
     * (RELATIONSHIP.ATTRIBUTE) when a related record holds it.
     */
    public MboValueInfo getAttribute(String attribute)
    {
        if (MXServer.getMXServer().getDBManager().hasColumn(objectName, attribute))
            return new MboValueInfo(attribute);
        List<Mbo> records = new ArrayList<Mbo>(MXServer.getMXServer().getTable(objectName));
        if (set != null)
            records.addAll(set.getRows());
        int dot = attribute.indexOf('.');
        for (Mbo mbo : records)
            if (mbo.getValues().containsKey(attribute))
                return new MboValueInfo(attribute);
            else if (dot > 0 && mbo.getRelatedSets().containsKey(attribute.substring(0, dot)))
            {
                MboSet related = mbo.getRelatedSets().get(attribute.substring(0, dot));
                if (new MboSetInfo(attribute.substring(0, dot), related).getAttribute(attribute.substring(dot + 1)) != null)
                    return new MboValueInfo(attribute);
            }
        return null;
    }

    public MboValueInfo getMboValueInfo(String attribute)
    {
        return getAttribute(attribute);
    }

    /** The attribute that holds a record's unique id. */
    public String getUniqueIDName()
    {
        return objectName + "ID";
    }

    public String getObjectName()
    {
        return objectName;
    }
}
