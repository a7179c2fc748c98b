/*
 * Copies the text area's submitted value into the where clause bean: after the inherited setvalue
 * runs, a WhereClauseBean behind the WhereClause control receives the "value" property.
 */
package psdi.webclient.components;

import psdi.webclient.controls.WhereClause;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.WhereClauseBean;
import psdi.webclient.system.controller.UnboundComponentInstance;

public class WhereClauseTextArea extends UnboundComponentInstance
{

	public int setvalue() {
		super.setvalue();

		WhereClause wc = (WhereClause) getControl();
		DataBean db = wc.getDataBean();
		
		if (db instanceof WhereClauseBean )
			((WhereClauseBean) db).setWhere(getProperty("value"));

		return 1;
	}
}
