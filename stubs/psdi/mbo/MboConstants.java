// Stand-in of the host: the access and validation flags passed to setValue and setFieldFlag.
package psdi.mbo;

public interface MboConstants
{
    long NONE = 0L;
    long NOVALIDATION = 1L;
    long NOACCESSCHECK = 2L;
    long READONLY = 7L;
    long NOACTION = 8L;
    long NOVALIDATION_AND_NOACTION = 9L;
    long REQUIRED = 128L;
}
