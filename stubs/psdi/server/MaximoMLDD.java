// Stand-in of the host: the data dictionary by user language: an attribute of an object is known
// when a record of the object's table holds it.
package psdi.server;

import psdi.mbo.MboSetInfo;
import psdi.mbo.MboValueInfoStatic;
import psdi.security.UserInfo;

public class MaximoMLDD
{
    public MboValueInfoStatic getMboValueInfoStatic(UserInfo user, String objectName, String attribute)
    {
        return new MboSetInfo(objectName).getAttribute(attribute);
    }
}
