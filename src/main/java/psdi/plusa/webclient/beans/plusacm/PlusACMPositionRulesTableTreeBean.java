/*
 * Renders and toggles the rule checkbox column of a tree table. rowFetchEvent and
 * handleRowIconClick both resolve a rule's configuration relation and owner chain to a build
 * record. They read the current state through PlusACMApplicabilityJudge in isCheckboxChecked and
 * draw it with updateDataForRuleState and getNodeImage. A click on the rule icon reads the state,
 * writes its negation with checkBoxChanged, then redraws. Rules of config type "OMP" are drawn
 * read-only and are not toggled by a click.
 */
package psdi.plusa.webclient.beans.plusacm;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.app.plusacm.PlusACMConfig;
import psdi.plusa.app.plusacm.PlusACMConfigRemote;
import psdi.plusa.util.PlusACMApplicabilityJudge;
import psdi.plusa.webclient.beans.common.PlusATableTreeControlBean;
import psdi.util.MXException;

public class PlusACMPositionRulesTableTreeBean extends PlusATableTreeControlBean
{	
	private static final int READONLY = 0;
	private static final int EDITABLE = 1;	
	private static final int CHECKED = 0;
	private static final int UNCHECKED = 1;
	
	/**
	 * Indexed as [editable state][checked state]; for example an editable, checked rule gives
	 * IMAGES[1][0], "table_cb_checked.gif".
	 */
	private String[][] IMAGES = {{"table_cb_checkedreadonly.gif","table_cb_uncheckedreadonly.gif"}, 	//READONLY
			   					 {"table_cb_checked.gif","table_cb_unchecked.gif"}};					//EDITABLE

	/**
	 * Writes the image only when the node has a "rule" column. The isChecked flag is taken as
	 * given, so callers decide whether it is the stored state or the newly written one.
	 */
	protected void updateDataForRuleState(JSONObject currentNode, PlusACMConfigRemote rule, JSONObject treeObject, 
			boolean isChecked)
	{		
		Integer colKey = ttreeControl.getColumnIndexForEventKey(currentNode, "rule");
        if (colKey != null)
        {        	
        	String imageName = getNodeImage(rule, isChecked);
        	JSONArray nodeData = ((JSONArray)treeObject.get("data"));
            nodeData.set(colKey.intValue(), imageName);
        }
	}
	
