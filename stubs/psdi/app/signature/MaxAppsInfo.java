// Stand-in of the host: an application's settings; record locking is off.
package psdi.app.signature;

public class MaxAppsInfo
{
    public boolean isLockEnabled()
    {
        return false;
    }
}
