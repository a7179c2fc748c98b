// Stand-in of the host's scheduler: keeps the changes made to a schedule model until they are saved.
package com.ibm.tivoli.maximo.miniapps.scheduler.util;

public interface ModelChangesManager
{
    boolean hasChanges();
}
