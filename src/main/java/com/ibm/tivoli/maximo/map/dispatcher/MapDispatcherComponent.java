/*
 * Bound component instance that adds nothing to its base class.
 */
package com.ibm.tivoli.maximo.map.dispatcher;

import psdi.webclient.system.controller.BoundComponentInstance;

public class MapDispatcherComponent extends BoundComponentInstance {

}
