// Stand-in of the host: the error every host call may throw, keeping its message group, key and parameters.
package psdi.util;

public class MXException extends Exception
{
    private final String group;
    private final String key;
    private final Object[] params;

    public MXException(String group, String key)
    {
        this(group, key, null, null);
    }

    public MXException(String group, String key, Object[] params)
    {
        this(group, key, params, null);
    }

    public MXException(String group, String key, Throwable cause)
    {
        this(group, key, null, cause);
    }

    public MXException(String group, String key, Object[] params, Throwable cause)
    {
        super(group + "/" + key, cause);
        this.group = group;
        this.key = key;
        this.params = params;
    }

    public String getErrorGroup()
    {
        return group;
    }

    public String getErrorKey()
    {
        return key;
    }

    public Object[] getErrorParams()
    {
        return params;
    }

    /** Whether the error is the one of that group and key. */
    public boolean equals(String group, String key)
    {
        return group.equalsIgnoreCase(getErrorGroup()) && key.equalsIgnoreCase(getErrorKey());
    }

    /** The error's message as the user sees it (see MaxMessage). */
    public String getDisplayMessage()
    {
        return MaxMessage.find(getErrorGroup(), getErrorKey()).getMessage(getErrorParams());
    }

    public Object[] getParameters()
    {
        return params;
    }
}
