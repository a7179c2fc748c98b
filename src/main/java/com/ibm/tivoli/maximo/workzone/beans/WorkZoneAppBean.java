/*
 * Declares an application bean that adds nothing to the inherited AppBean behavior.
 */
package com.ibm.tivoli.maximo.workzone.beans;

import psdi.webclient.system.beans.AppBean;

public class WorkZoneAppBean extends AppBean {
}
