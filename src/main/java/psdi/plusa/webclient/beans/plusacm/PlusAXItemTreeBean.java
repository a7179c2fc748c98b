/*
 * After the base tree selects a node, and only when the current event carries a value, moves the
 * data set to the record whose unique id matches the selected node. If no record is current
 * afterwards, the set falls back to its first record.
 */
package psdi.plusa.webclient.beans.plusacm;

import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.text.ParseException;

import psdi.mbo.MboRemote;
import psdi.plusa.webclient.beans.common.PlusATreeControlBean;
import psdi.util.MXException;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusAXItemTreeBean extends PlusATreeControlBean{
	
	public int selectnode() throws MXException, RemoteException 	{
		int node = super.selectnode();
		WebClientEvent event = clientSession.getCurrentEvent();
		String _equalsqual  = event.getValueString();
		if (!WebClientRuntime.isNull(_equalsqual))		{
		
			long lkey = 0;
			try
			{
				// Locale-aware parse, so "1,234" gives 1234 in an English locale. On a parse
				// failure lkey stays 0 and the search ends past the last record.
				lkey = NumberFormat.getInstance().parse( this.uniqueidvalue ).longValue();
			} catch (ParseException e) {}
			
			// position the set on the selected record
			for ( MboRemote nextMbo = mboSetRemote.moveFirst();nextMbo != null && nextMbo.getUniqueIDValue() !=lkey;nextMbo = mboSetRemote.moveNext())
			{}
		}
		if ( mboSetRemote.getMbo()== null)
			mboSetRemote.moveFirst();
		
		return node;
	}
}
