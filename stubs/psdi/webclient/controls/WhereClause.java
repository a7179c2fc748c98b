// Stand-in of the host: the control where a user types a where clause (see its text area component).
package psdi.webclient.controls;

import psdi.webclient.system.controller.ControlInstance;

public class WhereClause extends ControlInstance
{
}
