/*
 * Subclass whose setSelectedNode override passes its arguments unchanged to the superclass and
 * returns that result.
 */
package psdi.plusa.webclient.beans.plusacm;

import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;

public class PlusACMXItemTableTreeBean extends PlusABuildHierarchyTableTreeBean
{
	@Override
	public MboRemote setSelectedNode(String row, String nodeId) throws MXApplicationException
	{
		return super.setSelectedNode(row, nodeId);
	}
}
