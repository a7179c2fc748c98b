// Stand-in of the host: a snapshot of a record's values, as a bean keeps its current record.
package psdi.mbo;

import java.util.Map;
import java.util.TreeMap;

public class MboData implements java.io.Serializable
{
    private final Map<String, Object> values = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);

    private boolean toBeAdded;
    private boolean toBeDeleted;

    public MboData(Map<String, Object> values)
    {
        this.values.putAll(values);
    }

    /** The snapshot of a record as a table row: its values, and whether it is new or to be deleted. */
    public MboData(Mbo mbo) throws java.rmi.RemoteException
    {
        this(mbo.getValues());
        toBeAdded = mbo.toBeAdded();
        toBeDeleted = mbo.toBeDeleted();
    }

    public boolean toBeAdded()
    {
        return toBeAdded;
    }

    public boolean toBeDeleted()
    {
        return toBeDeleted;
    }

    public MboValueData getMboValueData(String attribute)
    {
        return new MboValueData(attribute, values.get(attribute), false, false);
    }

    public Object getValue(String attribute)
    {
        return values.get(attribute);
    }
}
