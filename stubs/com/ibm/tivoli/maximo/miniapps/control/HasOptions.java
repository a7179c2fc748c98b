// Stand-in of the host: a mini-app bean that gives its client options, sent when the mini-app is drawn.
package com.ibm.tivoli.maximo.miniapps.control;

import java.util.Map;

public interface HasOptions
{
    Map<String, ?> getOptions();
}
