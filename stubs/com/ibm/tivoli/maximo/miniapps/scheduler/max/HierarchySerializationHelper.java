// Stand-in of the host's scheduler: the writers' helper of the activity hierarchy view.
package com.ibm.tivoli.maximo.miniapps.scheduler.max;

import com.ibm.tivoli.maximo.miniapps.scheduler.AbstractTreeGridMiniAppBean;

public class HierarchySerializationHelper extends MaxSerializationHelper
{
    public HierarchySerializationHelper(AbstractTreeGridMiniAppBean bean)
    {
        super(bean);
    }
}
