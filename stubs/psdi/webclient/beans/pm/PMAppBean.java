// Stand-in of the host: the app bean of the preventive maintenance application.
package psdi.webclient.beans.pm;

import psdi.webclient.system.beans.AppBean;

public class PMAppBean extends AppBean
{
}
