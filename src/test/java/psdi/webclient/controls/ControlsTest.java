/*
 * Tests several UI controls, each loaded from APP plus a control line into a Runner. Events are
 * fired against each control and the test checks the rendered text, control properties, bean
 * events and record save state. The controls covered are the accessible link, action, app bar,
 * attachments, breadcrumbs, ecommerce frame and dynamic toolbar. CrumbBean's static crumb list is
 * shared by every instance, so each breadcrumb test clears and refills it before loading.
 */
package psdi.webclient.controls;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import psdi.webclient.components.MenuBar;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.BaseInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.Runner;

class ControlsTest
{
    /**
     * One ASSET record with a DOCLINKS child document, plus the app definition.
     */
    static final String APP = "record ASSET: ASSETNUM=A100; DESCRIPTION=Pump\n  DOCLINKS: DOCUMENT=manual\n"
        + "app ASSET ASSET psdi.webclient.system.beans.AppBean\n";

    @Test
    void accessibleLinkIsDrawnOnlyInAccessibilityModeAndLinksTheHelpPage() throws Exception
    {
        String link = "control link psdi.webclient.controls.AccessibleLink: label=Accessibility\n";
        Runner r = Runner.load(APP + link);
        // Without the accessibility param, the render output has no link.
        assertFalse(r.fire("link.render").contains("render link"));
        // With accessibility on, the rendered link points at the help page.
        r = Runner.load("param accessibility true\n" + APP + link);
        assertTrue(r.fire("link.render").contains("link=help/EN/com.ibm.mam.doc/overview/c_accessibility_statement.html"));
    }

    @Test
    void actionQueuesItsMethodAndCallsItOnTheBean() throws Exception
    {
        Runner r = Runner.load(APP + "control act psdi.webclient.controls.Action: method=SAVE; savemode=ONUNLOAD\n");
        // The load report shows that the action event was registered for the control at load time.
        assertTrue(r.loadReport.contains("event action -> act = SAVE"));
        r.app.getAppBean().getMbo().setValue("description", "Big pump");
        // Firing SAVE after an edit returns 1 and leaves the record with nothing pending to save.
        r.fire("act.action=SAVE");
        assertEquals(1, r.returned);
        assertFalse(r.app.getAppBean().getMbo().toBeSaved());
        // An unknown method produces the nomethod error and returns 0.
        assertTrue(r.fire("act.action=NOSUCHMETHOD").contains("error system/nomethod"));
        assertEquals(0, r.returned);
    }

    @Test
    void appBarGivesItsLabelAndFlagsItsMenuBar() throws Exception
    {
        Runner r = Runner.load(APP + "control bar psdi.webclient.controls.AppBar: label=Assets\n");
        AppBar bar = (AppBar) r.controls.get("bar");
        assertEquals("Assets", bar.getProperty("label"));
        MenuBar menu = new MenuBar();
        bar.setMenuBar(menu);
        // With a menu bar attached, setReRenderFlags marks the menu bar for a designer refresh.
        bar.setReRenderFlags();
        assertTrue(menu.needsDesignerRefresh());
        bar.cleanup();
        // After cleanup, the same call throws NullPointerException.
        assertThrows(NullPointerException.class, bar::setReRenderFlags);
    }

    @Test
    void attachmentsSendTheirEventOnlyWhenDocumentsAreThere() throws Exception
    {
        // The label is left empty so that it is filled from the doclink attachmentsLabel message
        // record.
        String docs = "control docs psdi.webclient.controls.Attachments: relationship=DOCLINKS; event=showattachments; label=\n"
            + "record MAXMESSAGES: MSGGROUPNAME=doclink; MSGKEY=attachmentsLabel; VALUE=Attachments\n";
        Runner r = Runner.load(APP + docs);
        assertTrue(r.fire("docs.render").contains("attachevent=showattachments"));
        assertEquals("Attachments", r.controls.get("docs").getProperty("label"));
        // The control's datasrc property ends up as its own id, "docs".
        assertEquals("docs", r.controls.get("docs").getProperty("datasrc"));
        // With enabledoclinkonload on and a DOCLINKS record present, hasAttachments reports true.
        r = Runner.load("setting webclient.enabledoclinkonload true\n" + APP + docs);
        assertEquals(true, ((Attachments) r.controls.get("docs")).hasAttachments());
        r = Runner.load("setting webclient.enabledoclinkonload true\n" + APP.replace("  DOCLINKS: DOCUMENT=manual\n", "") + docs);
        // Without the document record, the attachment event is empty.
        assertTrue(r.fire("docs.render").contains("attachevent=,"));
    }

