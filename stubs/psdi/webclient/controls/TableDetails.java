// Stand-in of the host: the details section of a table control.
package psdi.webclient.controls;

import psdi.webclient.system.controller.ControlInstance;

public class TableDetails extends ControlInstance
{
}
