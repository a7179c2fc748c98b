// Stand-in of the host: a component of a control, the piece of the screen a control draws with.
// Its parent is its control.
package psdi.webclient.system.controller;

public class ComponentInstance extends BaseInstance
{
    public ControlInstance getControl()
    {
        return (ControlInstance) getParentInstance();
    }

    /** The first component of the control, else a bound one made for it with its properties; null for no control. */
    public static ComponentInstance of(ControlInstance control)
    {
        if (control == null)
            return null;
        if (!control.getComponents().isEmpty())
            return control.getComponents().get(0);
        ComponentInstance component = new BoundComponentInstance();
        component.defineForHost(control.getId(), control.getType(), control.getPage(), control, control.getProperties(), control.getWebClientSession(), true);
        return component;
    }

    /** The id the component is drawn under on the page. */
    public String getRenderId()
    {
        return getId();
    }
}
