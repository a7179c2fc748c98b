// Stand-in of the host: a warning shown to the user, with group, key and parameters.
package psdi.util;

public class MXApplicationWarningException extends MXApplicationException
{
    public MXApplicationWarningException(String group, String key)
    {
        super(group, key);
    }
}
