// Stand-in of the host's scheduler: told of the activities a calculation changed.
package com.ibm.tivoli.maximo.skd.model;

public interface IMXGanttModelChangedHandler
{
    void activityChanged(IMXActivity activity);
}
