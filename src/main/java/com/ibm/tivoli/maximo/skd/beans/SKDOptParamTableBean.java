/*
 * Lists optimization parameters whose optscenario matches the current project's scenario type. The
 * type comes from the project's type field, or from getScenarioTypeStr when that field is blank.
 * The where clause is set here but the set is not reset in this method.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.app.SKDProject;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class SKDOptParamTableBean extends DataBean {
    
    
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
        app.getAppBean();
		
        MboSetRemote skdOptParamSet = super.getMboSetRemote();
        SKDProject project = (SKDProject) app.getAppBean().getMbo();
        String optscenario = "";
		if (project != null && project.isBasedOn("SKDPROJECT")) 
		{
			// A blank type falls back to the scenario type the project computes.
			if (project.getString("type") !=null && project.getString("type").length()>0)
			{
		    optscenario = project.getString("type");
			}
			else
			    optscenario = project.getScenarioTypeStr();
		}

        SqlFormat sqf = new SqlFormat("optscenario=:1");
        sqf.setObject(1, "SKDPROJECT", "TYPE", optscenario);
        skdOptParamSet.setWhere(sqf.format());

		return skdOptParamSet;
	}

}
