// Stand-in of the host: a set of flags kept as the bits of a number.
package psdi.util;

public class BitFlag
{
    private long flags;

    public BitFlag(long flags)
    {
        this.flags = flags;
    }

    public boolean isFlagSet(long flag)
    {
        return (flags & flag) == flag;
    }

    public void setFlag(long flag, boolean state)
    {
        flags = state ? flags | flag : flags & ~flag;
    }
}
