package com.ibm.tivoli.maximo.skd.common.util;

/**
 * The formats the scheduler shows values in; held by SKDUtility.
 */
public class SKDFormat {
}
