// Stand-in of the host's scheduler: a resource of a schedule model, with named properties.
package com.ibm.tivoli.maximo.skd.model;

import java.util.Set;

import ilog.views.gantt.IlvHierarchyNode;

public interface IMXResource extends IlvHierarchyNode, IMXPropertyGetterSetter
{
    Object getProperty(String name);

    Set<String> getPropertyNames();

    /** The property as a number; null when it has none. */
    Long getLong(String name);

    Object getUserData(String key);

    void setUserData(String key, Object data);
}
