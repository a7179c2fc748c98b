// Stand-in of the host: a link control; it draws its "link" property.
package psdi.webclient.controls;

import psdi.webclient.system.controller.ControlInstance;

public class HyperLink extends ControlInstance
{
}
