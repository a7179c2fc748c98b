// Stand-in of the host: a check related (higher or lower) to an OMP's check.
package psdi.plusa.app.plusaomp;

import psdi.mbo.MboRemote;

public interface PlusAOMPRelatedCheckRemote extends MboRemote
{
}
