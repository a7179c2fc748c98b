// Stand-in of the host: a mini-app bean whose options are read again each time the mini-app is drawn.
package com.ibm.tivoli.maximo.miniapps.control;

import java.util.Map;

public interface HasDynamicOptions
{
    Map<String, ?> getDynamicOptions();
}
