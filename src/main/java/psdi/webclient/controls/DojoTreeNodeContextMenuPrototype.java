/*
 * Holds no state; it only serves as the parameter type of setPrototype.
 */
package psdi.webclient.controls;

public class DojoTreeNodeContextMenuPrototype {
}
