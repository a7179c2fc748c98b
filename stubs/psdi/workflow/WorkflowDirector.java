// Stand-in of the host: the workflow a user is routing, with its process instance.
package psdi.workflow;

import psdi.mbo.MboRemote;

public class WorkflowDirector
{
    public MboRemote getInstance()
    {
        return null;
    }
}
