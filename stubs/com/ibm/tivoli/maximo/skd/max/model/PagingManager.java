// Stand-in of the host's scheduler: the pages of a schedule sent to the client; nothing is cached here.
package com.ibm.tivoli.maximo.skd.max.model;

public class PagingManager
{
    public void invalidate()
    {
    }

    public ConstraintDataManager getConstraintDataManager()
    {
        return new ConstraintDataManager();
    }
}
