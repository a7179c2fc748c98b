// Stand-in of the host's scheduler: the bean of a tree grid mini-app over a schedule (see
// AbstractTreeGridMiniAppBean).
package com.ibm.tivoli.maximo.miniapps.scheduler;

public class BaseTreeGridMiniAppBean extends AbstractTreeGridMiniAppBean
{
}
