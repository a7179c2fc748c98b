// Stand-in of the host's scheduler: how a summary activity's percent complete is rolled up.
package com.ibm.tivoli.maximo.skd.model;

public interface IPercentCompleteSummaryMethod
{
}
