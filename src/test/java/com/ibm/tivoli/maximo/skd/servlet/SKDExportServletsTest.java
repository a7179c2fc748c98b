/*
 * Starts an embedded servlet container once for the whole class and calls the three export
 * servlets over HTTP, using the UI session of a Runner page whose "exports" table shows SKDEXPORT
 * rows. Each test writes files under a temporary doclink path laid out as ICS/project and
 * PDF/project folders, then checks the returned bytes, the content type and the attachment header.
 * A request without a control id or row number, with an unknown session, or for a row with no file
 * gets an empty body with status 200, because get asserts 200 on every call.
 */
package com.ibm.tivoli.maximo.skd.servlet;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import psdi.webclient.system.runtime.Runner;
import psdi.webclient.system.runtime.WebContainer;

/** The download servlets in the servlet container, on the rows of a table on the user's page. */
class SKDExportServletsTest
{
    /**
     * Shared by all tests; the container is started on port 0 so it takes a free port, which is
     * read back through WebContainer.port.
     */
    static Server web;
    @TempDir
    Path docs;
    /**
     * Holds the last request, so tests can read its headers after get returns the body.
     */
    HttpURLConnection connection;

    @BeforeAll
    static void start() throws Exception
    {
        web = WebContainer.start(0);
    }

    @AfterAll
    static void stop() throws Exception
    {
        web.stop();
    }

    Runner load(String rows) throws Exception
    {
        // Points the doclink default path at this test's temporary folder and maps export status
        // DONE to pdf.
        return Runner.load("setting mxe.doclink.doctypes.defpath " + docs + "\nsynonym EXPORTPDFSTATUS DONE pdf\n" + rows
            + "app SKDEXP SKDEXPORT psdi.webclient.system.beans.AppBean\nbean exports psdi.webclient.system.beans.DataBean SKDEXPORT\n"
            + "control exports table psdi.webclient.system.controller.DatasrcInstance: datasrc=exports\n");
    }

    Path file(String path, String text) throws Exception
    {
        // Creates the parent folders first so that nested project paths can be written.
        Files.createDirectories(docs.resolve(path).getParent());
        return Files.write(docs.resolve(path), text.getBytes(StandardCharsets.UTF_8));
    }

    byte[] get(String servlet, Runner r, String query) throws Exception
    {
        // The query always begins with the session id, so the extra parameters passed in must
        // start with '&'.
        connection = (HttpURLConnection) new URL("http://127.0.0.1:" + WebContainer.port(web) + WebContainer.CONTEXT + "/" + servlet
            + "?uisessionid=" + r.session.getUISessionID() + query).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream())
        {
            return in.readAllBytes();
        }
    }

    @Test
    void theCalendarOfTheRowIsSentFromItsProjectsFolderOnly() throws Exception
    {
        file("ICS/P1/CREW1.ics", "BEGIN:VCALENDAR");
        file("CREW2.ics", "outside");
        // The second row's name climbs two folders up, out of the project folder, to a file placed
        // at the top of the temporary folder.
        Runner r = load("record SKDEXPORT: NAME=CREW1; PROJECTNAME=P1\nrecord SKDEXPORT: NAME=../../CREW2; PROJECTNAME=P1\n");
        assertEquals("BEGIN:VCALENDAR", new String(get("skdexportics", r, "&controlid=exports&rownum=0"), StandardCharsets.UTF_8));
        assertEquals("text/calendar", connection.getContentType());
        assertEquals("attachment; filename=\"CREW1.ics\"", connection.getHeaderField("Content-Disposition"));
        // The row whose name leaves the project folder gets an empty body.
        assertEquals(0, get("skdexportics", r, "&controlid=exports&rownum=1").length);
        // Without a control id the body is empty and no attachment header is set.
        assertEquals(0, get("skdexportics", r, "&rownum=0").length);
        assertNull(connection.getHeaderField("Content-Disposition"));
        assertEquals(0, get("skdexportics", r, "&controlid=exports").length);
    }

    @Test
    void aPdfIsFoundByItsStatusAndSentUnderItsName() throws Exception
    {
        // The file has an upper-case .PDF extension, and the row's DONE status maps to pdf through
        // the synonym.
        file("PDF/P1/WEEK1.PDF", "%PDF-1.4");
        Runner r = load("record SKDEXPORT: NAME=WEEK1; PROJECTNAME=P1; STATUS=DONE\n");
        assertEquals("%PDF-1.4", new String(get("skdexportpdf", r, "&controlid=exports&rownum=0"), StandardCharsets.UTF_8));
        assertEquals("application/pdf", connection.getContentType());
        // The attachment name is the row name without an extension.
        assertEquals("attachment; filename=\"WEEK1\"", connection.getHeaderField("Content-Disposition"));
        assertEquals(0, get("skdexportpdf", r, "&controlid=exports").length);
        // Bypasses get to send session id 0, which is not a live session; the body is still empty.
        connection = (HttpURLConnection) new URL("http://127.0.0.1:" + WebContainer.port(web) + WebContainer.CONTEXT
            + "/skdexportpdf?uisessionid=0&controlid=exports&rownum=0").openConnection();
        assertEquals(0, connection.getInputStream().readAllBytes().length);
    }

    @Test
    void theCalendarsOfAllRowsAreZippedInTheLastRowsProjectAndRemoved() throws Exception
    {
        Path one = file("ICS/P1/CREW1.ics", "one");
        Path two = file("ICS/P1/CREW2.ics", "two");
        // The NONE row has no file and leaves no entry in the zip.
        Runner r = load("record SKDEXPORT: NAME=CREW1; PROJECTNAME=P1\nrecord SKDEXPORT: NAME=NONE; PROJECTNAME=P1\n"
                        + "record SKDEXPORT: NAME=CREW2; PROJECTNAME=P1\n");
        assertEquals(0, get("skdexportzip", r, "").length);
        // A request without a control id leaves the source calendars in place.
        assertTrue(Files.exists(one));
        byte[] zip = get("skdexportzip", r, "&controlid=exports");
        assertEquals("application/zip", connection.getContentType());
        assertEquals("attachment; filename=\"Calendars.zip\"", connection.getHeaderField("Content-Disposition"));
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip)))
        {
            ZipEntry entry = in.getNextEntry();
            assertEquals("CREW1.ics", entry.getName());
            assertEquals("one", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertEquals("CREW2.ics", in.getNextEntry().getName());
            assertNull(in.getNextEntry());
        }
        // Zipping removes the source calendars and keeps a copy of the zip as Calendars.zip in the
        // last row's project folder.
        assertFalse(Files.exists(one) || Files.exists(two));
        assertArrayEquals(zip, Files.readAllBytes(docs.resolve("ICS/P1/Calendars.zip")));
        // A second request finds no calendars left and returns an empty body.
        assertEquals(0, get("skdexportzip", r, "&controlid=exports").length);
    }

    @Test
    void calendarsOfTheSameNameFromTwoProjectsAreBothZipped() throws Exception
    {
        file("ICS/P1/CREW1.ics", "one");
        file("ICS/P2/CREW1.ics", "two");
        Runner r = load("record SKDEXPORT: NAME=CREW1; PROJECTNAME=P1\nrecord SKDEXPORT: NAME=CREW1; PROJECTNAME=P2\n");
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(get("skdexportzip", r, "&controlid=exports"))))
        {
            assertEquals("CREW1.ics", in.getNextEntry().getName());
            // A second calendar with a name already used gets its project folder as a prefix, so
            // both entries are kept.
            assertEquals("P2/CREW1.ics", in.getNextEntry().getName());
            assertEquals("two", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