    /** A bean whose crumbs the breadcrumbs show. */
    public static class CrumbBean extends DataBean
    {
        /**
         * Static and shared across all tests and bean instances; getCrumbs returns this same list
         * rather than a copy.
         */
        public static ArrayList<Hashtable<String, String>> crumbs = new ArrayList<Hashtable<String, String>>();

        public ArrayList<Hashtable<String, String>> getCrumbs()
        {
            return crumbs;
        }
    }

    /**
     * Builds one crumb map holding the uniqueid and label keys that the breadcrumbs read.
     */
    static Hashtable<String, String> crumb(String uid, String label)
    {
        Hashtable<String, String> c = new Hashtable<String, String>();
        c.put("uniqueid", uid);
        c.put("label", label);
        return c;
    }

    @Test
    void breadcrumbsShowTheSourcesCrumbsAndSendTheOneSelected() throws Exception
    {
        String crumbs = "bean src psdi.webclient.controls.ControlsTest$CrumbBean -\n"
            + "control tree psdi.webclient.controls.Tree\n"
            + "control bc psdi.webclient.controls.Breadcrumbs: breadcrumbsourceid=src; sourcemethod=getCrumbs; separator=>\n";
        CrumbBean.crumbs.clear();
        // The uid "1,200" is rendered below as event value 1200, with the comma removed.
        CrumbBean.crumbs.add(crumb("1,200", "Site"));
        CrumbBean.crumbs.add(crumb("15", "Plant"));
        // Marks the second crumb as the selected one.
        CrumbBean.crumbs.get(1).put("selected", "true");
        Runner r = Runner.load(APP + crumbs);
        Breadcrumbs bc = (Breadcrumbs) r.controls.get("bc");
        String shown = r.fire("bc.render");
        // The first crumb gets cssclass ab and the ">" separator; the selected last crumb gets aba
        // and an empty separator.
        assertTrue(shown.contains("bc_1 breadcrumb {align=left, cssclass=ab, eventvalue=1200, id=bc_1, label=Site, mxevent=selectbreadcrumb, separator=>"), shown);
        assertTrue(shown.contains("bc_2 breadcrumb {align=left, cssclass=aba, eventvalue=15, id=bc_2, label=Plant, mxevent=selectbreadcrumb, separator=,"), shown);
        // Rendering a second time still leaves two crumb children, not four.
        r.fire("bc.render");
        assertEquals(2, bc.getChildCount());
        // Selecting uid 15 sends breadcrumbselected to the source bean, -1 raises the invalid
        // breadcrumb message, and an empty value sends no event.
        assertTrue(r.fire("bc.selectbreadcrumb=15").contains("event breadcrumbselected -> src = 15"));
        assertTrue(r.fire("bc.selectbreadcrumb=-1").contains("message jspmessages/invalidbreadcrumb"));
        assertFalse(r.fire("bc.selectbreadcrumb=").contains("event"));

        CrumbBean.crumbs.clear();
        r.fire("bc.render");
        // An empty crumb list sets the errormsg property to nobreadcrumbs.
        assertEquals("jspmessages#nobreadcrumbs", bc.getProperty("errormsg"));
        // Using the tree control as the source marks that tree as bound to breadcrumbs, and
        // rendering then reports breadcrumbsinvalid.
        r = Runner.load(APP + crumbs.replace("breadcrumbsourceid=src", "breadcrumbsourceid=tree"));
        assertEquals("true", r.controls.get("tree").getProperty("boundtobreadcrumbs"));
        r.fire("bc.render");
        assertEquals("jspmessages#breadcrumbsinvalid", r.controls.get("bc").getProperty("errormsg"));
    }

