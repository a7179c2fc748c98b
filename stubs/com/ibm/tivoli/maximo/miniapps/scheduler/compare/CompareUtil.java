// Stand-in of the host's scheduler: helpers of the compare views.
package com.ibm.tivoli.maximo.miniapps.scheduler.compare;

public class CompareUtil
{
    /** The style of a bar of the model shown: 0 the row both share, 1 the left, 2 the right. */
    public static String getCompareClass(int modelIndex)
    {
        return "SKDCompare" + modelIndex;
    }
}
