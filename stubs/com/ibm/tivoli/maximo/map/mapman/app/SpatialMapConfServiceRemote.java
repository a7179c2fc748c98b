// Stand-in of the host's map: the spatial add-on's configuration service ("PLUSSGIS").
package com.ibm.tivoli.maximo.map.mapman.app;

public interface SpatialMapConfServiceRemote
{
}
