/*
 * Handles field changes and row counts for a list of build records. When setvalue changes
 * revisioncontext, it resets each of a fixed list of tree data beans that exists in the app. It
 * then calls updateFlags on every loaded record with the variations tree's current record. count
 * reports 0 without a where clause.
 */
package psdi.plusa.webclient.beans.plusacm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.app.plusacm.PlusACMBuildRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusACMPositionListBean extends DataBean
{

	public PlusACMPositionListBean()
	{
	}

	public int setvalue()
			throws MXException, RemoteException
	{
		super.setvalue();
		// The request may name which handler property holds the attribute; without one,
		// "dataattribute" is used.
		String propname = clientSession.getRequest().getParameter("property");
		if(WebClientRuntime.isNull(propname))
		{
			propname = "dataattribute";
		}
		String prop = clientSession.getCurrentEventHandler().getProperty(propname);
		// Only a change to revisioncontext triggers the resets; other fields just go through the
		// base setvalue.
		if(prop.equalsIgnoreCase("revisioncontext"))
		{
			// Any of these beans may be missing from the app, so each is reset only when
			// getDataBean returns one.
			DataBean db = app.getDataBean("position_sysonsys_vtree");
			if(db != null)
			{
				db.reset();
			}
			db = app.getDataBean("items_sysonsys_vtree");
			if(db != null)
			{
				db.reset();
			}
			db = app.getDataBean("pm_sysonsys_vtree");
			if(db != null)
			{
				db.reset();
			}
			db = app.getDataBean("formulas_sysonsys_vtree");
			if(db != null)
			{
				db.reset();
			}
			db = app.getDataBean("labels_sysonsys_vtree");
			if(db != null)
			{
				db.reset();
			}
			db = app.getDataBean("position_variations_tree");
			if(db != null)
			{
				db.reset();
			}
			db = app.getDataBean("items_variations_tree");
			if(db != null)
			{
				db.reset();
			}
			db = app.getDataBean("pm_variations_tree");
			if(db != null)
			{
				db.reset();
			}
			db = app.getDataBean("formulas_variations_tree");
			if(db != null)
			{
				db.reset();
			}
			db = app.getDataBean("labels_variations_tree");
			if(db != null)
			{
				db.reset();
			}
			db = app.getDataBean("xitem_vtree");
			if(db != null)
			{
				db.reset();
			}
			db = app.getDataBean("variations_tree");
			if(db != null)
			{
				MboRemote variationMbo = db.getMbo();
				// Without a current record, the first record of the variations tree set is used.
				if(variationMbo == null)
				{
					variationMbo = db.getMboSet().getMbo(0);
				}
				if(variationMbo != null)
				{
					MboSetRemote childset = getMboSet();
					int index = 0;
					// The loop advances the index until getMbo returns null, so every loaded
					// record is updated.
					for(PlusACMBuildRemote childMbo = (PlusACMBuildRemote)childset.getMbo(index); childMbo != null; childMbo = (PlusACMBuildRemote)childset.getMbo(++index))
					{
						childMbo.updateFlags(variationMbo);
					}

				}
			}
		}
		// EVENT_HANDLED is returned whatever the base setvalue or the resets did.
		return EVENT_HANDLED;
	}

	public synchronized int count() throws MXException, RemoteException
	{
		// A null or empty where clause yields 0 without asking the base count.
		return getCompleteWhere() == null || getCompleteWhere().equals("") ? 0 : super.count();
	}
}
