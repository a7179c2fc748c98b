// Stand-in of the host: an MXException of its own kind, with group, key and parameters.
package psdi.util;

public class MXApplicationException extends MXException
{
    public MXApplicationException(String group, String key)
    {
        super(group, key);
    }

    public MXApplicationException(String group, String key, Object[] params)
    {
        super(group, key, params);
    }

    public MXApplicationException(String group, String key, Throwable cause)
    {
        super(group, key, cause);
    }

    public MXApplicationException(String group, String key, Object[] params, Throwable cause)
    {
        super(group, key, params, cause);
    }
}
