/*
 * Drives the configuration management app over one model that has a build hierarchy,
 * configurations and new systems. APP builds that data and wires two table trees through tree, and
 * model reads the app's current record. The tests fire menu and tree events, then check error
 * keys, tree refresh events, r.returned and the resulting build and configuration rows.
 */
package psdi.plusa.webclient.beans.plusacm;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.webclient.system.runtime.Runner;

class CMAppBeanTest
{
    static final String P = CMTreeBeansTest.P;

    /**
     * Returns script lines for three things: a plain data source bean named after the tree, a tree
     * bean of the given class over rel, and the tree control from CMTableTreeBeansTest. The
     * control's nodes expand through CHILDREN, and its selected node feeds that data source.
     */
    static String tree(String id, String bean, String beanClass, String rel, String column)
    {
        return "bean " + id + "_datasrc psdi.webclient.system.beans.DataBean " + rel + "\nbean " + bean + " " + P + beanClass + " rel:" + rel + "\n"
            + CMTableTreeBeansTest.tree(id, bean, "relationship=" + rel + "; childrel=CHILDREN; selectednodedatasrc=" + id + "_datasrc", column + ":text");
    }

    /**
     * Model 1 has top build 10 (LCN A, indenture 1) with child 11, plus builds A1 and A2 at
     * indenture 2. Base variant 100 is DRAFT with ACTIVE waiting, OMP 105 hangs under 100, and top
     * configuration 99 ties build 10 to category 7. Every run answers savecontinueid with YES.
     */
    static final String APP = "mboclass PLUSACMMODEL psdi.plusa.app.plusacm.PlusACMModel psdi.plusa.app.plusacm.PlusACMModelSet\n"
        + "mboclass PLUSACMCONFIG psdi.plusa.app.plusacm.PlusACMConfig psdi.plusa.app.plusacm.PlusACMConfigSet\n"
        + "mboclass PLUSACMBUILD psdi.plusa.app.plusacm.PlusACMBuild psdi.plusa.app.plusacm.PlusACMBuildSet\n"
        + "synonym PLUSACONFIGTYPE VARIANT VARIANT\nsynonym PLUSACONFIGTYPE SYSTEM SYSTEM\nsynonym PLUSACONFIGTYPE OMP OMP\n"
        + "answer savecontinueid YES\n"
        + "record PLUSACMMODEL: PLUSACMMODELID=1; MODEL=A320; LCNSTRUCTURE=2; SECRESTR=0\n"
        + "  PLUSACMBUILD: PLUSACMBUILDID=10; MODELID=1; INDENTURE=1; LCN=A\n"
        + "    CHILDREN PLUSACMBUILD: PLUSACMBUILDID=11; MODELID=1; INDENTURE=2; LCN=A1\n"
        + "  PLUSACMBUILD: PLUSACMBUILDID=11; MODELID=1; INDENTURE=2; LCN=A1\n  PLUSACMBUILD: PLUSACMBUILDID=12; MODELID=1; INDENTURE=2; LCN=A2\n"
        + "  PLUSACMCONFIG: PLUSACMCONFIGID=100; VARIATION=BASE; TYPE=VARIANT; STATUS=DRAFT; NEWSTATUS=ACTIVE\n"
        + "  PLUSACMCONFIG: PLUSACMCONFIGID=105; VARIATION=OMP1; TYPE=OMP; NHCONFIGID=100\n"
        + "  PLUSATOPCONFIG PLUSACMCONFIG: PLUSACMCONFIGID=99; BUILDID=10; CATID=7\n"
        + "  PLUSACMNEWMODELSYSTEM: SYSTEM=HYD; DESCRIPTION=Hydraulics\n  PLUSACMNEWMODELSYSTEM: SYSTEM=ELEC; DESCRIPTION=Electrics\n"
        + "app plusacm PLUSACMMODEL " + P + "PlusACMAppBean\n"
        + tree("build_tree", "bht", "PlusABuildHierarchyTableTreeBean", "PLUSACMBUILD", "LCN")
        + tree("variations_tree", "vtt", "PlusAVariationTableTreeBean", "PLUSACMCONFIG", "VARIATION")
        + "control new_table_cn_1: datasrc=vtt\ncontrol config: display=true\ncontrol build: display=true\n"
        + "control maintabs psdi.webclient.controls.TabGroup\ncontrol tab_cfg psdi.webclient.controls.Tab parent=maintabs: type=confighierarchy; label=Configurations\n";

