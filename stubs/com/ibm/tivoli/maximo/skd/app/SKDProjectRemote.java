// Stand-in of the host: a scheduler project (a scenario of a project) as the beans see it.
package com.ibm.tivoli.maximo.skd.app;

import psdi.mbo.MboRemote;

public interface SKDProjectRemote extends MboRemote
{
}
