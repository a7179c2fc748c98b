/*
 * Drives the PM group beans through a Runner loaded from a text script. Each test fires UI events
 * by control or bean name, then checks the rows, tree shapes, dialogs, queued events or stored
 * records that result. GROUP holds group G1: its root reference carries G1 itself, member M1 and
 * an ACTIVATE action leading to group G2, and M1's reference has a parent whose ACTIVATE action
 * holds member M2. TABLE, ACTIONS and VTREE add beans and controls on top of GROUP, and rows() and
 * tree() flatten a view into one string so a whole view is compared at once.
 */
package psdi.plusa.webclient.beans.pmgroup;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import psdi.plusa.webclient.beans.common.PlusATreeControlBean;
import psdi.webclient.components.VTreeNode;
import psdi.webclient.system.runtime.Runner;

class PMGroupBeansTest
{
    static final String P = "psdi.plusa.webclient.beans.pmgroup.";
    /**
     * Each indented record sits under the relationship named before it. MASTERPMID 50 and 60 match
     * the RELATEDRECID of the member references, which ties M1 and M2 to them. NEWPMGROUPNUM and
     * NEWPMGROUPDESC name the group G9 Brakes that addGPMChild is expected to store.
     */
    static final String GROUP = "mboclass PLUSAPMGROUP psdi.plusa.app.pmgroup.PlusAPMGroup\nmboclass PLUSAPMGROUPREF psdi.plusa.app.pmgroup.PlusAPMGroupRef\n"
        + "record MAXMESSAGES: MSGGROUPNAME=plusavtree; MSGKEY=range; VALUE={0} - {1} of {2}\n"
        + "app plusapmgrp PLUSAPMGROUP " + P + "PlusAPMGroupAppBean\nrecord PLUSAPMGROUP: GROUPNUM=G1; GROUPTYPE=MPM; DESCRIPTION=Engines; NEWPMGROUPNUM=G9; NEWPMGROUPDESC=Brakes\n"
        + "  ROOTREF PLUSAPMGROUPREF: RELATEDRECTYPE=GPM\n    PLUSAPMGROUP: GROUPNUM=G1; DESCRIPTION=Engines\n"
        + "    PLUSAREFMEMBERS PLUSAPMGROUPREF: RELATEDRECTYPE=MPM; RELATEDRECID=50\n      PLUSAMASTERPM MASTERPM: MASTERPMNUM=M1; DESCRIPTION=Borescope; MASTERPMID=50\n"
        + "      PLUSAREFPARENT PLUSAPMGROUPREF: RELATEDRECTYPE=GPM\n        PLUSAREFACTIONS PLUSAPMGROUPREF: RELATEDRECTYPE=GPM; PLUSAPMACTIONTYPE=ACTIVATE\n"
        + "          PLUSAREFMEMBERS PLUSAPMGROUPREF: RELATEDRECTYPE=MPM; RELATEDRECID=60\n            PLUSAMASTERPM MASTERPM: MASTERPMNUM=M2; MASTERPMID=60\n"
        + "    PLUSAREFACTIONS PLUSAPMGROUPREF: RELATEDRECTYPE=GPM; PLUSAPMACTIONTYPE=ACTIVATE\n      PLUSAPMGROUP: GROUPNUM=G2; DESCRIPTION=Wheels\n";
    /**
     * The table tree reads ttb through ROOTREF and PLUSAREFCHILDREN and writes its selected node
     * to sel. Its two text columns show group number and description, and the filter pages ten
     * nodes at a time.
     */
    static final String TABLE = GROUP + "bean sel psdi.webclient.system.beans.DataBean PLUSAPMGROUPREF\nbean ttb " + P + "PlusAPMGroupTableTreeBean -\n"
        + "control pmgroup_tree psdi.webclient.controls.PlusATableTree: datasrc=ttb; relationship=ROOTREF; childrel=PLUSAREFCHILDREN; selectednodedatasrc=sel\n"
        + "control pmgroup_tree_c psdi.webclient.components.PlusATableTree parent=pmgroup_tree\n"
        + "control tf plusatabletreefilter parent=pmgroup_tree: nodesperpage=10\n"
        + "control tn plusatabletreenode parent=pmgroup_tree: nolabels=false; nofilter=false; showfilter=true\n"
        + "control c1 plusatabletreecolumn parent=tn: type=text; dataattribute=plusapmgroup.groupnum; label=Group; width=100\n"
        + "control c2 plusatabletreecolumn parent=tn: type=text; dataattribute=plusapmgroup.description; label=Description; width=100\n";

