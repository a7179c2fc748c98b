// Stand-in of the host's scheduler: what is known of a property of a schedule's nodes: its title.
package com.ibm.tivoli.maximo.skd.model;

public interface IMXGanttPropertyInfo
{
    String getTitle();
}
