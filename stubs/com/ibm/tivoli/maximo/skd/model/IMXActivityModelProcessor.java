// Stand-in of the host's scheduler: walks the activities of a schedule.
package com.ibm.tivoli.maximo.skd.model;

import java.util.Iterator;

public interface IMXActivityModelProcessor
{
    IMXActivity getRootActivity();

    Iterator<IMXActivity> activityPreorderIterator();
}
