// Stand-in of the host: a snapshot of one attribute of a record.
package psdi.mbo;

public class MboValueData implements java.io.Serializable
{
    private final String name;
    private final String data;
    private final boolean readOnly;
    private final boolean required;

    public MboValueData(String name, String data, boolean readOnly, boolean required)
    {
        this.name = name;
        this.data = data;
        this.readOnly = readOnly;
        this.required = required;
    }

    public String getName()
    {
        return name;
    }

    public String getData()
    {
        return data;
    }

    public long getDataAsLong()
    {
        return data == null || data.trim().length() == 0 ? 0 : (long) Double.parseDouble(data.trim());
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    public boolean isRequired()
    {
        return required;
    }
}
