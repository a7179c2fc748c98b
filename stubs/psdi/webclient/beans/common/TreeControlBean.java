// Stand-in of the host: the bean behind a tree control. Its top rows are the records of its set;
// a node selected by the user is named by the record's unique id; its record is the one its set is on.
package psdi.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class TreeControlBean extends DataBean
{
    /** The unique id of the node selected last. */
    protected String uniqueidvalue;

    /** The values of the attributes of the set's first records, at most that many, as the tree's top rows. */
    public Object[][] getTop(String[] attributes, int count) throws MXException, RemoteException
    {
        return getMboSet().getMboValueData(0, count, attributes);
    }

    /** The tree's record is the node its set is on (selectnode positions it), not a row the user is on. */
    protected int shownRow() throws MXException, RemoteException
    {
        return getMboSet().getCurrentPosition();
    }

    /** A record picked in the tree's dialog: the event's value is its unique id. */
    public int selectrecord() throws MXException, RemoteException
    {
        return selectnode();
    }

    /** A node selected: the event's value is its record's unique id. */
    public int selectnode() throws MXException, RemoteException
    {
        uniqueidvalue = clientSession.getCurrentEvent().getValueString();
        return EVENT_HANDLED;
    }
}
