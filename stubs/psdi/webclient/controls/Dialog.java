// Stand-in of the host: a dialog control, with its own data source.
package psdi.webclient.controls;

import psdi.webclient.system.controller.DatasrcInstance;

public class Dialog extends DatasrcInstance
{
}
