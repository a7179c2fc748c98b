// Stand-in of the Gantt library: an activity of a Gantt model, with its time interval.
package ilog.views.gantt;

import java.util.Date;

public interface IlvActivity extends IlvHierarchyNode
{
    Date getStartTime();

    Date getEndTime();
}
