// Stand-in of the host: a labor record.
package psdi.app.labor;

import psdi.mbo.Mbo;

public class Labor extends Mbo implements LaborRemote
{
}