	/**
	 * Starts from the editable, unchecked image, which is what is returned if the config type
	 * check throws; that exception is printed, not passed on.
	 */
	protected String getNodeImage(PlusACMConfigRemote rule, boolean isChecked)
	{	
		int isEditable = EDITABLE;
		String imageName = IMAGES[EDITABLE][UNCHECKED];	
			
		try
		{
			// An "OMP" rule takes the read-only row, so an unchecked OMP rule gives IMAGES[0][1].
			isEditable = rule.isConfigTypeEqualsTo("OMP") ? READONLY : EDITABLE;			
			int checkedState = isChecked ? CHECKED : UNCHECKED;
			imageName = IMAGES[isEditable][checkedState]; 
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return imageName;
	}
		
	@Override
	public void rowFetchEvent(JSONObject currentNode, MboRemote mbo, JSONObject treeObject) 
	{
		PlusACMConfigRemote rule = (PlusACMConfigRemote) mbo;
		// The state is asked of the judge afresh for every fetched row; the bean keeps no copy of
		// it.
		boolean isChecked = isCheckboxChecked(rule);
        updateDataForRuleState(currentNode, rule, treeObject, isChecked);
	}
	
	/**
	 * Follows the same lookup as the read-only tree bean. It returns false unless each level of
	 * the expected owner chain exists, is based on the expected object, and the judge call returns
	 * true; any exception is printed and treated as false.
	 */
	public boolean isCheckboxChecked(MboRemote rule) 
	{
		String relationName;
		boolean isChecked = false;
		
		try 
		{
			relationName = rule.getThisMboSet().getRelationName();
			// Falls back to this bean's set relation when the rule's own set has none or has
			// "PLUSACMCHDCFG". checkBoxChanged uses the same rule, so reads and writes resolve to
			// the same branch.
			if (relationName == null || relationName.equals("PLUSACMCHDCFG"))
			{
				//check the mbo set
				MboSetRemote ms = getMboSet();
				if (ms != null)
				{
					relationName = ms.getRelationName();
				}
			}
			
			if (relationName != null)
			{
				PlusACMApplicabilityJudge plusaJudge = new PlusACMApplicabilityJudge(rule.getUserInfo());
				MboRemote parent = null;
				
				if (getMbo() != null)
				{
					MboRemote thisMbo = getMbo();
					
					if(thisMbo != null) {
						parent = thisMbo.getOwner();
					}
				
					// Every branch passes the build's revisioncontext, the rule's unique id and
					// the build's unique id, followed by keys taken from the intermediate records.
					if (relationName.equals("PLUSACMPOSITIONCONFIG"))
					{
						if(parent != null && parent.isBasedOn("PLUSACMBUILD")) {
							isChecked = plusaJudge.CheckXF(parent.getInt("revisioncontext"), rule.getUniqueIDValue(), parent.getUniqueIDValue());
						}
					}
					else if (relationName.equals("PLUSACMITEMCONFIG")) 
					{					
						if(parent != null && parent.isBasedOn("PLUSACMXCAT")) {
							MboRemote xcat = parent.getOwner();
							if(xcat != null && xcat.isBasedOn("PLUSACMBUILD")) {
								isChecked = plusaJudge.CheckHO(xcat.getInt("revisioncontext"), rule.getUniqueIDValue(), xcat.getUniqueIDValue(),
										parent.getLong("catid"));
							}
						}
					}
					else if (relationName.equals("PLUSACMMELCONFIG")) 
					{		
						if(parent != null && parent.isBasedOn("PLUSACMMEL")) {
							MboRemote xxm = parent.getOwner();
							if(xxm != null && xxm.isBasedOn("PLUSACMBUILD")) {
								isChecked = plusaJudge.CheckMO(xxm.getInt("revisioncontext"), rule.getUniqueIDValue(), xxm.getUniqueIDValue(),
									parent.getLong("plusacmmelid"));
							}
						}
					} 
					else if (relationName.equals("PLUSACMPMCONFIG")) 
					{
						if(parent != null && parent.isBasedOn("PLUSACAXMASTERPM")) {
							MboRemote xcat = parent.getOwner();
							if(xcat != null && xcat.isBasedOn("PLUSACMXCAT")) {
								MboRemote xxm = xcat.getOwner();
								if(xxm != null && xxm.isBasedOn("PLUSACMBUILD")) {
									isChecked = plusaJudge.CheckC2(xxm.getInt("revisioncontext"), rule.getUniqueIDValue(), xxm.getUniqueIDValue(),
											xcat.getLong("catid"), parent.getLong("masterpmid"));
								}
							}
						}
					} 
					else if (relationName.equals("PLUSACMFORMULACONFIG")) 
					{
						// This chain climbs from a PLUSACMFORMULA parent through a METER record to
						// the build, and passes both the meter's and the parent's unique ids.
						if(parent != null && parent.isBasedOn("PLUSACMFORMULA")) {
							MboRemote meter = parent.getOwner();
							if(meter != null && meter.isBasedOn("METER")) {
								MboRemote xxm = meter.getOwner();
								if(xxm != null && xxm.isBasedOn("PLUSACMBUILD")) {
									isChecked = plusaJudge.CheckC5(xxm.getInt("revisioncontext"), rule.getUniqueIDValue(), xxm.getUniqueIDValue(),
											meter.getUniqueIDValue(), parent.getUniqueIDValue());
								}
							}
						}
					} 
					else if (relationName.equals("PLUSACMLABELCONFIG")) 
					{
						if(parent != null && parent.isBasedOn("PLUSACMLABEL")) {
							MboRemote xxm = parent.getOwner();
							if(xxm != null && xxm.isBasedOn("PLUSACMBUILD")) {
								isChecked = plusaJudge.CheckX5(xxm.getInt("revisioncontext"), rule.getUniqueIDValue(), xxm.getUniqueIDValue(),
										parent.getUniqueIDValue());
							}
						}
					}
				}
			}
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		
		return isChecked;
	}
	
	@Override
    public JSONObject handleRowIconClick(JSONObject currentNode, JSONObject treeObject, String treeID, String key)
    {
        // Clicks on any other column leave the node untouched; the key match ignores case.
        if(key.equalsIgnoreCase("rule")) 
        {
            try 
            {
                // The record returned for the node's index is the rule to toggle; a null record
                // means nothing is written or redrawn.
                MboRemote mbo = setSelectedNode(currentNode.get("index").toString(), treeID);
				if (mbo != null && !((PlusACMConfig) mbo).isConfigTypeEqualsTo("OMP")) 
				{
					// The current state is read first, and the negated state is written, then
					// drawn, so a failed write leaves the node as it was. The node is returned
					// either way, and an application error is shown to the user.
					boolean isChecked  = isCheckboxChecked(mbo);
					checkBoxChanged(mbo, !isChecked);
				    updateDataForRuleState(currentNode, (PlusACMConfigRemote) mbo, treeObject, !isChecked);
				}
			}
            catch (RemoteException ex) 
            {
            	ex.printStackTrace();
			} catch (MXException ex) 
			{
				clientSession.showMessageBox(ex);
				ex.printStackTrace();
			}
        }
        
        return currentNode;
    }
	
	/**
	 * Mirrors isCheckboxChecked branch by branch but calls the judge's Make methods with bcheck
	 * appended. When no branch matches, or a level of the chain is missing or of another type,
	 * nothing is written and no error is raised. Exceptions are passed to the caller.
	 */
	public void checkBoxChanged(MboRemote rule,boolean bcheck) throws MXException, RemoteException
	{
		String relationName = rule.getThisMboSet().getRelationName();
		
		if (relationName == null || relationName.equals("PLUSACMCHDCFG"))
		{
			//check the mbo set
			MboSetRemote ms = getMboSet();
			if (ms != null)
			{
				relationName = ms.getRelationName();
			}
		}
		
		if (relationName != null)
		{
			PlusACMApplicabilityJudge plusaJudge = new PlusACMApplicabilityJudge(rule.getUserInfo());
			MboRemote parent = getMbo().getOwner();
		
			if (relationName.equals("PLUSACMPOSITIONCONFIG"))
			{
				if(parent != null && parent.isBasedOn("PLUSACMBUILD")) {
					plusaJudge.MakeXF(parent.getInt("revisioncontext"), rule.getUniqueIDValue(), parent.getUniqueIDValue(), bcheck
	        	    	);
				}
			}
			else if (relationName.equals("PLUSACMITEMCONFIG")) 
			{					
				if(parent != null && parent.isBasedOn("PLUSACMXCAT")) {
					MboRemote xcat = parent.getOwner();
					if(xcat != null && xcat.isBasedOn("PLUSACMBUILD")) {
						plusaJudge.MakeHO(xcat.getInt("revisioncontext"), rule.getUniqueIDValue(), xcat.getUniqueIDValue(),
								parent.getLong("catid"), bcheck
								);
					}
				}
			}
			else if (relationName.equals("PLUSACMMELCONFIG")) 
			{		
				if(parent != null && parent.isBasedOn("PLUSACMMEL")) {
					MboRemote xxm = parent.getOwner();
					if(xxm != null && xxm.isBasedOn("PLUSACMBUILD")) {
						plusaJudge.MakeMO(xxm.getInt("revisioncontext"), rule.getUniqueIDValue(), xxm.getUniqueIDValue(),
							parent.getLong("plusacmmelid"), bcheck
							);
					}
				}
			} 
			else if (relationName.equals("PLUSACMPMCONFIG")) 
			{
				// The build is reached through two owners: the parent is based on
				// PLUSACAXMASTERPM, its owner on PLUSACMXCAT, and the owner above that on
				// PLUSACMBUILD. catid and masterpmid come from the lower two.
				if(parent != null && parent.isBasedOn("PLUSACAXMASTERPM")) {
					MboRemote xcat = parent.getOwner();
					if(xcat != null && xcat.isBasedOn("PLUSACMXCAT")) {
						MboRemote xxm = xcat.getOwner();
						if(xxm != null && xxm.isBasedOn("PLUSACMBUILD")) {
							plusaJudge.MakeC2(xxm.getInt("revisioncontext"), rule.getUniqueIDValue(), xxm.getUniqueIDValue(),
									xcat.getLong("catid"), parent.getLong("masterpmid"), bcheck
									);
						}
					}
				}
			} 
			else if (relationName.equals("PLUSACMFORMULACONFIG")) 
			{
				if(parent != null && parent.isBasedOn("PLUSACMFORMULA")) {
					MboRemote meter = parent.getOwner();
					if(meter != null && meter.isBasedOn("METER")) {
						MboRemote xxm = meter.getOwner();
						if(xxm != null && xxm.isBasedOn("PLUSACMBUILD")) {
							plusaJudge.MakeC5(xxm.getInt("revisioncontext"), rule.getUniqueIDValue(), xxm.getUniqueIDValue(),
									meter.getUniqueIDValue(), parent.getUniqueIDValue(), bcheck
									);
						}
					}
				}
			} 
			else if (relationName.equals("PLUSACMLABELCONFIG")) 
			{
				if(parent != null && parent.isBasedOn("PLUSACMLABEL")) {
					MboRemote xxm = parent.getOwner();
					if(xxm != null && xxm.isBasedOn("PLUSACMBUILD")) {
						plusaJudge.MakeX5(xxm.getInt("revisioncontext"), rule.getUniqueIDValue(), xxm.getUniqueIDValue(),
								parent.getUniqueIDValue(), bcheck
								);
					}
				}
			}
		}
	}
}
