// Stand-in of the host's scheduler: the writers' helper of the circular dependencies view.
package com.ibm.tivoli.maximo.miniapps.scheduler.max;

import com.ibm.tivoli.maximo.miniapps.scheduler.AbstractTreeGridMiniAppBean;

public class CircularDependenciesSerializationHelper extends MaxSerializationHelper
{
    public CircularDependenciesSerializationHelper(AbstractTreeGridMiniAppBean bean)
    {
        super(bean);
    }
}
