/*
 * Adds a row and shows it from the first page: the insert is refused without a set or when
 * mbosetfromzombie is set, the current row is validated first, and the new row is dropped on
 * cancel.
 */
package psdi.plusa.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAChangeCMItemTableBean extends DataBean {

    protected void initialize() throws MXException, RemoteException {

        super.initialize();
    }

    /**
     * Inserts a new row and scrolls the table back to its first page.
     */
    public int addfirstrow()
            throws MXException {

        try {
            if (getMboSet() == null || mbosetfromzombie) {
                throw new MXApplicationException("jspmessages", "table_cannotadd");
            }
            validateRow();
            insert();

            // Steps back one page at a time until startrow falls below 1, whatever page was
            // showing before.
            while (startrow >= 1) {
                scrollprev();
            }

            setRemoveOnCancel(currentRow);
            setNewRowUnedited(true);


            tableStateFlags.setFlag(64L, true);

        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        setDefaultFieldFocus();

        return EVENT_HANDLED;
    }

    private void setDefaultFieldFocus() {
    }
}
