/*
 * Tests that text typed into a WhereClauseTextArea becomes the where clause of the WhereClauseBean
 * that its parent WhereClause control is bound to. When the parent is bound to any other bean, the
 * text is kept only as the control's value property.
 */
package psdi.webclient.components;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.webclient.system.beans.WhereClauseBean;
import psdi.webclient.system.runtime.Runner;

class WhereClauseTextAreaTest
{
    @Test
    void theTypedClauseBecomesTheWhereOfAWhereClauseBeanOnly() throws Exception
    {
        // One asset record, the app, a WhereClauseBean named wc, the WhereClause control bound to
        // it and the text area beneath that control.
        String data = "record ASSET: ASSETNUM=A100\napp ASSET ASSET psdi.webclient.system.beans.AppBean\n"
            + "bean wc psdi.webclient.system.beans.WhereClauseBean ASSET\n"
            + "control where psdi.webclient.controls.WhereClause: datasrc=wc\n"
            + "control text psdi.webclient.components.WhereClauseTextArea parent=where\n";
        Runner r = Runner.load(data);
        r.fire("text.setvalue=status = 'ACTIVE'");
        assertEquals("status = 'ACTIVE'", ((WhereClauseBean) r.app.getDataBean("wc")).getWhere());
        // Rebinding the parent to the asset datasource gives a bean that is not a WhereClauseBean.
        r = Runner.load(data.replace("datasrc=wc", "datasrc=asset"));
        r.fire("text.setvalue=status = 'ACTIVE'");
        // In that case the event returns 1 and the typed text remains only on the text control's
        // value property.
        assertEquals(1, r.returned);
        assertEquals("status = 'ACTIVE'", r.controls.get("text").getProperty("value"));
    }
}
