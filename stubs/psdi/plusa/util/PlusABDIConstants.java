// Stand-in of the host: the flags that tell the build data interpreter what to check and create.
package psdi.plusa.util;

public class PlusABDIConstants
{
    public static final long CHECK_CONFIGURATION = 1L;
    public static final long CHECK_MAINTENANCE = 2L;
    public static final long CREATE_MISSING_PMS = 4L;
    public static final long CREATE_PM_WORKORDERS = 8L;
}