    static String rows(Runner r, int node) throws Exception
    {
        return rows(r, "pmgroup_tree", node);
    }

    /**
     * Fires getRowInfo for one node and joins the second cell of each returned row's data with
     * spaces. For node 1 of TABLE this gives the folder labels "Members Actions".
     */
    static String rows(Runner r, String tree, int node) throws Exception
    {
        r.fire(tree + ".getRowInfo=" + node);
        StringBuilder s = new StringBuilder();
        // A missing result or rows key leaves all null, so the loop runs over an empty array and
        // an empty string comes back, which is what node 3 of the action table expects.
        JSONArray all = r.result == null ? null : (JSONArray) JSONObject.parse(r.result.toString()).get("rows");
        for (Object row : all == null ? new JSONArray() : all)
            s.append(((JSONArray) ((JSONObject) row).get("data")).get(1)).append(" ");
        return s.toString().trim();
    }

    @Test
    void theGroupTableShowsMembersAndActionsAndItsMenusActOnTheSelectedNode() throws Exception
    {
        Runner r = Runner.load(TABLE);
        // Row 0 is G1, row 1 its two folders, row 2 the MPM member and row 3 the action type; the
        // context menus below use these same node numbers.
        assertEquals("G1|Members Actions|M1|ACTIVATE", rows(r, 0) + "|" + rows(r, 1) + "|" + rows(r, 2) + "|" + rows(r, 3));
        assertTrue(r.fire("pmgroup_tree_c.contextmenu=2").contains("menutype=VTREEPMGROUP_MEMBER_MPM"));
        // From the member menu, createMPMChild only opens the master PM dialog; the empty event
        // queue checks that nothing else is sent.
        assertTrue(r.fire("pmgroup_tree.menuclick=createMPMChild").contains("dialog plusaSelectMPM"));
        assertTrue(r.session.queuedEvents.isEmpty());
        assertTrue(r.fire("pmgroup_tree_c.contextmenu=3").contains("menutype=VTREEPMGROUP_ACTION"));
        r.fire("pmgroup_tree.menuclick=createCOMPLETE");
        assertEquals("ACTIVATE COMPLETE", rows(r, 3));
        // Node 4 is the M1 member reference, as the deleted record's RELATEDRECID 50 shows.
        r.fire("pmgroup_tree.selectnode=4");
        assertTrue(r.fire("pmgroup_tree.menuclick=deleteNode").contains("changed PLUSAPMGROUPREF (deleted) {RELATEDRECID=50, RELATEDRECTYPE=MPM}"));
    }

    @Test
    void deletingAnActionNodeDetachesTheGroupsChildrenOfThatActionType() throws Exception
    {
        // Adds a root child reference of action type ACTIVATE, so deleting the action node has a
        // child to detach.
        Runner r = Runner.load(TABLE.replace("      PLUSAPMGROUP: GROUPNUM=G2; DESCRIPTION=Wheels\n",
            "      PLUSAPMGROUP: GROUPNUM=G2; DESCRIPTION=Wheels\n    PLUSAREFCHILDREN PLUSAPMGROUPREF: RELATEDRECTYPE=GPM; PLUSAPMACTIONTYPE=ACTIVATE; PARENTGROUPREFID=1\n"));
        assertEquals("G1|Members Actions|M1|ACTIVATE", rows(r, 0) + "|" + rows(r, 1) + "|" + rows(r, 2) + "|" + rows(r, 3));
        // Node 5 is the ACTIVATE action node here; deleting it clears the action type on the
        // matching child instead of deleting the child.
        r.fire("pmgroup_tree.selectnode=5");
        r.fire("pmgroup_tree.menuclick=deleteNode");
        psdi.mbo.MboRemote root = r.app.getAppBean().getMbo().getMboSet("ROOTREF").getMbo(0);
        assertTrue(root.getMboSet("PLUSAREFCHILDREN").getMbo(0).isNull("PLUSAPMACTIONTYPE"));
    }

