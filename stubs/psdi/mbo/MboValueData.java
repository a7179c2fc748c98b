// Stand-in of the host: a snapshot of one attribute of a record.
package psdi.mbo;

public class MboValueData implements java.io.Serializable
{
    private final String name;
    private final String data;
    private final boolean readOnly;
    private final boolean required;
    private Object value;

    public MboValueData(String name, String data, boolean readOnly, boolean required)
    {
        this.name = name;
        this.data = data;
        this.readOnly = readOnly;
        this.required = required;
    }

    /** The snapshot of a value as kept: its type follows the value (a date, a whole or a decimal number, or text). */
    public MboValueData(String name, Object value, boolean readOnly, boolean required)
    {
        this(name, Mbo.text(value), readOnly, required);
        this.value = value;
    }

    public Object getDataAsObject()
    {
        return value != null ? value : data;
    }

    /** 3 date, 4 date and time, 6 whole number, 8 decimal number, 0 text. */
    public int getTypeAsInt()
    {
        if (value instanceof java.util.Date)
            return 4;
        if (value instanceof Integer || value instanceof Long)
            return 6;
        return value instanceof Number ? 8 : 0;
    }

    public boolean isNumeric()
    {
        return value instanceof Number;
    }

    public double getDataAsDouble()
    {
        return value instanceof Number ? ((Number) value).doubleValue() : data == null || data.length() == 0 ? 0 : Double.parseDouble(data);
    }

    public int getDataAsInt()
    {
        return (int) getDataAsDouble();
    }

    public java.util.Date getDataAsDate()
    {
        return value instanceof java.util.Date ? (java.util.Date) value : null;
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

    /** The error the value's validation left: the stand-in's values have none. */
    public Exception getApplicationError()
    {
        return null;
    }
}
