// Stand-in of the host: the task cards and work orders of a work package.
package psdi.plusa.app.workpackage;

import psdi.mbo.MboSetRemote;

public interface PlusAWorkPackageContentSetRemote extends MboSetRemote
{
}
