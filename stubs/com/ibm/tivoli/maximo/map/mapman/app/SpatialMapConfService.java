// Stand-in of the host's map: the spatial add-on's configuration service, registered as "PLUSSGIS".
package com.ibm.tivoli.maximo.map.mapman.app;

public class SpatialMapConfService implements SpatialMapConfServiceRemote
{
}
