// Stand-in of the host's scheduler: a node of a schedule model with named properties.
package com.ibm.tivoli.maximo.skd.model;

public interface IMXPropertyGetterSetter
{
    Object getProperty(String name);

    void setProperty(String name, Object value);
}
