// Stand-in of the host's scheduler: walks the activities of a schedule from its root, each before its children.
package com.ibm.tivoli.maximo.skd.max.model;

import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXActivityModelProcessor;
import com.ibm.tivoli.maximo.skd.model.MXActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The iterator walks a list filled eagerly by recursion, so later changes to the tree do not show.
 */
public class MaxActivityModelProcessor implements IMXActivityModelProcessor
{
    private final Schedule schedule;

    public MaxActivityModelProcessor(Schedule schedule)
    {
        this.schedule = schedule;
    }

    public IMXActivity getRootActivity()
    {
        return schedule.getRootNode();
    }

    public Iterator<IMXActivity> activityPreorderIterator()
    {
        List<IMXActivity> all = new ArrayList<IMXActivity>();
        preorder(schedule.getRootNode(), all);
        return all.iterator();
    }

    private static void preorder(MXActivity activity, List<IMXActivity> all)
    {
        all.add(activity);
        for (MXActivity child : activity.getChildren())
            preorder(child, all);
    }
}
