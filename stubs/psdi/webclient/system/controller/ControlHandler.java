// Stand-in of the host: what handles a user's event on a page: a control, with its id and type.
package psdi.webclient.system.controller;

public interface ControlHandler
{
    String getId();

    String getType();

    ControlProperties getProperties();
}
