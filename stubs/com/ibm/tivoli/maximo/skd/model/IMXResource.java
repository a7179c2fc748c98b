// Stand-in of the host's scheduler: a resource of a schedule model.
package com.ibm.tivoli.maximo.skd.model;

public interface IMXResource
{
    Object getProperty(String name);

    Object getUserData(String key);

    void setUserData(String key, Object data);
}
