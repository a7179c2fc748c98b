// Stand-in of the host: the app bean of the quick reporting of work orders.
package psdi.webclient.beans.workorder;

public class QuickRepAppBean extends WorkorderAppBean
{
}
