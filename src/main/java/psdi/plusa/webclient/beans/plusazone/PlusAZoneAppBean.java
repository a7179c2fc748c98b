package psdi.plusa.webclient.beans.plusazone;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.app.plusacm.PlusACMModelRemote;
import psdi.plusa.app.plusazone.PlusAZoneRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.beans.common.StatefulAppBean;
import psdi.webclient.controls.Table;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusAZoneAppBean extends StatefulAppBean{

	private static final String ATTR_MODEL = "model";
	/**
	 * Asks for confirmation of deleting the whole hierarchy when the zone has children.
	 */
	@Override
	public int DELETE() throws MXException, RemoteException {
		// Only the generic delete prompt for a zone that has children is swapped for the hierarchy
		// prompt; every other prompt, and every childless zone, gets the original exception back.
		try
		{
			return super.DELETE();
		}
		catch ( MXApplicationYesNoCancelException e )
		{
			/* catch the application exception raised by the super.DELETE() */
			MboRemote mbo = getMbo();
			if ( "deletecontinueid".equalsIgnoreCase(e.getId()) &&
					mbo != null &&
					mbo instanceof PlusAZoneRemote &&
					!((PlusAZoneRemote)mbo).getChildren().isEmpty() ) {
				throw new MXApplicationYesNoCancelException("deletecontinueid", "plusazone",
							"deletehierarchycontinue");
			}
			throw e;
		}
	}

	// we currently only support duplication of the root-level items.
	public int CLONEZONE() throws MXException, RemoteException
	{
		PlusAZoneRemote mbo = (PlusAZoneRemote) getMbo();
		// Only top-level zones can be duplicated; a child zone stops here with an error.
		if ( !mbo.isTop() )
			throw new MXApplicationException("plusazone", "duplicateonlytoplevel");
		return 2;
	}

	public int duplicateZone() throws MXException,RemoteException
	{
		String zoneModel;

		// Pending changes are saved before the copy is taken.
		if (toBeSaved()) save();
		WebClientEvent clientEvent = clientSession.getCurrentEvent();
		Object obj = clientEvent.getValue();
		// The value is the model record chosen in the duplicate dialog; any other value leaves the
		// zone as it is and still returns EVENT_HANDLED.
		if (obj instanceof PlusACMModelRemote) { /* e.g. 'Hitachi-Profi' */
			zoneModel = ((PlusACMModelRemote) obj).getString(ATTR_MODEL);
			duplicateMbo(zoneModel);
			clientSession.showMessageBox(clientEvent, "system", "duprecord", null);
			gotoTab(clientSession, "insert");
		}
		return EVENT_HANDLED;
	}
	
	public synchronized boolean duplicateMbo(String zoneModel) throws MXException, RemoteException {
		MboRemote duplicateMbo;
		PlusAZoneRemote mbo;

		MboRemote current = getMbo();
		if (current != null && current instanceof PlusAZoneRemote && zoneModel != null) {
			mbo = (PlusAZoneRemote) current;
			// The zone is validated before the deep copy is taken from it.
			if ( mbo.toBeValidated() ) {
				mbo.validate();
			}
			duplicateMbo = mbo.deepDuplicate(zoneModel);
			if (duplicateMbo != null) {
				// The current row position is kept before the display switches to the copy.
				currentRow = mboSetRemote.getCurrentPosition();
				invalidateTableData();
				setCurrentRecordData(duplicateMbo);

				// A negative save count is left as is; otherwise the copy counts as one more
				// unsaved change.
				if (saveCount > -1)
					saveCount++;
				return true;
			}
		}
		// False when there is no current zone, the model is null, or no copy came back.
		return false;
	}

	@Override
	protected void afterSetValue(String field) throws RemoteException,
			MXException 
	{
		super.afterSetValue( field );
		if ( field.equalsIgnoreCase( ATTR_MODEL ) )
		{
			/* As such model is used in the children related ACMs lookups,
			 * and at same time - children can be instances of the model,
			 * but not the direct children of it - let's update
			 * the model references of the children as well.
			 */
			clientSession.queueEvent( new WebClientEvent("updateModelForChildren", "plusazone",
				clientSession.getCurrentEvent(), clientSession) );			
		}
	}

	public int updateModelForChildren() throws RemoteException, MXException
	{
		// Nothing changes unless the page has a "zone_child" table bound to a data bean.
		Table table4updating = (Table) clientSession.getControlInstance("zone_child");
		DataBean dBean;
		MboSetRemote mboSet;
		MboRemote mbo;
		String newModel;
		
		if ( table4updating != null && table4updating.getDataBean() != null ) {
			/* data bean of the children table */
			dBean = table4updating.getDataBean();
			mboSet = dBean.getMboSet();
			mbo = mboSet.moveFirst();
			/* let's update the children */
			if ( mbo != null )
			{
				/* Set the parent's model on every child */
				newModel = this.getMbo().getString(ATTR_MODEL);
				// The first child already came from moveFirst, so the loop body runs before
				// moveNext, and every child's model is overwritten, even a matching one.
				do {
					mbo.setValue(ATTR_MODEL, newModel);
				} while ( (mbo=mboSet.moveNext()) != null );		
				// The table is redrawn so the new models show.
				dBean.refreshTable();
			}
		}
		return EVENT_HANDLED;
	}
}
