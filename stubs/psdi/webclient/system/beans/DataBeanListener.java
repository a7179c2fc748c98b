// Stand-in of the host: a part of a screen that hears when a bean's data or set changes.
package psdi.webclient.system.beans;

public interface DataBeanListener
{
    void dataChangedEvent(DataBean speaker);

    void structureChangedEvent(DataBean speaker);
}
