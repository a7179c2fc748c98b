// Stand-in of the host's scheduler: the schedule model of a project.
package com.ibm.tivoli.maximo.skd.model;

public interface IMXGanttModel
{
    enum PercentCompleteType { NONE, TASK, PHYSICAL, ACTUAL }

    String getProjectId();

    String getProjectName();

    String getScenarioName();

    /** From the earliest start to the latest end of the activities; null without activities. */
    com.ibm.tivoli.maximo.util.DateRange getCalculatedProjectMinMax();

    /** The project's dates (STARTDATEACM, ENDDATEACM), else the activities'. */
    com.ibm.tivoli.maximo.util.DateRange getActualStartEnd();

    Object getUserData(String key);

    void setUserData(String key, Object value);

    /** The activity the one given is a child of; null for the activities under the root. */
    IMXActivity getParentForActivity(IMXActivity activity);

    void setResourceDisplay(String resourceDisplay);

    String getResourceDisplay();

    void setWeekday(String weekday);

    void setAlternateAvail(boolean alternateAvail);

    boolean isAlternateAvailEnabled();

    void setAllowPastLoad(boolean allowPastLoad);

    PercentCompleteType getPercentCompleteType();

    void setProjectPercentComplete(PercentCompleteType type, int percentComplete);
}
