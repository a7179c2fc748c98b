// Stand-in of the host's scheduler: the schedule model of a project.
package com.ibm.tivoli.maximo.skd.model;

public interface IMXGanttModel
{
    enum PercentCompleteType { NONE, TASK, PHYSICAL, ACTUAL }

    String getProjectId();

    String getProjectName();

    void setResourceDisplay(String resourceDisplay);

    String getResourceDisplay();

    void setWeekday(String weekday);

    void setAlternateAvail(boolean alternateAvail);

    boolean isAlternateAvailEnabled();

    void setAllowPastLoad(boolean allowPastLoad);

    PercentCompleteType getPercentCompleteType();

    void setProjectPercentComplete(PercentCompleteType type, int percentComplete);
}
