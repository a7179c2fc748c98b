// Stand-in of the host's scheduler: percent complete measured by completed tasks.
package com.ibm.tivoli.maximo.skd.model;

public class TaskPercentCompleteMethod implements IPercentCompleteMethod
{
}
