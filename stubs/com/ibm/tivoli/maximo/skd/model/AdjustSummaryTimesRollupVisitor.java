// Stand-in of the host's scheduler: fits summary activities around their children.
package com.ibm.tivoli.maximo.skd.model;

public class AdjustSummaryTimesRollupVisitor
{
}
