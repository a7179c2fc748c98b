// Stand-in of the host's scheduler: the licences of its add-ons. No add-on licence is ever
// granted.
package com.ibm.tivoli.maximo.skd;

public class SchedulerLicenses
{
    private static final SchedulerLicenses LICENSES = new SchedulerLicenses();

    public static SchedulerLicenses get()
    {
        return LICENSES;
    }

    public boolean isSchedulerPlusWeatherEnabled()
    {
        return false;
    }
}
