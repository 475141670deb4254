/*
 * Checks document downloads and the communications of event 101, starting each test from the event
 * home. A downloaded file must land where the document manager says, be handed to an outside
 * viewer as a content Uri, and be absent after a refused download. stored maps a document id to
 * that file through the database record's url and suffix, so tests inspect the bytes the app
 * wrote.
 */
package com.valreren.app.activity;

import static com.valreren.app.AppSteps.logIn;
import static com.valreren.app.AppSteps.openEvent101;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valreren.app.AppRunner;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Document;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import stubs.server.ApiServer;

/**
 * Documents and communications of event 101 of app congress: downloaded with the user's token, then opened by
 * another app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DocumentsJobTest {

    @Rule
    public final AppRunner.Server server = new AppRunner.Server();

    private final AppRunner runner = new AppRunner();

    @Before
    public void openEventHome() {
        openEvent101(runner);
    }

    /**
     * Loads the Document by id and asks the DocumentManager for the path built from its url and
     * suffix, the path whose bytes and existence the tests check.
     */
    private File stored(String documentId) throws Exception {
        Document document = (Document) ValrerenContext.getInstance().getDatabaseManager().getDocumentRepository().findOneById(documentId);
        return ValrerenContext.getInstance().getDocumentManager().getFilePath(document.url, document.getSuffix());
    }

    @Test
    public void aDocumentIsDownloadedAndOpenedInAViewer() throws Exception {
        runner.steps("tap Documents", "tap Keynote slides");
        assertTrue(runner.current() instanceof DocumentDetailActivity);
        assertTrue(runner.canFind("Slides of the opening keynote.") && runner.canFind("Download"));
        runner.steps("tap downloadDocument", "wait");

        // ISO-8859-1 maps each byte to one char, so the file's first four bytes can be compared
        // with the PDF header text.
        assertTrue(new String(Files.readAllBytes(stored("doc-1").toPath()), "ISO-8859-1").startsWith("%PDF"));
        Intent view = runner.lastOutside();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(view.getDataString().startsWith("content://"));

        // Reopening the same document offers Open instead of Download, since the file is now
        // stored.
        runner.steps("back", "tap Keynote slides");
        assertTrue(runner.canFind("Open"));
    }

    @Test
    public void aRefusedDownloadShowsItsErrorAndKeepsNoFile() throws Exception {
        runner.steps("tap Documents", "tap Programme");
        // With the server stopped, the first try fails with the error dialog and no viewer intent.
        ApiServer.stop();
        runner.steps("tap downloadDocument", "wait");
        assertTrue(runner.canFind("The document could not be downloaded."));
        assertNull(runner.lastOutside());
        runner.tap("OK");
        // With the server running again the second try still fails for this document, so the
        // refusal comes from the server's answer, not only the lost connection, and no file is
        // left behind.
        AppRunner.startServer();
        runner.steps("tap downloadDocument", "wait");

        assertTrue(runner.canFind("The document could not be downloaded."));
        assertFalse(stored("doc-2").exists());
        assertNull(runner.lastOutside());
    }

    @Test
    public void communicationsAreBrowsedByCategoryAndSearchedAndTheirDocumentOpens() {
        runner.tap("Communications");
        // Communications is a private section, so the tap leads to login first; the Update event
        // tap comes before the list is checked.
        logIn(runner, "ana@example.com", "secret123");
        runner.steps("wait", "tap Update event", "wait");
        assertTrue(runner.current() instanceof CommunicationActivity);
        assertEquals("News", runner.current().getTitle());
        runner.find("Travel");
        runner.find("Badge pick-up");
        // News is the opening category; Shuttle buses is not in it and only shows up by search or
        // under Travel.
        assertFalse(runner.canFind("Shuttle buses"));

        runner.cover();
        runner.steps("tap menu_search", "type search_src_text shuttle");
        assertTrue(runner.canFind("Shuttle buses") && !runner.canFind("Badge pick-up"));
        // Typing an empty query clears the search, so the category list is back before Travel is
        // tapped.
        runner.steps("type search_src_text", "tap Travel");
        assertEquals("Travel", runner.current().getTitle());
        runner.tap("Shuttle buses");
        assertTrue(runner.current() instanceof CommunicationDetailActivity);
        assertTrue(runner.canFind("Buses leave every 20 minutes from 8:00."));
        runner.steps("tap button", "wait");
        assertEquals("application/pdf", runner.lastOutside().getType());
        // Two backs leave the detail and the Travel category and land on News again.
        runner.steps("back", "back");
        assertEquals("News", runner.current().getTitle());
    }
}
