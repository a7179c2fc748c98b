// Stand-in of the licence client library: hands out the client of a licence server.
package com.ibm.rcl.ibmratl;

public class LicenseControlFactory
{
    public static void ignoreRegistrySettings(boolean ignore)
    {
    }

    public static LicenseControl getLicenseControl(String licensePath) throws LicenseException
    {
        return new LicenseControl(licensePath);
    }
}
