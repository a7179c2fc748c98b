package psdi.plusa.webclient.beans.qual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusACompQualChangeStatusBean extends DataBean 
{
	public PlusACompQualChangeStatusBean()
	{
		super();
	}
	public int execute() throws MXException, RemoteException
	{	
		MboRemote mbo = this.parent.getMbo();
	    // The parent's current record is selected before the inherited execute runs; the inherited
	    // result is ignored and EVENT_HANDLED is always returned.
	    mbo.select();
	    super.execute(); 
	    return EVENT_HANDLED;
	}	
}
