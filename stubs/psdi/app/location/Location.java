// Stand-in of the host: a location record.
package psdi.app.location;

import psdi.mbo.Mbo;

public class Location extends Mbo implements LocationRemote
{
}
