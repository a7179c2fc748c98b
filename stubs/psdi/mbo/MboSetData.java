// Stand-in of the host: a snapshot of rows of a set.
package psdi.mbo;

import java.util.ArrayList;
import java.util.List;

public class MboSetData implements java.io.Serializable
{
    private final List<MboData> rows = new ArrayList<MboData>();

    public void add(MboData row)
    {
        rows.add(row);
    }

    public int getMboDataCount()
    {
        return rows.size();
    }

    public MboData getMboData(int index)
    {
        return rows.get(index);
    }
}