    @Test
    void theCrumbTheCallerMadeActiveIsHighlighted() throws Exception
    {
        CrumbBean.crumbs.clear();
        CrumbBean.crumbs.add(crumb("12", "Site"));
        CrumbBean.crumbs.add(crumb("15", "Plant"));
        Runner r = Runner.load(APP + "bean src psdi.webclient.controls.ControlsTest$CrumbBean -\n"
            + "control bc psdi.webclient.controls.Breadcrumbs: breadcrumbsourceid=src; sourcemethod=getCrumbs; separator=>\n");
        ((Breadcrumbs) r.controls.get("bc")).setactiveCrumb(12);
        String shown = r.fire("bc.render");
        assertTrue(shown.contains("bc_1 breadcrumb {align=left, cssclass=aba,") && shown.contains("bc_2 breadcrumb {align=left, cssclass=ab,"), shown);
    }

    @Test
    void ecommFrameKeepsTheEventToSendAndTheStartPageToReload() throws Exception
    {
        Runner r = Runner.load(APP + "control frame psdi.webclient.controls.EcommFrame\n");
        EcommFrame frame = (EcommFrame) r.controls.get("frame");
        // A runevent whose value is plain text leaves the send event null.
        r.fire("frame.runevent=text");
        assertNull(frame.getSendEvent());
        WebClientEvent send = new WebClientEvent("punchout", "frame", null, r.session);
        // A runevent whose value is itself a WebClientEvent stores that exact event object.
        r.session.handleEvent(frame, new WebClientEvent("runevent", "frame", send, r.session));
        assertSame(send, frame.getSendEvent());
        // An empty start page does not request a refresh; a page name stores the page and sets the
        // refresh, lookup and changed flags.
        r.fire("frame.refreshstartpage=");
        assertFalse(frame.isRefreshStartPage());
        r.fire("frame.refreshstartpage=catalog.html");
        assertEquals("catalog.html", frame.getStartPage());
        assertTrue(frame.isRefreshStartPage() && frame.isStartLookup() && frame.hasChanged());
    }

    /**
     * Two ASSET rows with sequences 1 and 2, an ASSET row with an empty sequence, and a row for
     * the WO app.
     */
    static final String TOOLBAR = "record ACTIONS: APPNAME=ASSET; ACTIONID=RPT-7; TOOLBARICON=a.gif; DESCRIPTION=Report; TOOLBARLOCATION=ALL; TOOLBARSEQUENCE=1\n"
        + "record ACTIONS: APPNAME=ASSET; ACTIONID=M2; TOOLBARICON=b.gif; DESCRIPTION=Move; TOOLBARLOCATION=MAIN; TOOLBARSEQUENCE=2\n"
        + "record ACTIONS: APPNAME=ASSET; ACTIONID=M3; TOOLBARICON=c.gif; DESCRIPTION=Hidden; TOOLBARLOCATION=MAIN; TOOLBARSEQUENCE=\n"
        + "record ACTIONS: APPNAME=WO; ACTIONID=W1; TOOLBARICON=d.gif; DESCRIPTION=Other app; TOOLBARLOCATION=ALL; TOOLBARSEQUENCE=1\n";

