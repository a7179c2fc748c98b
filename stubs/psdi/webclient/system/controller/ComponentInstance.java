// Stand-in of the host: a component of a control, the piece of the screen a control draws with.
// Its parent is its control.
package psdi.webclient.system.controller;

public class ComponentInstance extends BaseInstance
{
    public ControlInstance getControl()
    {
        return (ControlInstance) getParentInstance();
    }

    /** The id the component is drawn under on the page. */
    public String getRenderId()
    {
        return getId();
    }
}
