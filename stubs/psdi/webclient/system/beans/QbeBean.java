// Stand-in of the host: the bean of a search (query by example) dialog.
package psdi.webclient.system.beans;

public class QbeBean extends DataBean
{
}