    static MboRemote model(Runner r) throws Exception
    {
        return r.app.getAppBean().getMbo();
    }

    @Test
    void theListShowsOnlyModelsTheUserMaySeeAndTabsWaitForTheNewModelToBeSaved() throws Exception
    {
        Runner r = Runner.load(APP);
        // The results list is expected to carry a condition on the user id.
        assertTrue(r.app.getResultsBean().getMboSet().getWhere().contains("userid=upper('WILSON')"));
        // A new model hides the configuration and build tabs until it is saved, and it gets a base
        // VARIANT configuration.
        r.fire("INSERT");
        assertEquals("false false", r.session.findControl("config").getProperty("display") + " " + r.session.findControl("build").getProperty("display"));
        assertTrue(model(r).toBeAdded());
        MboRemote base = model(r).getMboSet("PLUSACMCONFIG").getMbo(0);
        assertEquals("Y VARIANT", base.getString("base") + " " + base.getString("type"));
        // Saving shows the tabs again, refreshes both trees and saves the model and its base
        // configuration.
        String shown = r.fire("SAVE");
        assertEquals("true", r.session.findControl("config").getProperty("display"));
        assertTrue(shown.contains("event refreshtree -> variations_tree = reloadchildrenexpand") && shown.contains("event refreshtree -> build_tree = refreshall"));
        assertFalse(model(r).toBeSaved() || base.toBeSaved());
    }

    @Test
    void buildMenuAddsChildrenButNoSiblingToTheTopAndMovesBuildsOnlyWithoutAssets() throws Exception
    {
        Runner r = Runner.load(APP);
        // The top build cannot get a sibling. Its new child is expected at indenture 2, one below
        // the top's 1.
        assertTrue(r.fire("createBuildSibling").contains("error plusacm/cannotCreateBaseSibling"));
        r.fire("createBuildChild");
        assertEquals(2, r.returned);
        MboRemote added = model(r).getMboSet("PLUSANEWBUILD").getMbo(0);
        assertEquals("1 2", added.getString("modelid") + " " + added.getString("indenture"));
        r.fire("build_tree.getRowInfo=0");
        r.fire("build_tree.getRowInfo=1");
        r.fire("build_tree.selectnode=2");
        // Moving down swaps A1 and A2 in the build set and reports the move with a sibling reload
        // of the tree.
        String shown = r.fire("moveDown");
        assertTrue(shown.contains("message plusacm/buildPositionMoved") && shown.contains("event refreshtree -> build_tree = reloadsiblings"));
        MboSetRemote builds = model(r).getMboSet("PLUSACMBUILD");
        assertEquals("A2 A1", builds.getMbo(1).getString("lcn") + " " + builds.getMbo(2).getString("lcn"));
        r.fire("pushUp");
        assertEquals("A2", builds.getMbo(1).getString("lcn"));
        // Pushing down is expected to give LCN A12 at indenture 3, and pushing up again restores
        // A2 at indenture 2.
        r.fire("pushDown");
        assertEquals("A12 3", builds.getMbo(1).getString("lcn") + " " + builds.getMbo(1).getString("indenture"));
        r.fire("pushUp");
        assertEquals("A2 2", builds.getMbo(1).getString("lcn") + " " + builds.getMbo(1).getString("indenture"));
        // An unsaved model change blocks a move with savecontinue, and an asset on model 1 blocks
        // it with assetsExist.
        model(r).setValue("description", "x");
        assertTrue(r.fire("moveUp").contains("error inventory/savecontinue"));
        r = Runner.load(APP + "record ASSET: ASSETNUM=7; PLUSAMODELID=1\n");
        assertTrue(r.fire("moveUp").contains("error plusacm/assetsExist"));
    }