    @Test
    void groupsAndMasterPMsPickedInTheDialogsJoinTheSelectedGroup() throws Exception
    {
        Runner r = Runner.load("select 0\n" + TABLE + "bean selmpm " + P + "PlusAPMGroupSelectMasterPMBean MASTERPM\n");
        r.fire("pmgroup_tree.selectnode=1");
        long root = r.app.getAppBean().getMbo().getMboSet("ROOTREF").getMbo(0).getUniqueIDValue();
        // The new member reference takes the root reference's unique ID as its PARENTREFID because
        // node 1 was selected first.
        assertTrue(r.fire("selmpm.callMethod=createMPMChild").contains("changed PLUSAPMGROUPREF (new) {PARENTREFID=" + root + ", RELATEDRECID="));
        assertEquals(2, r.returned);
        // addGPMChild stores the group from NEWPMGROUPNUM and NEWPMGROUPDESC as the second
        // PLUSAPMGROUP row and asks the whole tree to redraw.
        assertTrue(r.fire("plusapmgrp.addGPMChild").contains("event refreshtree -> pmgroup_tree = refreshall"));
        assertEquals("G9 Brakes", r.server.getTable("PLUSAPMGROUP").get(1).getString("groupnum") + " " + r.server.getTable("PLUSAPMGROUP").get(1).getString("description"));
        r.fire("plusapmgrp.SYNCSACT");
        assertEquals(2, r.returned);
    }

    /**
     * The PLUSALFPMACTION record gives primary PM 50, M1, a COMPLETE action of its own.
     * tree_datasrc is bound to mem, the members of the root reference, and relationship X is used
     * as it stands.
     */
    static final String ACTIONS = GROUP + "record PLUSALFPMACTION: PRIMARYPMID=50; ACTIONTYPE=COMPLETE\n"
        + "bean root psdi.webclient.system.beans.DataBean rel:ROOTREF\nbean mem psdi.webclient.system.beans.DataBean rel:PLUSAREFMEMBERS parent=root\n"
        + "bean asel psdi.webclient.system.beans.DataBean PLUSAPMGROUPREF\nbean atb " + P + "PlusAPMActionTableTreeBean -\n"
        + "control tree_datasrc psdi.webclient.system.controller.ControlInstance: datasrc=mem\n"
        + "control action_tree psdi.webclient.controls.PlusATableTree: datasrc=atb; relationship=X; childrel=PLUSAREFCHILDREN; selectednodedatasrc=asel\n"
        + "control af plusatabletreefilter parent=action_tree: nodesperpage=10\n"
        + "control an plusatabletreenode parent=action_tree: nolabels=false; nofilter=false; showfilter=true\n"
        + "control a1 plusatabletreecolumn parent=an: type=text; dataattribute=plusapm.pmnum; label=PM; width=100\n";

    @Test
    void theActionTableShowsAMembersActionsAndTheMembersOfEachAction() throws Exception
    {
        Runner r = Runner.load(ACTIONS);
        // M1 heads the tree. Its action row merges the group's ACTIVATE with its own COMPLETE
        // record, the ACTIVATE action holds M2, and node 3 returns no rows.
        assertEquals("M1|ACTIVATE COMPLETE|M2|", rows(r, "action_tree", 0) + "|" + rows(r, "action_tree", 1) + "|" + rows(r, "action_tree", 2) + "|" + rows(r, "action_tree", 3));
    }

