// Stand-in of the host: a scheduler project record. Its business methods answer plainly.
package com.ibm.tivoli.maximo.skd.app;

import psdi.mbo.Mbo;

public class SKDProject extends Mbo implements SKDProjectRemote
{
}
