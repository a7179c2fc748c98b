// Stand-in of the licence client library: a licence server that always refuses. No feature is
// ever available, whatever the path, setting or feature name.
package com.ibm.rcl.ibmratl;

public class LicenseControl
{
    private final String licensePath;

    public LicenseControl(String licensePath)
    {
        this.licensePath = licensePath;
    }

    public boolean isFeatureAvailable(String featureName) throws LicenseException
    {
        return false;
    }
}
