// Stand-in of the host: a set of material issue records of the add-on.
package psdi.plusa.app.inventory;

import psdi.mbo.MboSet;

public class PlusAMatUseTransSet extends MboSet implements PlusAMatUseTransSetRemote
{
}
