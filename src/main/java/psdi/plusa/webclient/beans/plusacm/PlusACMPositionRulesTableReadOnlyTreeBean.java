/*
 * Renders the rule column of a tree table as read-only checkbox images. For each fetched row,
 * isCheckboxChecked finds which configuration relation the rule belongs to. It then walks the
 * owner chain up from this bean's current record to a PLUSACMBUILD record and asks
 * PlusACMApplicabilityJudge for the rule's state there. rowFetchEvent writes the matching
 * read-only image into the row's data.
 */
package psdi.plusa.webclient.beans.plusacm;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.app.plusacm.PlusACMConfigRemote;
import psdi.plusa.util.PlusACMApplicabilityJudge;
import psdi.plusa.webclient.beans.common.PlusATableTreeControlBean;

public class PlusACMPositionRulesTableReadOnlyTreeBean extends PlusATableTreeControlBean
{
	
	private static final int READONLY = 0;
	private static final int EDITABLE = 1;	
	private static final int CHECKED = 0;
	private static final int UNCHECKED = 1;
	
	/**
	 * Indexed as [editable state][checked state], matching the constants above; for example a
	 * read-only, unchecked rule gives IMAGES[0][1], "table_cb_uncheckedreadonly.gif".
	 */
	private String[][] IMAGES = {{"table_cb_checkedreadonly.gif","table_cb_uncheckedreadonly.gif"}, 	//READONLY
			   					 {"table_cb_checked.gif","table_cb_unchecked.gif"}};					//EDITABLE

	@Override
	public void rowFetchEvent(JSONObject currentNode, MboRemote mbo, JSONObject treeObject) 
	{
		PlusACMConfigRemote rule = (PlusACMConfigRemote) mbo;
		// Always the read-only row, so this tree never shows an editable checkbox.
		int isEditable = READONLY;
		int isChecked = isCheckboxChecked(rule) ? CHECKED : UNCHECKED;
		String imageName = IMAGES[isEditable][isChecked];
	   
		 JSONArray nodeData= null;

        Integer colKey = ttreeControl.getColumnIndexForEventKey(currentNode, "rule");
        // When the node has no "rule" column, the row data is left unchanged.
        if (colKey != null)
        {
            nodeData = ((JSONArray)treeObject.get("data"));
            nodeData.set(colKey, imageName);
        }
	}
	
	/**
	 * Returns false unless every level of the expected owner chain exists and is based on the
	 * expected object, and the judge call returns true. Any exception is printed and also yields
	 * false.
	 */
	public boolean isCheckboxChecked(MboRemote rule) 
	{
		String relationName;
		boolean isChecked = false;
		
		try 
		{
			relationName = rule.getThisMboSet().getRelationName();
			// A rule whose own set has no relation name, or has the "PLUSACMCHDCFG" relation, is
			// classified by this bean's set relation instead.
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
						// The owner of the bean's current record is where every owner walk below
						// starts.
						parent = thisMbo.getOwner();
					}
				
					if (relationName.equals("PLUSACMPOSITIONCONFIG"))
					{
						if(parent != null && parent.isBasedOn("PLUSACMBUILD")) {
							// Each branch passes the build's revisioncontext, the rule's unique id
							// and the build's unique id, plus keys read from the intermediate
							// records on its chain.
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
									// The chain has three levels: a parent based on
									// PLUSACAXMASTERPM, its owner based on PLUSACMXCAT, and that
									// record's owner based on PLUSACMBUILD. catid and masterpmid
									// come from the lower two.
									isChecked = plusaJudge.CheckC2(xxm.getInt("revisioncontext"), rule.getUniqueIDValue(), xxm.getUniqueIDValue(),
											xcat.getLong("catid"), parent.getLong("masterpmid"));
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

}
