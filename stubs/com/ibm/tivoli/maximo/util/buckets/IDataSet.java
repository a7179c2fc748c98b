// Stand-in of the host's scheduler: a data set of a resource chart.
package com.ibm.tivoli.maximo.util.buckets;

public interface IDataSet
{
}
