// Stand-in of the host: the app bean of the locations application.
package psdi.webclient.beans.location;

import psdi.webclient.system.beans.AppBean;

public class LocationAppBean extends AppBean
{
}
