// Stand-in of the host: a workflow process running on a record.
package psdi.workflow;

import psdi.mbo.MboRemote;

public interface WFInstanceRemote extends MboRemote
{
}
