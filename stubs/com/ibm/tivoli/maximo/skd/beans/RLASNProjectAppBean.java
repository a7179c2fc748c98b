// Stand-in of the host: an app bean of a scheduler application (see SKDProjectAppBean).
package com.ibm.tivoli.maximo.skd.beans;

public class RLASNProjectAppBean extends SKDProjectAppBean
{
}
