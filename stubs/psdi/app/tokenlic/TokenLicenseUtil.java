// Stand-in of the host: token licence bookkeeping; it records the HTTP sessions cleaned up.
package psdi.app.tokenlic;

import java.util.ArrayList;
import java.util.List;

public class TokenLicenseUtil
{
    public static final List<String> cleanedUp = new ArrayList<String>();

    public static void cleanUpHttpSession(String httpSessionId, String userId)
    {
        cleanedUp.add(httpSessionId + "/" + userId);
    }
}
