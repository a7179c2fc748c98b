// Stand-in of the host's scheduler: the cache a model of a project is loaded through.
package com.ibm.tivoli.maximo.skd.service;

public class SKDAppServiceCache
{
    public SKDAppServiceCache(String projectId)
    {
    }
}