    /**
     * Gives the root two PLUSAREFCHILDREN for the VTree beans, member M3 and an ACTIVATE action
     * leading to G2, and adds M1's COMPLETE action record.
     */
    static final String VTREE = GROUP.replace("    PLUSAPMGROUP: GROUPNUM=G1; DESCRIPTION=Engines\n", "    PLUSAPMGROUP: GROUPNUM=G1; DESCRIPTION=Engines\n"
        + "    PLUSAREFCHILDREN PLUSAPMGROUPREF: RELATEDRECTYPE=MPM; RELATEDRECID=70\n      PLUSAMASTERPM MASTERPM: MASTERPMNUM=M3; MASTERPMID=70\n"
        + "    PLUSAREFCHILDREN PLUSAPMGROUPREF: RELATEDRECTYPE=GPM; PLUSAPMACTIONTYPE=ACTIVATE\n      PLUSAPMGROUP: GROUPNUM=G2\n")
        + "record PLUSALFPMACTION: PRIMARYPMID=50; ACTIONTYPE=COMPLETE\nbean node psdi.webclient.system.beans.DataBean rel:NODE\nbean gt " + P + "PlusAPMGroupTreeBean rel:ROOTREF\n"
        + "control pmgroup_tree psdi.webclient.controls.VTree: datasrc=gt; selectednodedatasrc=node\ncontrol pmgroup_tree_c psdi.webclient.components.VTree parent=pmgroup_tree\n";

    /**
     * Draws a VTree as text. Each sibling is expanded through processChildren before its childNode
     * is read, and children are nested in parentheses. Digit runs become # so that generated
     * unique IDs do not fix the expected string.
     */
    static String tree(VTreeNode node, PlusATreeControlBean bean, Runner r)
    {
        StringBuilder s = new StringBuilder();
        for (; node != null; node = node.nextSibling)
        {
            bean.processChildren(node, r.session);
            s.append(node.nodeId.replaceAll("\\d+", "#")).append(node.childNode == null ? "" : "(" + tree(node.childNode, bean, r) + ")").append(" ");
        }
        return s.toString().trim();
    }

    @Test
    void theGroupTreeShowsMembersAndActionsAndAddsPickedMasterPMs() throws Exception
    {
        Runner r = Runner.load(VTREE);
        r.fire("pmgroup_tree_c.getNodeKeyList");
        PlusAPMGroupTreeBean gt = (PlusAPMGroupTreeBean) r.app.getDataBean("gt");
        VTreeNode root = gt.getRoot();
        // The root has a member folder with one member and an action folder. The folder's ACTIVATE
        // node holds G2, which has its own member and action folders, both empty.
        assertEquals("#(#-MEM(#) #-ACT(#-ACT-ACTIVATE(#(#-MEM #-ACT))))", tree(root, gt, r));
        gt.handleMenuClick(root.childNode, "createMPMChild", r.session);
        assertTrue(r.session.dialogs.contains("plusaSelectMPM"));
        psdi.mbo.MboSetRemote picked = r.app.getAppBean().getMbo().getMboSet("PICKED", "MASTERPM");
        // Adds one selected master PM to the PICKED set that copyMPMToPMGroupRef reads.
        picked.add().select();
        gt.copyMPMToPMGroupRef(picked);
        // The copy adds a second node in the member folder, root.childNode.
        assertNotNull(root.childNode.childNode.nextSibling);
    }

    @Test
    void theActionTreeShowsTheActionsOfTheMemberSelectedInTheGroupTree() throws Exception
    {
        // M1's action tree lists the group's ACTIVATE action with one member and its own COMPLETE
        // action with none.
        assertEquals("#(#-ACTIVATE(#) #-COMPLETE)", actionTreeOfFirstMember(VTREE));
    }

