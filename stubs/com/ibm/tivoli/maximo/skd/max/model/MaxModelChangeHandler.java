// Stand-in of the host's scheduler: told of the activities of a schedule a calculation changed.
package com.ibm.tivoli.maximo.skd.max.model;

import com.ibm.tivoli.maximo.skd.model.IMXGanttModelChangedHandler;

public class MaxModelChangeHandler implements IMXGanttModelChangedHandler
{
    public MaxModelChangeHandler(Schedule schedule)
    {
    }
}
