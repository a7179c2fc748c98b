package psdi.plusa.webclient.beans.plusaflb;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.plusa.app.plusaflb.PlusAFlightDataRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * This class controls the flight data change status dialog.
 * Closing a regularization flight asks the user to confirm first.
 */
public class PlusAFlightChangeStatusBean extends DataBean
{

	public PlusAFlightChangeStatusBean()
	{
		// Constructor
	}

	/**
	 * changes the status of the flight data record
	 * @throws RemoteException
	 */
	public int execute() throws MXException, RemoteException
	{
		//get the flight data
		PlusAFlightDataRemote flbfltdata = (PlusAFlightDataRemote) parent.getMbo();
		// The prompt appears only when this matches the default external value of CLOSED and
		// PLUSAFLBAJUST is true; a null or false flag changes the status directly.
		String targetValue = getMbo().getString("STATUS");

		// gets the translated value of the status for the lookup
		String closeStatus = ((Mbo)flbfltdata).getTranslator().toExternalDefaultValue(
				"PLUSAFLTDTSTATUS", "CLOSED", flbfltdata);

		// test if the val in the statusdialog is the equiv of close
		if (!closeStatus.equals(targetValue) ||
				flbfltdata.isNull("PLUSAFLBAJUST") || !flbfltdata.getBoolean("PLUSAFLBAJUST"))
		{
			// for open or not closed bypass the following prompt
			parent.getMbo().select();
			super.execute();
			return (EVENT_HANDLED);
		}

		// if cancel is pressed don't change status
		switch (MXApplicationYesNoCancelException
				.getUserInput("FLBRegularizationFlight01",
							MXServer.getMXServer(),
							parent.getMbo().getUserInfo()))
		{
			// NULL means no reply yet. Throwing shows the prompt, and the action reruns with the
			// user's answer.
			case MXApplicationYesNoCancelException.NULL:
				// no answer yet so ask the user
				throw new MXApplicationYesNoCancelException("FLBRegularizationFlight01", "plusaflb",
						"FLBRegularizationFlight");

			case 2:
				// ok pressed so change the status
				parent.getMbo().select();
				super.execute();
				break;

			case MXApplicationYesNoCancelException.CANCEL:
				// cancel pressed so leave the status as it is
				return (EVENT_HANDLED);

			// Any other reply leaves the status unchanged.
			default:
				break;
		}

		return (EVENT_HANDLED);
	}


}
