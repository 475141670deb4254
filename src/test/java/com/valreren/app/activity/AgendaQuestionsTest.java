package com.valreren.app.activity;

import static com.valreren.app.activity.AgendaTest.KEYNOTE;
import static com.valreren.app.activity.AgendaTest.PANEL;
import static com.valreren.app.activity.AgendaTest.logIn;
import static com.valreren.app.activity.AgendaTest.openCongress;
import static com.valreren.app.activity.AgendaTest.openSummit;
import static com.valreren.app.activity.AgendaTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.valreren.app.AppRunner;
import com.valreren.app.api.ApiSendAgendaQuestionTask;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.AgendaItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.ApiServer;

/**
 * Questions to the speakers of an agenda item (event 101: a-1 keynote by Elena Vidal with one question from Marta,
 * a-3 panel by Elena and Jorge with none, both taking questions now), and the sections listing the items that take
 * questions: by day in app congress, by speaker in app summit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AgendaQuestionsTest {

    @Before
    public void startServer() {
        AppRunner.startServer();
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    private static void openQuestions(AppRunner runner, String item) {
        runner.tap("Agenda");
        runner.tap(item);
        runner.tap("Ask the speaker");
    }

    @Test
    public void anItemsQuestionsAreListedAndAGuestsNewQuestionJoinsThem() {
        AppRunner runner = openCongress();
        openQuestions(runner, KEYNOTE);
        assertTrue(runner.current() instanceof AgendaQuestionsActivity);
        runner.tap("Will the slides be shared?");
        assertTrue(runner.current() instanceof AgendaQuestionDetailActivity);
        assertTrue(shows(runner, "Marta Díaz") && shows(runner, "Elena Vidal"));
        runner.back();

        runner.tap("send_question_button");
        assertTrue(runner.current() instanceof AgendaQuestionsSendActivity);
        runner.type("name", "Pablo");
        runner.tap("action_button");
        assertNotNull(((EditText) runner.find("question")).getError());
        assertTrue(runner.current() instanceof AgendaQuestionsSendActivity);

        runner.type("question", "Is daylight enough?");
        runner.tap("action_button");
        assertTrue(shows(runner, "Your question has been sent."));
        runner.tap("OK");
        assertTrue(runner.current() instanceof AgendaQuestionsActivity);
        assertTrue(shows(runner, "Pablo") && shows(runner, "Is daylight enough?") && shows(runner, "Will the slides be shared?"));
    }

    @Test
    public void pullingTheListShowsQuestionsSentMeanwhile() throws Exception {
        AppRunner runner = openCongress();
        openQuestions(runner, KEYNOTE);
        ValrerenContext valrerenContext = ValrerenContext.getInstance();
        AgendaItem keynote = valrerenContext.getDatabaseManager().getAgendaRepository().findOneById("a-1");
        new ApiSendAgendaQuestionTask(null, valrerenContext.getCurrentAppEvent(), keynote, null, "Luis", "Any sensors?").execute().get();
        assertFalse(shows(runner, "Any sensors?"));

        ((AgendaQuestionsActivity) runner.current()).onRefresh();
        runner.settle();
        assertTrue(shows(runner, "Luis") && shows(runner, "Any sensors?"));
    }

    @Test
    public void anItemWithoutQuestionsOpensTheFormWhereALoggedUserAsksAllSpeakers() {
        AppRunner runner = openCongress();
        logIn(runner);
        openQuestions(runner, PANEL);
        assertTrue(runner.current() instanceof AgendaQuestionsSendActivity);
        assertFalse(shows(runner, "Name"));
        assertTrue(shows(runner, "To all speakers") && shows(runner, "Elena Vidal") && shows(runner, "Jorge Martín"));

        runner.type("question", "Who pays for the sensors?");
        runner.tap("action_button");
        runner.tap("OK");
        assertTrue(runner.current() instanceof AgendaQuestionsActivity);
        assertTrue(shows(runner, "Ana García") && shows(runner, "To all speakers") && shows(runner, "Who pays for the sensors?"));
        runner.tap("Who pays for the sensors?");
        assertEquals("To all speakers", runner.current().getTitle().toString());
    }

    @Test
    public void askTheSpeakersListsByDayTheItemsTakingQuestions() {
        AppRunner runner = openCongress();
        runner.tap("Ask the speakers");
        assertTrue(runner.current() instanceof QuestionsToSpeakersActivity);
        assertTrue(shows(runner, KEYNOTE) && shows(runner, PANEL));
        assertFalse(shows(runner, AgendaTest.WORKSHOP) || shows(runner, AgendaTest.CLOSING));

        runner.tap(KEYNOTE);
        assertTrue(runner.current() instanceof AgendaQuestionsActivity);
        assertTrue(shows(runner, "Will the slides be shared?"));
    }

    @Test
    public void summitAsksBySpeakerTheItemsTakingQuestions() {
        AppRunner runner = openSummit();
        runner.tap("Ask a speaker");
        assertTrue(runner.current() instanceof AecocQuestionsToSpeakersActivity);
        runner.tap("Carla Ruiz");
        assertTrue(runner.current() instanceof AgendaQuestionsSendActivity);
        assertTrue(shows(runner, "Partner plans for next year") && shows(runner, "Carla Ruiz"));
        runner.type("question", "Which partners grow fastest?");
        runner.tap("action_button");
        runner.tap("OK");
        assertTrue(shows(runner, "Ana García") && shows(runner, "Carla Ruiz") && shows(runner, "Which partners grow fastest?"));
    }
}
