// Stand-in of the host: a workflow assignment of a user.
package psdi.workflow;

import psdi.mbo.MboRemote;

public interface WFAssignmentRemote extends MboRemote
{
}
