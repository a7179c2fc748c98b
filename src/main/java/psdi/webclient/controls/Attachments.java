package psdi.webclient.controls;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.DataBeanListener;
import psdi.webclient.system.controller.DatasrcInstance;
import psdi.webclient.system.runtime.WebClientRuntime;

public class Attachments extends DatasrcInstance implements DataBeanListener
{
	/**
	 * Construct the Attachments instance.
	 */
	public Attachments()
	{
	}

	/**
	 * instantiatedatasrc
	 * <p>
	 * Instantiate the data source for this control.
	 * </p>
	 */
	@Override
	public void instantiatedatasrc()
	{
		// Falls back to the control id when no datasrc is given.
		String useDatasrcName = getProperty("datasrc");
		if( WebClientRuntime.isNull(useDatasrcName) )
			useDatasrcName = getProperty("id");

		// without an explicit datasrc, the id is used.
		setProperty("datasrc", useDatasrcName);

		super.instantiatedatasrc();
	}

	/**
	 * initialize
	 * <p>
	 * Perform any initialization required for this control instance.
	 * </p>
	 */
	public void initialize()
	{
		String tempStr = getProperty("label");
		if( tempStr.equals("") )
		{
			tempStr = getWebClientSession().getMaxMessage("doclink", "attachmentsLabel").getMessage();
			setProperty("label", tempStr);
		}
		super.initialize();
	}

	/**
	 * Determines whether or not there are DOCINFO entries associated to the
	 * attachments field.
	 * @return TRUE if there are attachments, FALSE otherwise.
	 */
	public boolean hasAttachments()
	{
		// Get the setting that indicates whether or not we should check
		// for the presence of associated attachments. Defaults to "false".
		String doCheckStr = WebClientRuntime.getWebClientProperty("webclient.enabledoclinkonload", "false");

		// If we're not checking the attachment presence on load, simply
		// assume there *are* attachments.
		if (doCheckStr.equals("true")) {
			// With the check enabled, a null MboSet, an empty set, or a RemoteException or
			// MXException all report no attachments.
			try {
				// If the MboSet in the DataBean is null, no attachments exist
				if (getDataBean().getMboSet() == null) return false;

				// Attachments exist unless the MboSet is empty
				return !getDataBean().getMboSet().notExist();
			}
			catch (RemoteException e) {
				e.printStackTrace();
			}
			catch (MXException e) {
				e.printStackTrace();
			}
			
			// An exception occurred, so report no attachments.
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * dataChangedEvent
	 * <p>
	 * Does nothing.
	 * </p>
	 * @param	db	the data bean
	 */
	public void dataChangedEvent(DataBean db)
	{
	}

	/**
	 * structureChangedEvent
	 * <p>
	 * Does nothing.
	 * </p>
	 * @param	db	the data bean
	 */
	public void structureChangedEvent(DataBean db)
	{
	}

	/**
	 * Invoked at render time to check for attachments and set the event
	 * used by the control.
	 */
	public int render()
		throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
	{
		// In design mode attachevent is left as it was.
		if (!getWebClientSession().getDesignmode())
		{
			// An empty attachevent is set when no attachments are found.
			if (hasAttachments())
				setProperty("attachevent", getProperty("event"));
			else
				setProperty("attachevent", "");
			return super.render();
		}
		else {
			return super.render();
		}
	}
	
	
}
