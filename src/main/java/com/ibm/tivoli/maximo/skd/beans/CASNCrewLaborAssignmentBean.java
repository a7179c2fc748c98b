/*
 * Subclass that adds nothing; all behavior comes from SKDSelectCrewBean.
 */
package com.ibm.tivoli.maximo.skd.beans;

@SuppressWarnings("serial")
public class CASNCrewLaborAssignmentBean extends SKDSelectCrewBean
{
}
