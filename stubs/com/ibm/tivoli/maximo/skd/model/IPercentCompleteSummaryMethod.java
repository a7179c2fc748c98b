// Stand-in of the host's scheduler: how a summary activity's percent complete is rolled up.
package com.ibm.tivoli.maximo.skd.model;

import java.util.List;

public interface IPercentCompleteSummaryMethod
{
    /** The property the percent complete is kept in. */
    String getPercentColumn();

    /** The percent complete of a summary, from its children's. */
    double getPercentComplete(List<? extends IMXActivity> children);
}
