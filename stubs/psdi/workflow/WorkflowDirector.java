// Stand-in of the host: the workflow a user is routing, with its process instance. Starting it on a
// record starts the process through the workflow service; the user's inputs are kept in order.
package psdi.workflow;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class WorkflowDirector
{
    private MboRemote instance;
    private String processName;
    public final List<DirectorInput> inputs = new ArrayList<DirectorInput>();

    public MboRemote getInstance()
    {
        return instance;
    }

    /** The set of the records being routed: none until the host routes one. */
    public MboSetRemote getWfSet()
    {
        return null;
    }

    public void allowAutoInit()
    {
    }

    public void setProcessName(String processName)
    {
        this.processName = processName;
    }

    public void startInput(String appName, MboRemote mbo, DirectorInput input) throws MXException, RemoteException
    {
        inputs.add(input);
        instance = new WorkFlowService().initiateWorkflow(processName, mbo);
    }

    public void input(DirectorInput input) throws MXException, RemoteException
    {
        inputs.add(input);
    }

    public void setAssignment(WFAssignmentRemote assignment)
    {
    }

    public void setInstance(WFInstanceRemote instance)
    {
        this.instance = instance;
    }

    public MXException[] getWorkflowWarnings()
    {
        return new MXException[0];
    }

    public void reset()
    {
        instance = null;
        inputs.clear();
    }
}
