// Stand-in of the host: the cache of applications' security settings.
package psdi.app.signature;

public class SignatureCache
{
    public MaxAppsInfo getMaxAppsCache(String app)
    {
        return new MaxAppsInfo();
    }
}
