/*
 * Covers the shared PlusA beans: canvas and frame controls that emit JavaScript, and the data bean
 * that builds a spreadsheet-style HTML download. The script tests point the
 * `mxe.webclient.requestcontexturl` setting at a directory and read files under it. One test uses
 * a temporary folder holding a single canvas script; the other uses `src/main/webapp`. The
 * download test relies on MAXATTRIBUTE titles and the two asset records in `APP`.
 */
package psdi.plusa.webclient.beans.common;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import psdi.webclient.system.runtime.Runner;

class PlusABeansTest
{
    /**
     * A100's description holds a space and angle brackets, to test escaping, and it has a LOCATION
     * child. A200 has neither, so its related cells must come out empty.
     */
    static final String APP = "record ASSET: ASSETNUM=A100; DESCRIPTION=Pump <main>\n  LOCATION LOCATIONS: LOCATION=PLANT\n"
        + "record ASSET: ASSETNUM=A200; DESCRIPTION=Valve\n"
        + "app ASSET ASSET psdi.webclient.system.beans.AppBean\n";

    @Test
    void canvasAndFrameScriptsNameTheirComponentAndComeFromTheWebClientFiles(@TempDir Path web) throws Exception
    {
        // Only `plusacanvas.js` is written, so the frame bean finds no script of its own and
        // returns an empty string.
        Files.createDirectories(web.resolve("webclient/javascript"));
        Files.write(web.resolve("webclient/javascript/plusacanvas.js"), "draw();\nfill();".getBytes());
        // `toUri` on a directory ends with a slash. Stripping it keeps the joined script path from
        // doubling the separator.
        String data = "setting mxe.webclient.requestcontexturl " + web.toUri().toString().replaceAll("/$", "") + "\n" + APP
            + "bean cv psdi.plusa.webclient.beans.common.PlusACanvasControlBean -\n"
            + "bean fr psdi.plusa.webclient.beans.common.PlusAIFrameControlBean -\n"
            + "control canvas psdi.webclient.controls.PlusACanvas: datasrc=cv\n"
            + "control canvas_img psdi.webclient.system.controller.ComponentInstance parent=canvas\n"
            + "control frame psdi.webclient.controls.PlusAIFrame: datasrc=fr\n"
            + "control frame_box psdi.webclient.system.controller.ComponentInstance parent=frame\n";
        Runner r = Runner.load(data);
        // The initializer names the control's child component, so `cc_id` is the child's ID, not
        // the control's own.
        assertTrue(r.fire("canvas.getJavaScriptInitialize").contains("returned var cc_id = 'canvas_img';"));
        r.fire("canvas.getJavaScript");
        // The two-line file comes back with a newline after each line, including the last one.
        assertEquals("draw();\nfill();\n", r.result);
        assertTrue(r.fire("frame.getJavaScriptInitialize").contains("returned var cc_id = 'frame_box';"));
        r.fire("frame.getJavaScript");
        assertEquals("", r.result);
    }

    @Test
    void theScriptsTheCanvasesAndTheFrameReadAreInTheWebClientsFiles() throws Exception
    {
        String C = "psdi.webclient.system.controller.ControlInstance";
        // Here the real web client files are read, so these checks track the shipped scripts.
        Runner r = Runner.load("setting mxe.webclient.requestcontexturl " + Path.of("src/main/webapp").toUri().toString().replaceAll("/$", "") + "\n" + APP
            + "bean cv psdi.plusa.webclient.beans.common.PlusACanvasControlBean -\nbean fr psdi.plusa.webclient.beans.common.PlusAIFrameControlBean -\n"
            + "bean sdr psdi.plusa.webclient.beans.asset.PlusASDRCanvasBean -\nbean il psdi.plusa.webclient.beans.asset.PlusASDRILCanvasBean -\n"
            + "control c1 " + C + ": datasrc=cv\ncontrol c2 " + C + ": datasrc=fr\ncontrol c3 " + C + ": datasrc=sdr\ncontrol c4 " + C + ": datasrc=il\n");
        assertTrue(r.fire("c1.getJavaScript").contains("getElementById(cc_id)") && r.fire("c2.getJavaScript").contains("getElementById(cc_id)"));
        assertTrue(r.fire("c3.getJavaScript").contains("function cs_render()"));
        // The list canvas bean must supply all three handlers: mouse position, icon selection and
        // render.
        String list = r.fire("c4.getJavaScript");
        assertTrue(list.contains("function cc_setMousePosition(evt)") && list.contains("function cc_selectIcon(canvasId)") && list.contains("function cc_render()"));
    }

    @Test
    void theDownloadIsATableOfTheColumnsWithTheirTitles() throws Exception
    {
        // `assetnum` has no title record and `location.location` has none under LOCATIONS. Their
        // headers therefore fall back to upper-case attribute names, while the item columns take
        // their titles from the ITEM object.
        Runner r = Runner.load("record MAXATTRIBUTE: OBJECTNAME=ASSET; ATTRIBUTENAME=DESCRIPTION; TITLE=Description\n"
            + "record MAXATTRIBUTE: OBJECTNAME=ITEM; ATTRIBUTENAME=ITEMNUM; TITLE=Item\nrecord MAXATTRIBUTE: OBJECTNAME=ITEM; ATTRIBUTENAME=DESCRIPTION; TITLE=Item text\n" + APP
            + "bean dl psdi.plusa.webclient.beans.common.PlusADataBean ASSET\n");
        PlusADataBean bean = (PlusADataBean) r.app.getDataBean("dl");
        String html = bean.getTableDownloadContent(bean.getMboSet(), new String[] { "assetnum", "description", "location.location", "item.itemnum", "item.description" }).toString();
        assertTrue(html.contains("<td x:str>\n\t\t\t\t\t\t\t\tASSETNUM\n"), html);
        assertTrue(html.contains("\t\t\t\t\t\t\t\tDescription\n"));
        assertTrue(html.contains("\t\t\t\t\t\t\t\tLOCATION\n") && html.contains("\t\tItem\n") && html.contains("\t\tItem text\n"));
        // In cell text, spaces become `&nbsp;` and angle brackets become entities.
        assertTrue(html.contains("<td x:str>Pump&nbsp;&lt;main&gt;</td>"));
        assertTrue(html.contains("<td x:str>PLANT</td>"));
        assertTrue(html.contains("<td x:str>Valve</td>\t\t\t\t\t\t\t\t\t\t\t\t\t<td x:str></td>"));
        assertTrue(html.contains("<x:Name><%=tableinfo#defaultdownloadsheetname%></x:Name>"));
        // A null set yields a fixed message wrapped in template delimiters instead of a table.
        assertEquals("%> No Table found for download!<%", bean.getTableDownloadContent(null, new String[0]).toString());
    }
}
