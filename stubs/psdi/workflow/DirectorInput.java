// Stand-in of the host: what the user tells the workflow director.
package psdi.workflow;

public enum DirectorInput
{
    workflow, cancel, reassign, list, initiate, complete, stopinstance
}
