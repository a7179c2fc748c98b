// Stand-in of the host: a set of material issue records of the add-on.
package psdi.plusa.app.inventory;

import psdi.mbo.MboSetRemote;

public interface PlusAMatUseTransSetRemote extends MboSetRemote
{
}
