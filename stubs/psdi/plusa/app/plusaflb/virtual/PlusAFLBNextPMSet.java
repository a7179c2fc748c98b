// Stand-in of the host: the forecast of a log book's next maintenance. The stand-in keeps no
// forecast to work out again: setup does nothing.
package psdi.plusa.app.plusaflb.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusAFLBNextPMSet extends MboSet
{
    public void setup() throws MXException, RemoteException
    {
    }
}
