// Stand-in of the host: the bean of a lookup dialog, over the records to choose from; its parent is
// the bean whose field opened it.
package psdi.webclient.system.beans;

public class LookupBean extends DataBean
{
}
