// Stand-in of the host: a property of a control's registered description, with its flags.
package psdi.webclient.system.controller;

public class Property
{
    private long flags;

    public void setFlag(long flag)
    {
        flags |= flag;
    }

    public void clearFlag(long flag)
    {
        flags &= ~flag;
    }
}
