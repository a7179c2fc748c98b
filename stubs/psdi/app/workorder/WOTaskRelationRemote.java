// Stand-in of the host: a relation between two work orders (predecessor and successor).
package psdi.app.workorder;

import psdi.mbo.MboRemote;

public interface WOTaskRelationRemote extends MboRemote
{
}
