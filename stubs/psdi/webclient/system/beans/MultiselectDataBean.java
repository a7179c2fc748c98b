// Stand-in of the host: a bean whose table lets the user select several rows.
package psdi.webclient.system.beans;

public class MultiselectDataBean extends DataBean
{
}
