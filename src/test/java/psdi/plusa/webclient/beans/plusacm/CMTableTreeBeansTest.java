package psdi.plusa.webclient.beans.plusacm;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import psdi.mbo.MboRemote;
import psdi.webclient.controls.PlusATableTree;
import psdi.webclient.system.runtime.Runner;

class CMTableTreeBeansTest
{
    static final String P = "psdi.plusa.webclient.beans.plusacm.";
    static final String CM = "mboclass PLUSACMMODEL psdi.plusa.app.plusacm.PlusACMModel\n"
        + "mboclass PLUSACMCONFIG psdi.plusa.app.plusacm.PlusACMConfig psdi.plusa.app.plusacm.PlusACMConfigSet\n"
        + "mboclass PLUSACMBUILD psdi.plusa.app.plusacm.PlusACMBuild psdi.plusa.app.plusacm.PlusACMBuildSet\n"
        + "synonym PLUSACONFIGTYPE VARIANT VARIANT\nsynonym PLUSACONFIGTYPE SYSTEM SYSTEM\nsynonym PLUSACONFIGTYPE OMP OMP\n";

    /** A table tree control over the bean given, its filter, node and columns (dataattribute:type:eventkey). */
    static String tree(String id, String bean, String properties, String... columns)
    {
        StringBuilder s = new StringBuilder("control " + id + " psdi.webclient.controls.PlusATableTree: label=T; datasrc=" + bean + "; " + properties + "\n"
            + "control " + id + "_f plusatabletreefilter parent=" + id + ": nodesperpage=5\n"
            + "control " + id + "_n plusatabletreenode parent=" + id + ": nolabels=false; nofilter=false; showfilter=true\n");
        for (int i = 0; i < columns.length; i++)
        {
            String[] c = columns[i].split(":");
            s.append("control " + id + "_c" + i + " plusatabletreecolumn parent=" + id + "_n: dataattribute=" + c[0] + "; type=" + c[1]
                     + (c.length > 2 ? "; eventkey=" + c[2] : "") + "; width=100\n");
        }
        return s.toString();
    }

    static JSONObject table(Runner r, String event) throws Exception
    {
        r.fire(event);
        return JSONObject.parse(r.result.toString());
    }

    /** The cells of a column of the rows of a table, with the row's uid: "uid=cell ...". */
    static String rows(JSONObject table, int column)
    {
        StringBuilder s = new StringBuilder();
        for (Object row : (JSONArray) table.get("rows"))
            s.append(((JSONObject) row).get("uid")).append("=").append(((JSONArray) ((JSONObject) row).get("data")).get(column)).append(" ");
        return s.toString().trim();
    }

    /** The index of the child table of the row with that uid. */
    static String index(JSONObject table, String uid)
    {
        for (Object row : (JSONArray) table.get("rows"))
            if (uid.equals(((JSONObject) row).get("uid")))
                return String.valueOf(((JSONObject) row).get("index"));
        return null;
    }

    static final String VARIATIONS = CM + "answer savecontinueid YES\n"
        + "record SYNONYMDOMAIN: DOMAINID=PLUSACONFIGTYPE; MAXVALUE=VARIANT; DESCRIPTION=Variants\n"
        + "record SYNONYMDOMAIN: DOMAINID=PLUSACONFIGTYPE; MAXVALUE=SYSTEM; DESCRIPTION=Systems\n"
        + "record PLUSACMMODEL: PLUSACMMODELID=1; MODEL=A320\n"
        + "  PLUSACMCONFIG: PLUSACMCONFIGID=100; VARIATION=BASE; TYPE=VARIANT; ABSTRACT=1\n"
        + "    CHILDREN PLUSACMCONFIG: PLUSACMCONFIGID=101; VARIATION=LR; TYPE=VARIANT; ABSTRACT=0\n"
        + "    PLUSACMCONFIG_SYSTEMS PLUSACMCONFIG: PLUSACMCONFIGID=110; VARIATION=HYD; TYPE=SYSTEM; ABSTRACT=0\n"
        + "  PLUSACMCONFIG: PLUSACMCONFIGID=105; VARIATION=OMP1; TYPE=OMP; ABSTRACT=0\n"
        + "  PLUSACMCONFIG_SYSTEMS PLUSACMCONFIG: PLUSACMCONFIGID=110; VARIATION=HYD; TYPE=SYSTEM; ABSTRACT=0\n"
        + "app plusacm PLUSACMMODEL " + P + "PlusACMAppBean\n"
        + "bean variations_tree_datasrc psdi.webclient.system.beans.DataBean PLUSACMCONFIG\n"
        + "bean cfgtable psdi.webclient.system.beans.DataBean rel:PLUSACMCONFIG\n"
        + "bean vtt " + P + "PlusAVariationTableTreeBean rel:PLUSACMCONFIG\ncontrol new_table_cn_1: datasrc=cfgtable\n"
        + tree("variations_tree", "vtt", "relationship=PLUSACMCONFIG; childrel=CHILDREN; selectednodedatasrc=variations_tree_datasrc",
               "VARIATION:text", "ABSTRACT:image:abstractIcon", "DELETE:image:deleteConfig");

