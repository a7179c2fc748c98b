// Stand-in of the host: a snapshot of a record's values, as a bean keeps its current record.
package psdi.mbo;

import java.util.Map;
import java.util.TreeMap;

public class MboData implements java.io.Serializable
{
    private final Map<String, Object> values = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);

    public MboData(Map<String, Object> values)
    {
        this.values.putAll(values);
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
