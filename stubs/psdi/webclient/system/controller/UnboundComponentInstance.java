// Stand-in of the host: a component not bound to an attribute; it keeps the value the user typed.
package psdi.webclient.system.controller;

public class UnboundComponentInstance extends ComponentInstance
{
    /** The value the user typed, taken from the current event, is kept as the "value" property. */
    public int setvalue()
    {
        setProperty("value", getWebClientSession().getCurrentEvent().getValueString());
        return 1;
    }
}
