// Stand-in of the host's scheduler: told of the activities of a schedule a calculation changed,
// it marks them changed on the schedule, to be stored by saveChangedActivities.
package com.ibm.tivoli.maximo.skd.max.model;

import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModelChangedHandler;

public class MaxModelChangeHandler implements IMXGanttModelChangedHandler
{
    private final Schedule schedule;

    public MaxModelChangeHandler(Schedule schedule)
    {
        this.schedule = schedule;
    }

    public void activityChanged(IMXActivity activity)
    {
        schedule.mergeChangedActivity((Activity) activity);
    }
}