    @Test
    void variationTreeGroupsConfigurationsByTypeAndTogglesAbstractOnVariants() throws Exception
    {
        Runner r = Runner.load(VARIATIONS);
        PlusATableTree tree = (PlusATableTree) r.controls.get("variations_tree");
        assertEquals("-1=Variants -2=Systems", rows(table(r, "variations_tree.getRowInfo=0"), 1));
        assertEquals("110=HYD", rows(table(r, "variations_tree.getRowInfo=4"), 1));
        JSONObject variants = table(r, "variations_tree.getRowInfo=3");
        assertEquals("100=BASE 105=OMP1", rows(variants, 1));
        assertEquals("100=table_cb_checked.gif 105=table_cb_uncheckedreadonly.gif", rows(variants, 2));
        JSONObject lr = table(r, "variations_tree.getRowInfo=" + index(variants, "100"));
        assertEquals("101=table_cb_unchecked.gif", rows(lr, 2));
        String lrRow = index(lr, "101"), ompRow = index(variants, "105");

        assertTrue(r.fire("variations_tree.selectnode=" + lrRow).contains("event refreshtree -> build_tree = reloadchildrenexpand"));
        MboRemote selected = r.app.getDataBean("variations_tree_datasrc").getMbo();
        assertEquals("LR", selected.getString("variation"));
        assertSame(selected, ((psdi.plusa.app.plusacm.PlusACMModel) r.app.getAppBean().getMbo()).getCMConfig());
        assertNull(r.session.findControl("new_table_cn_1").getProperty("inputmode"));
        tree.handleRowIconClick(lrRow, "abstractIcon");
        assertTrue(selected.getBoolean("abstract"));
        assertTrue(r.app.getAppBean().getMbo().toBeSaved());

        assertTrue(r.fire("variations_tree.selectnode=" + ompRow).contains("question savecontinueid"));
        assertFalse(selected.toBeSaved());
        assertEquals("readonly", r.session.findControl("new_table_cn_1").getProperty("inputmode"));
        tree.handleRowIconClick(ompRow, "abstractIcon");
        assertFalse(r.app.getDataBean("variations_tree_datasrc").getMbo().getBoolean("abstract"));
        assertTrue(r.fire("variations_tree.menuclick=createConfigChild").contains("error plusacm/addChildSibNotAllowedOMPType"));
    }

    @Test
    void variationTreeMarksConfigurationsForDeletionButNeverOperatingPrograms() throws Exception
    {
        Runner r = Runner.load(VARIATIONS);
        PlusATableTree tree = (PlusATableTree) r.controls.get("variations_tree");
        table(r, "variations_tree.getRowInfo=0");
        JSONObject variants = table(r, "variations_tree.getRowInfo=3");
        tree.handleRowIconClick(index(variants, "100"), "deleteConfig");
        MboRemote base = r.app.getAppBean().getMbo().getMboSet("PLUSACMCONFIG").getMbo(0);
        assertTrue(base.toBeDeleted());
        assertTrue(r.app.getAppBean().getMbo().toBeSaved());
        assertEquals("gray", ((JSONObject) ((JSONArray) table(r, "variations_tree.getRowInfo=3").get("rows")).get(0)).get("fgcolor"));
        tree.handleRowIconClick(index(variants, "100"), "deleteConfig");
        assertFalse(base.toBeDeleted());
        try
        {
            tree.handleRowIconClick(index(variants, "105"), "deleteConfig");
            fail();
        }
        catch (psdi.util.MXApplicationException e)
        {
            assertEquals("system/unknownerror", e.getErrorGroup() + "/" + e.getErrorKey());
        }
        PlusAVariationTableTreeBean bean = (PlusAVariationTableTreeBean) r.app.getDataBean("vtt");
        assertTrue(bean.deletedListTT.isEmpty());
        tree.handleRowIconClick(index(variants, "100"), "deleteConfig");
        assertTrue(r.fire("vtt.dealWithSave").contains("event refreshtree -> variations_tree = refreshall"));
        assertTrue(bean.deletedListTT.isEmpty());
    }
}
