// Stand-in of the host: the set of PM records, which collects the warnings its records give.
package psdi.app.pm;

import psdi.mbo.MboSet;

public class PMSet extends MboSet
{
}
