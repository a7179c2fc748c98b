// Stand-in of the host: a set of flags kept as the bits of a number.
package psdi.util;

public class BitFlag
{
    private long flags;

    public BitFlag()
    {
        this(0);
    }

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

    public long getFlags()
    {
        return flags;
    }
}