    @Test
    void configurationMenuAddsChildrenAppliesStatusesAndRefusesOnTheWrongTabOrType() throws Exception
    {
        Runner r = Runner.load(APP + "tab main\n");
        // The base configuration cannot get a sibling either. Its new child points at 100, and
        // removing that child marks it for deletion.
        assertTrue(r.fire("createConfigSibling").contains("error plusacm/cannotCreateBaseConfigSibling"));
        r.fire("createConfigChild");
        assertEquals(100, model(r).getMboSet("PLUSANEWCONFIG").getMbo(0).getInt("nhconfigid"));
        assertTrue(r.fire("removeConfig").contains("event dialogclose -> plusacm"));
        assertTrue(model(r).getMboSet("PLUSANEWCONFIG").getMbo(0).toBeDeleted());
        // Status changes are refused outside a tab of type confighierarchy, and the error names
        // that tab's label. Putting that type into the page lets the dialog open.
        assertTrue(r.fire("VARSTATUS").contains("error plusacm/configtabonly [Configurations]"));
        r.app.getApplicationPage().put("currentapptabtype", "confighierarchy");
        r.fire("VARSTATUS");
        assertEquals(2, r.returned);
        // Applying the status makes the base ACTIVE and clears its waiting new status.
        assertTrue(r.fire("changeConfigStatus").contains("event refreshtree -> variations_tree"));
        MboRemote base = model(r).getMboSet("PLUSACMCONFIG").getMbo(0);
        assertEquals("ACTIVE", base.getString("status"));
        assertTrue(base.isNull("newstatus"));
        r.fire("variations_tree.getRowInfo=0");
        r.fire("variations_tree.getRowInfo=1");
        r.fire("variations_tree.selectnode=2");
        // Node 2 is expected to be an OMP configuration, 105 being the only one, so the status
        // change is refused.
        assertTrue(r.fire("VARSTATUS").contains("error plusacm/operationNotAllowedForOMPType"));
        model(r).getMboSet("PLUSACMNEWMODELSYSTEM").getMbo(1).select();
        assertTrue(r.fire("createNewSystemConfiguration").contains("event refreshtree -> variations_tree = reloadchildrenexpand"), "the tree refreshed");
    }

    @Test
    void selectedSystemsBecomeSystemConfigurationsUnderTheTopConfiguration() throws Exception
    {
        Runner r = Runner.load(APP);
        // Selecting ELEC makes a SYSTEM configuration with the system's name and description. It
        // sits under top configuration 99, takes that configuration's build 10 and category 7, and
        // is saved at once.
        model(r).getMboSet("PLUSACMNEWMODELSYSTEM").getMbo(1).select();
        assertTrue(r.fire("createNewSystemConfiguration").contains("event refreshtree -> variations_tree = reloadchildrenexpand"));
        MboRemote system = model(r).getMboSet("PLUSACMCONFIG").getMbo(2);
        assertEquals("ELEC Electrics SYSTEM 99 10 7", system.getString("variation") + " " + system.getString("description") + " "
            + system.getString("type") + " " + system.getString("nhconfigid") + " " + system.getString("buildid") + " " + system.getString("catid"));
        assertFalse(system.toBeSaved());
        // Adding perspective nodes brings the configuration set to four rows.
        r.fire("addPerspectiveNodes");
        assertEquals(4, model(r).getMboSet("PLUSACMCONFIG").count());
    }

    @Test
    void revisionContextReloadsTheBuildTreeAndNewStructuresWaitForASave() throws Exception
    {
        Runner r = Runner.load(APP + "control rev: datasrc=plusacm; dataattribute=revisioncontext\n");
        // Setting the revision context stores it and reloads the whole build tree.
        assertTrue(r.fire("rev.setvalue=2").contains("event refreshtree -> build_tree = refreshall"));
        assertEquals("2", model(r).getString("revisioncontext"));
        // New assemblies need the model saved first; after SAVE the dialog opens.
        assertTrue(r.fire("newAssetAssem").contains("error inventory/savecontinue"));
        r.fire("SAVE");
        r.fire("newAssetAssem");
        assertEquals(2, r.returned);
        assertTrue(r.fire("refreshBuildNodes").contains("event refreshtree -> build_tree = reloadchildrenexpand"));
        assertTrue(r.fire("refreshConfigurationNodeSiblings").contains("event refreshtree -> variations_tree = reloadsiblings"));
        // After two finds, the model's current build is expected to be top build 10.
        r.fire("find");
        r.fire("find");
        assertEquals(10, ((psdi.plusa.app.plusacm.PlusACMModel) model(r)).getCMBuild().getInt("plusacmbuildid"));
    }
}
