// Stand-in of the host's scheduler: how an activity's percent complete is measured.
package com.ibm.tivoli.maximo.skd.model;

public interface IPercentCompleteMethod
{
    /** The percent complete of a task (an activity with no children). */
    double getPercentComplete(IMXActivity task);
}
