// Stand-in of the licence client library: the error of a licence call.
package com.ibm.rcl.ibmratl;

public class LicenseException extends Exception
{
    public LicenseException(String message)
    {
        super(message);
    }
}
