// Stand-in of the host: a set of flights of a flight log book.
package psdi.plusa.app.plusaflb;

import psdi.mbo.MboSetRemote;

public interface PlusAFlightDataSetRemote extends MboSetRemote
{
}
