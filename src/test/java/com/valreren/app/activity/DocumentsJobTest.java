package com.valreren.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valreren.app.AppRunner;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Document;

import org.junit.After;
import org.junit.Before;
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

    private AppRunner runner;

    @Before
    public void openEventHome() {
        AppRunner.startServer();
        runner = new AppRunner();
        runner.launch();
        steps("type app_code CONGRESS", "tap button", "tap download", "wait", "tap Lighting Congress", "tap Download event", "wait");
        assertTrue(runner.current() instanceof HomeActivity);
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    private void steps(String... lines) {
        for (String line : lines) {
            runner.step(line);
        }
    }

    private boolean shown(String idOrText) {
        try {
            runner.find(idOrText);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private File stored(String documentId) throws Exception {
        Document document = (Document) ValrerenContext.getInstance().getDatabaseManager().getDocumentRepository().findOneById(documentId);
        return ValrerenContext.getInstance().getDocumentManager().getFilePath(document.url, document.getSuffix());
    }

    @Test
    public void aDocumentIsDownloadedAndOpenedInAViewer() throws Exception {
        steps("tap Documents", "tap Keynote slides");
        assertTrue(runner.current() instanceof DocumentDetailActivity);
        assertTrue(shown("Slides of the opening keynote.") && shown("Download"));
        steps("tap downloadDocument", "wait");

        assertTrue(new String(Files.readAllBytes(stored("doc-1").toPath()), "ISO-8859-1").startsWith("%PDF"));
        Intent view = runner.lastOutside();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(view.getDataString().startsWith("content://"));

        steps("back", "tap Keynote slides");
        assertTrue(shown("Open"));
    }

    @Test
    public void aRefusedDownloadShowsItsErrorAndKeepsNoFile() throws Exception {
        steps("tap Documents", "tap Programme");
        ApiServer.stop();
        AppRunner.startServer();
        steps("tap downloadDocument", "wait");

        assertTrue(shown("The document could not be downloaded."));
        assertFalse(stored("doc-2").exists());
        assertNull(runner.lastOutside());
    }

    @Test
    public void communicationsAreBrowsedByCategoryAndSearchedAndTheirDocumentOpens() {
        steps("tap Communications", "tap Login", "type username ana@example.com", "type password secret123",
                "tap accept_terms_button", "tap Accept", "tap Login", "wait", "tap Update event", "wait");
        assertTrue(runner.current() instanceof CommunicationActivity);
        assertEquals("News", runner.current().getTitle());
        runner.find("Travel");
        runner.find("Badge pick-up");
        assertFalse(shown("Shuttle buses"));

        steps("tap menu_search", "type search_src_text shuttle");
        assertTrue(shown("Shuttle buses") && !shown("Badge pick-up"));
        steps("type search_src_text", "tap Travel");
        assertEquals("Travel", runner.current().getTitle());
        runner.tap("Shuttle buses");
        assertTrue(runner.current() instanceof CommunicationDetailActivity);
        assertTrue(shown("Buses leave every 20 minutes from 8:00."));
        steps("tap button", "wait");
        assertEquals("application/pdf", runner.lastOutside().getType());
        steps("back", "back");
        assertEquals("News", runner.current().getTitle());
    }
}