    /** The action tree, drawn as by tree(), once the group tree has selected the first member. */
    static String actionTreeOfFirstMember(String data) throws Exception
    {
        Runner r = Runner.load(data + "bean at " + P + "PlusAPMActionTreeBean rel:ROOTREF\n"
            + "control plusaViewActionTree_tree psdi.webclient.controls.VTree: datasrc=at; selectednodedatasrc=node\n"
            + "control plusaViewActionTree_tree_c psdi.webclient.components.VTree parent=plusaViewActionTree_tree\n");
        r.fire("pmgroup_tree_c.getNodeKeyList");
        PlusAPMGroupTreeBean gt = (PlusAPMGroupTreeBean) r.app.getDataBean("gt");
        // The action tree is built for the member selected here, the first member of the root
        // reference, chosen by its unique ID.
        gt.vtreeComp.setSelectedNode(String.valueOf(r.app.getAppBean().getMbo().getMboSet("ROOTREF").getMbo(0).getMboSet("PLUSAREFMEMBERS").getMbo(0).getUniqueIDValue()));
        PlusAPMActionTreeBean at = (PlusAPMActionTreeBean) r.app.getDataBean("at");
        return tree(at.getRoot(), at, r);
    }

    @Test
    void anActionOfTheMembersOwnShowsItsSecondaryMember() throws Exception
    {
        // Adds a SECONDARYMASTERPM, M5, under M1's COMPLETE action, which then shows it as a
        // child.
        assertEquals("#(#-ACTIVATE(#) #-COMPLETE(#))", actionTreeOfFirstMember(VTREE.replace("MASTERPMNUM=M1; DESCRIPTION=Borescope; MASTERPMID=50\n",
            "MASTERPMNUM=M1; DESCRIPTION=Borescope; MASTERPMID=50\n"
            + "        PLUSALFPMACTION: PRIMARYPMID=50; ACTIONTYPE=COMPLETE\n          SECONDARYMASTERPM MASTERPM: MASTERPMNUM=M5; MASTERPMID=80\n")));
    }

    @Test
    void synchronizingGivesEachMemberOfTheParentTheActionOnEachMemberOfTheActionReference() throws Exception
    {
        String members = "PLUSAREFMEMBERS PLUSAPMGROUPREF: RELATEDRECTYPE=MPM; RELATEDRECID=";
        // Keeps the class and message lines of GROUP and replaces its records with group G5.
        // Reference 5 has action ACTIVATE and its own member 60, and its parent's members are 50
        // and a nested group holding 51.
        Runner r = Runner.load(GROUP.substring(0, GROUP.indexOf("record PLUSAPMGROUP:")) + "record PLUSAPMGROUP: GROUPNUM=G5\n"
            + "  PLUSAPMGROUPREF: PLUSAPMGROUPREFID=5; RELATEDRECTYPE=GPM; PLUSAPMACTIONTYPE=ACTIVATE\n    PLUSAREFPARENT PLUSAPMGROUPREF: RELATEDRECTYPE=GPM\n"
            + "      " + members + "50\n      PLUSAREFMEMBERS PLUSAPMGROUPREF: RELATEDRECTYPE=GPM\n        " + members + "51\n    " + members + "60\n"
            + "record PLUSALFPMACTION: PRIMARYPMID=50; MASTERPMID=60; PLUSAPMGROUPREFID=5; ACTIONTYPE=ACTIVATE\nrecord PLUSALFPMACTION: PRIMARYPMID=50; MASTERPMID=70; PLUSAPMGROUPREFID=5\n");
        // Before the sync, reference 5 has actions 50>60 ACTIVATE and 50>70 with no type.
        // Afterwards only 50>60 and a new 51>60 remain, both ACTIVATE: every parent member, nested
        // ones included, gets the action on member 60, and the row with no match goes.
        r.fire("SYNCSACT");
        StringBuilder actions = new StringBuilder();
        for (psdi.mbo.Mbo a : r.server.getTable("PLUSALFPMACTION"))
            actions.append(a.getString("primarypmid") + ">" + a.getString("masterpmid") + " " + a.getString("actiontype") + ";");
        assertEquals("50>60 ACTIVATE;51>60 ACTIVATE;", actions.toString());
    }
}
