// Stand-in of the host: an entry of a log book, such as a trip (TRIPNUM), that log problems belong to.
package psdi.plusa.app.plusalogs;

import psdi.mbo.Mbo;

public class PlusALogEntry extends Mbo
{
}
