// Stand-in of the host: an MXException of its own kind, with group, key and parameters.
package psdi.util;

public class MXAccessException extends MXException
{
    public MXAccessException(String group, String key)
    {
        super(group, key);
    }

    public MXAccessException(String group, String key, Object[] params)
    {
        super(group, key, params);
    }

    public MXAccessException(String group, String key, Throwable cause)
    {
        super(group, key, cause);
    }

    public MXAccessException(String group, String key, Object[] params, Throwable cause)
    {
        super(group, key, params, cause);
    }
}
