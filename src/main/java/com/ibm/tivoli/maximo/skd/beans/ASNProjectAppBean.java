/*
 * Drives a scheduling project application whose records are scenarios. The results list is limited
 * to default scenarios. Its actions switch the app bean to a project's default or only scenario,
 * publish chosen work orders, open the compare dialog and build the origin-destination matrix.
 * Every scenario switch first calls saveAndClearModelChanges, so pending model edits are stored
 * before getMboForUniqueId moves the app bean. PUBSELECTED fills the ids field before calling
 * PUBLISH, and PUBLISH reads that field to decide whether to move to the default scenario
 * afterwards.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.miniapps.scheduler.AbstractTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.skd.app.SKDProject;
import com.ibm.tivoli.maximo.skd.service.SKDAppServiceBeanRemote;
import com.ibm.tivoli.maximo.skd.util.Log;

import java.io.IOException;
import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.webclient.controls.TabGroup;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.RequestHandler;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class ASNProjectAppBean extends SKDProjectAppBean
{
	protected static final String SEPARATOR_TOKEN = "§";

	@Override
	public void initializeApp() throws MXException, RemoteException
   {
      DataBean resultsBean = this.app.getResultsBean();
      // The filter is set and applied by reset before super.initializeApp, so the first list shown
      // holds only rows whose DFLTSCENARIO is the locale's display value for yes.
      resultsBean.setQbe("DFLTSCENARIO", MXFormat.getDisplayYesValue(clientSession.getLocale()));
      resultsBean.reset();
      
      super.initializeApp();
   }
	
	/**
	 * Having no scenarios throws noscenarios. Exactly one scenario is switched to directly. Two or
	 * more open the manresults dialog so the user can pick one.
	 */
	public int VMAINSNRIO() throws MXException, RemoteException
	{
		MboSetRemote scenarioSet = this.app.getAppBean().getMbo().getMboSet("skdprojectscenario");
		int count = scenarioSet.count();
		if (count == 0)
		{
			throw new MXApplicationException("scheduler", "noscenarios");
		}
		if (count == 1)
		{	
			long uid = scenarioSet.getMbo(0).getUniqueIDValue();
			String selectedScenarioProject = new Long(uid).toString();
			// Pending model edits are saved before the app bean moves, so they are stored against
			// the scenario being left.
			saveAndClearModelChanges();
			MboRemote moveToSKDProject = this.app.getAppBean().getMboForUniqueId(uid);
			((SKDProject)moveToSKDProject).setScenarioProjectString(moveToSKDProject);
			TabGroup maintab = (TabGroup)this.app.getApplicationPage().getControlInstance("maintabs");
			String tabid = maintab.getCurrentTab().getId();
			if(tabid.equalsIgnoreCase("viewer"))
			{
				sentViewScenarioEvent(selectedScenarioProject,moveToSKDProject);
			}
		}
		else
		{
			this.clientSession.loadDialog("manresults");
		}
		return EVENT_HANDLED;
	}

	/**
	 * The loop walks rows from index 0 and stops at the first one flagged DFLTSCENARIO, or when
	 * getMbo returns null past the last row.
	 */
	public int GOTOMAINSNRIO() throws MXException, RemoteException
	{
		MboSetRemote scenarioSet = app.getAppBean().getMbo().getMboSet("skdprojectscenario");
		int count = scenarioSet.count();
		if (count == 0)
		{
			throw new MXApplicationException("scheduler", "noscenarios");
		}
		else
		{
			long uid = 0;
			int i = 0;
			MboRemote scenariombo =scenarioSet.getMbo(i);
			
			// Look for the default scenario of the project
			while(scenariombo !=null)
			{
				if(scenariombo.getBoolean("DFLTSCENARIO"))
				{
					uid = scenariombo.getUniqueIDValue();
					break;
				}
				i++;
				scenariombo = scenarioSet.getMbo(i);
			}
			String selectedScenarioProject = new Long(uid).toString();
			saveAndClearModelChanges();
			MboRemote moveToSKDProject = app.getAppBean().getMboForUniqueId(uid);
			((SKDProject)moveToSKDProject).setScenarioProjectString(moveToSKDProject);
			TabGroup maintab = (TabGroup)this.app.getApplicationPage().getControlInstance("maintabs");
			String tabid = maintab.getCurrentTab().getId();
			if(tabid.equalsIgnoreCase("viewer"))
			{
				sentViewScenarioEvent(selectedScenarioProject,moveToSKDProject);
			}
		}
		return EVENT_HANDLED;
	}

	/**
	 * Failures in the service lookup or the save are only logged, so the scenario switch that
	 * follows still goes ahead. The service's change lists are cleared only after SAVE returns, so
	 * nothing is dropped before it is stored.
	 */
	private void saveAndClearModelChanges() 
	{
		try
		{
			SKDAppServiceBeanRemote appServiceBean = AbstractTreeGridMiniAppBean.getSKDAppServiceBean(this.clientSession);
			if (appServiceBean !=null)
			{
				if (appServiceBean.hasModelChanges())
				{
					Log.debug("Saving model changes before moving to new scenario");
					((SKDProjectAppBean) this.app.getAppBean()).SAVE();
					appServiceBean.clearConfigChanges();
					appServiceBean.clearModelChanges();
				}
			}
		} 
		catch (IOException | MXException e) 
		{
			Log.warn("Faied to determine if there were model changes before changing scenarios",e);
		}
	}

	/**
	 * COMMIT always runs. The refresh, the move to the default scenario and the second refresh run
	 * only when ids is empty, which holds on a direct publish but not while PUBSELECTED is
	 * running. The value returned is that of the last call made.
	 */
	@Override
	public int PUBLISH() throws MXException, RemoteException
   {
		int ret = COMMIT();
        if(ids.isEmpty()){
            ret = REFRESH();
            ret = GOTOMAINSNRIO();
            ret = REFRESH();
        }
		return ret;
   }
	
	/**
	 * Runs only when two or more scenario projects exist. A negative message return means the user
	 * has not been asked yet, so the yes/no/cancel prompt is thrown. A YES reply deletes a
	 * scenario and a NO reply returns 1.
	 */
	private int checkscenarioexist() throws MXException, RemoteException
	{
		int ret = 2;
		MboRemote skdProject = app.getAppBean().getMbo();
		MboSetRemote scenarioSet = skdProject.getMboSet("SCENARIOPROJECTS");
		if (scenarioSet.count() >= 2)
		{
			WebClientEvent event = clientSession.getCurrentEvent();
			int msgRet = event.getMessageReturn();
			if (msgRet < 0)
			{
				throw new MXApplicationYesNoCancelException("scenarioexistanddeleteid", "scheduler", "scenarioexist");
			}
			if (msgRet == MXApplicationYesNoCancelException.YES)
			{
				// Both ids start as the current record. If row 0 is the default scenario, row 1 is
				// deleted and row 0's id is kept; otherwise row 0 is deleted and row 1's id is
				// kept.
				long currentScenariouniqueid = skdProject.getUniqueIDValue();
				long defaultScenariouniqueid = skdProject.getUniqueIDValue();
				MboRemote viewScenario = scenarioSet.getMbo(0);
				if(viewScenario !=null)
				{
					if (viewScenario.getBoolean("DFLTSCENARIO"))
					{
						defaultScenariouniqueid = viewScenario.getUniqueIDValue();
						viewScenario = scenarioSet.getMbo(1);
					}
					else
					{
						defaultScenariouniqueid = scenarioSet.getMbo(1).getUniqueIDValue();
					}
				}
				viewScenario.delete(2);
				app.getAppBean().save();
				if(currentScenariouniqueid != defaultScenariouniqueid)
				{
					this.app.getAppBean().getMboForUniqueId(defaultScenariouniqueid);
				}
				ret = 2;
			}
			else if(msgRet == MXApplicationYesNoCancelException.NO)
			{
				ret = 1;
			}
		}
		// A CANCEL reply, or a project with fewer than two scenarios, returns the initial 2.
		return ret;
	}


	@Override
	public int COMPARE()throws MXException, RemoteException {
		RequestHandler.showDialog(sessionContext, "selectcomparescenarios");
		return EVENT_HANDLED;
	}
    String ids = "";
    String[] selectedRecords;
    /**
     * Works only on a non-default scenario and only after the PUBLISH signature option and SAVE
     * access checks pass; a default scenario throws cannotpublish.
     */
    public int PUBSELECTED() throws MXException, RemoteException {
        MboRemote appMbo = app.getAppBean().getMbo();
        if (!appMbo.getBoolean("dfltscenario")) {
            appMbo.sigOptionAccessAuthorized("PUBLISH");
            checkActionAccess("SAVE");
            String selection = clientSession.getRequestParameter("selection");
            selectedRecords = null;
            if (selection.length()>0){
                // The first and last characters are dropped before splitting, so a value such as
                // "[3,7]" becomes the two entries 3 and 7. An empty selection leaves
                // selectedRecords null.
                selection = selection.substring(1,selection.length()-1);
                selectedRecords = selection.split(",");
            }
            ids=checkWOSelected(selectedRecords);
            if(ids.length()>0)
                PUBLISH();
            ids="";
            return 2;
        }
        else
        {
            throw new MXApplicationException("scheduler", "cannotpublish");
        }
    }
    /**
     * This is a field that starts true, so the result stored when runLongOp returns true is still
     * there when the method runs again and haslongOpCompleted reports completion.
     */
    boolean ret=true;
    public int POPUMATRIX() throws MXException, RemoteException
    {
        MboRemote skdProject = app.getAppBean().getMbo();
        String[] param={skdProject.getString("name")};
        if (this.sessionContext.runLongOp(this, "POPUMATRIX"))
        {
            ret = ((SKDProject) skdProject).populateOriginDestMatrix();
        }
        if(sessionContext.haslongOpCompleted()) {
            if (ret)
                Utility.showMessageBox(sessionContext.getCurrentEvent(), "scheduler", "matrixpopulatesucess", param);
            else
                Utility.showMessageBox(sessionContext.getCurrentEvent(), "scheduler", "matrixpopulatefailed", param);
        }
        return EVENT_HANDLED;
    }


	@Override
	protected String getGanttMiniappID() 
	{
		// Maps the page's currentapptabtype to a Gantt mini-app id; a missing or unknown type
		// gives an empty string.
		String miniappID = "";

		String tabType = (String) this.app.getApplicationPage().get("currentapptabtype");
		if (tabType != null && tabType.equals( "dispatch"))
		{
			miniappID = "dispath_gantt";
		}
		else if (tabType != null  &&  tabType.equals("assignment") )
		{
			miniappID = "assignments_miniapp";
		}
		else if (tabType != null  &&  tabType.equals("work") )
		{
			miniappID = "workview_viewer_miniapp";
		}
		return miniappID;
	}
}
