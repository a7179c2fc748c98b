/*
 * Adds no members, so all behaviour comes unchanged from PlusAIFrameControlBean.
 */
package psdi.plusa.webclient.beans.plusadsdss;

import psdi.plusa.webclient.beans.common.PlusAIFrameControlBean;

public class PlusADSSIFrameBean extends PlusAIFrameControlBean {

}
