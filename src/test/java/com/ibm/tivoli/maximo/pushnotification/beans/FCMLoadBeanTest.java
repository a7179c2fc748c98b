/*
 * Checks that FCMLoadBean reads an uploaded service account JSON file into the current push
 * provider record. With a file, its path goes into fcmserviceacctjsonfn and its text, passed
 * through the record's encKey, into fcmserviceacctjson. Without a file the execute event reports
 * an error and the name field stays null.
 */
package com.ibm.tivoli.maximo.pushnotification.beans;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.tivoli.maximo.pushnotification.app.MaxPushProviderDevType;

import psdi.webclient.system.runtime.Runner;

class FCMLoadBeanTest
{
    static final String DATA = "mboclass PUSHPROVDEVTYPE com.ibm.tivoli.maximo.pushnotification.app.MaxPushProviderDevType\n"
        + "record PUSHPROVDEVTYPE: PROVIDER=FCM\napp PUSHNOTIF PUSHPROVDEVTYPE psdi.webclient.system.beans.AppBean\n"
        + "bean fcmload com.ibm.tivoli.maximo.pushnotification.beans.FCMLoadBean -\n";

    @Test
    void theUploadedAccountFileIsStoredEncryptedWithItsName(@TempDir Path dir) throws Exception
    {
        Path file = Files.write(dir.resolve("fcm.json"), "{\"project_id\":\"demo\"}".getBytes(StandardCharsets.UTF_8));
        // The upload line hands the temporary file to the bean as its uploaded file.
        Runner r = Runner.load(DATA + "upload uploadedfile " + file + "\n");
        assertTrue(r.fire("execute").contains("returned 1"));
        MaxPushProviderDevType provider = (MaxPushProviderDevType) r.app.getAppBean().getMbo();
        assertEquals(file.toString(), provider.getString("fcmserviceacctjsonfn"));
        // The stored text equals encKey of the file's content and differs from the plain JSON.
        assertEquals(provider.encKey("{\"project_id\":\"demo\"}"), provider.getString("fcmserviceacctjson"));
        assertNotEquals("{\"project_id\":\"demo\"}", provider.getString("fcmserviceacctjson"));
    }

    @Test
    void withoutAnUploadedFileNothingIsChanged() throws Exception
    {
        Runner r = Runner.load(DATA);
        // With no upload, execute reports designer/noimportfile.
        assertTrue(r.fire("execute").contains("error designer/noimportfile"));
        assertTrue(r.app.getAppBean().getMbo().isNull("fcmserviceacctjsonfn"));
    }
}