    @Test
    void dynamicToolbarMakesButtonsOfTheAppsRowsAndAMenuOfTheRest() throws Exception
    {
        Runner r = Runner.load(TOOLBAR + APP + "control tb psdi.webclient.controls.DynamicToolbar: mboname=ACTIONS; keyattribute=ACTIONID; mxevent=runaction; visibleicons=1; label=Actions\n");
        DynamicToolbar tb = (DynamicToolbar) r.controls.get("tb");
        // The first render returns 1, and no buttons exist until preRender runs.
        r.fire("tb.render");
        assertEquals(1, r.returned);
        assertFalse(tb.hasButtons());
        assertEquals(true, r.result = tb.preRender());
        String shown = r.fire("tb.render");
        // With visibleicons=1, only RPT-7 becomes a button; its id wraps the event and key as
        // ":runaction_RPT-7_:".
        assertTrue(shown.contains(":runaction_RPT-7_: toolbarbutton {buttontype=dyntoolbar, eventvalue=RPT-7, id=:runaction_RPT-7_:, image=a.gif, key=RPT-7, mxevent=runaction, tabdisplay=ALL, text=Report}"), shown);
        assertTrue(shown.contains("tb_menubutton toolbarbutton {buttontype=dyntoolbarmenu, cssclass=tbbma, eventvalue=dynamictoolbar"), shown);
        // Neither the WO row nor a NONE tab display appears on the main tab.
        assertFalse(shown.contains("W1") || shown.contains("tabdisplay=NONE"));
        assertTrue(tb.hasButtons());
        // The menu holds only M2; M3, which has no sequence, is absent, and the item id is built
        // as tb_M2_1.
        java.util.List<java.util.Map<String, String>> items = tb.getMenuOptions().get(0).getMenuItems();
        assertEquals(1, items.size());
        assertEquals("tb_M2_1 Move M2", items.get(0).get("id") + " " + items.get(0).get("label") + " " + items.get(0).get("eventvalue"));
        // preRender returns false when nothing has changed, and true again after a row's
        // description changes.
        assertFalse(tb.preRender());
        r.server.getTable("ACTIONS").get(1).setValue("description", "Relocate");
        assertTrue(tb.preRender());

        // On the list tab, the button renders with tabdisplay=NONE.
        r.app.setOnListTab(true);
        assertTrue(r.fire("tb.render").contains("tabdisplay=NONE"));
        // A key attribute the rows do not have produces no buttons.
        r = Runner.load(TOOLBAR + APP + "control tb psdi.webclient.controls.DynamicToolbar: mboname=ACTIONS; keyattribute=NOSUCH; mxevent=runaction\n");
        ((DynamicToolbar) r.controls.get("tb")).preRender();
        r.fire("tb.render");
        assertFalse(((DynamicToolbar) r.controls.get("tb")).hasButtons());
    }

    @Test
    void quickPrintButtonsKeepOnlyTheReportNumberAndAddThePrintType() throws Exception
    {
        // Adds QUICKPRINTTYPE=PDF to the rows with sequence 1.
        Runner r = Runner.load(TOOLBAR.replace("ACTIONS:", "QUICKPRINT:").replace("TOOLBARSEQUENCE=1", "TOOLBARSEQUENCE=1; QUICKPRINTTYPE=PDF")
            + APP + "control tb psdi.webclient.controls.DynamicToolbar: mboname=QUICKPRINT; keyattribute=ACTIONID; mxevent=print\n");
        ((DynamicToolbar) r.controls.get("tb")).setNeedsRender(true);
        String shown = r.fire("tb.render");
        // RPT-7 with type PDF gives event value 7_PDF and id :print_7__PDF:.
        assertTrue(shown.contains("eventvalue=7_PDF, id=:print_7__PDF:"), shown);
    }

    @Test
    void quickPrintMenuHoldsOnlyTheReportsPastTheButtonsWithTheButtonsEventValue() throws Exception
    {
        // Adds R-9, which has no sequence, and puts the PDF type on the sequence 2 row.
        Runner r = Runner.load("record QUICKPRINT: ACTIONID=R-9; TOOLBARICON=c.gif; DESCRIPTION=Draft; TOOLBARLOCATION=ALL; TOOLBARSEQUENCE=\n"
            + TOOLBAR.replace("ACTIONS:", "QUICKPRINT:").replace("TOOLBARSEQUENCE=2", "TOOLBARSEQUENCE=2; QUICKPRINTTYPE=PDF")
            + APP + "control tb psdi.webclient.controls.DynamicToolbar: mboname=QUICKPRINT; keyattribute=ACTIONID; mxevent=print; visibleicons=1\n");
        DynamicToolbar tb = (DynamicToolbar) r.controls.get("tb");
        tb.setNeedsRender(true);
        r.fire("tb.render");
        StringBuilder values = new StringBuilder();
        for (java.util.Map<String, String> item : tb.getMenuOptions().get(0).getMenuItems())
            values.append(item.get("eventvalue")).append(" ");
        // The menu event values come out in the order "2_PDF" then "1_".
        assertEquals("2_PDF 1_", values.toString().trim());
    }

    /**
     * Finds a control instance by id through the session.
     */
    static BaseInstance child(Runner r, String id)
    {
        return r.session.findControl(id);
    }
}
