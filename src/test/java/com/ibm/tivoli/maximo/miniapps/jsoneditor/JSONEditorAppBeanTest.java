package com.ibm.tivoli.maximo.miniapps.jsoneditor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.tivoli.maximo.miniapps.jsoneditor.util.JEAppService;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.miniapps.jsoneditor.util.JEMessage;

import psdi.server.MXServer;
import psdi.webclient.system.runtime.Runner;

class JSONEditorAppBeanTest
{
    static final String MESSAGES = "record MAXMESSAGES: MSGGROUP=jsoneditor; MSGKEY=save; VALUE=Save ''{0}''; DISPLAYMETHOD=text; MSGID=BMXJE1; PREFIX=1\n"
        + "record MAXMESSAGES: MSGGROUP=JSONEditor; MSGKEY=warn; VALUE=Careful; DISPLAYMETHOD=MSGBOX; MSGID=BMXJE2; PREFIX=0\n"
        + "record MAXMESSAGES: MSGGROUP=other; MSGKEY=x; VALUE=Other; DISPLAYMETHOD=TEXT\n";

    static Runner editor(String data) throws Exception
    {
        return Runner.load(data + MESSAGES + "app ASSET ASSET psdi.webclient.system.beans.AppBean\n"
            + "control ed miniapp com.ibm.tivoli.maximo.miniapps.control.MiniAppControl: classname=" + JSONEditorAppBean.class.getName() + "\n");
    }

    @Test
    void editorIsDrawnWithItsOptionsStyleSheetAndTextMessages(@TempDir Path web) throws Exception
    {
        Path css = web.resolve("webclient/libraries/jsoneditor/jsoneditor.min.css");
        Files.createDirectories(css.getParent());
        Files.writeString(css, "a{background:url(\"jsoneditor-icons.svg\")} b{background:url(\"jsoneditorx.svg\")}");
        Runner r = editor("setting mxe.webclient.requestcontexturl " + web.toUri().toString().replaceAll("/$", "") + "\n");
        String drawn = r.fire("ed.render");
        assertTrue(drawn.contains("\"options\":{\"appname\":\"ASSET\",\"loglevel\":2}"), drawn);
        assertTrue(drawn.contains("url(\\\"" + web.toUri().toString().replaceAll("/$", "") + "/webclient/images/jsoneditor-icons.svg"), drawn);
        assertTrue(drawn.contains("url(\\\"jsoneditorx.svg"), drawn);
        r.fire("ed.get_i18n_JELabels");
        assertEquals("{\"save\":\"Save '{0}'\"}", r.result.toString().replace("\\u0027", "'"));
        JSONEditorAppBean bean = (JSONEditorAppBean) r.app.getDataBean("ed");
        assertTrue(bean.getJEUserLocaleData().getJEMessageMap().isEmpty());
        assertNull(bean.loadResource("../libraries/jsoneditor/none.css"));
        assertTrue(bean.filterCss("p{}", (MiniAppControl) r.controls.get("ed")).startsWith("p{}a{"));
    }

    @Test
    void jsonEditorMessagesAreTaggedWithTheirIdWhenPrefixed() throws Exception
    {
        editor("");
        HashMap<String, JEMessage> messages = JEAppService.getJEMaxMessages(MXServer.getMXServer().getSystemUserInfo());
        assertEquals("BMXJE1 - Save '{0}'", messages.get("save").getTaggedMessageValue());
        assertEquals("Careful", messages.get("warn").getTaggedMessageValue());
        assertEquals(2, messages.size());
    }
}
