/*
 * Robolectric tests for asking an agenda item's speakers a question. Each test drives the app
 * through one AppRunner, tapping, typing and reading what the screen shows by visible text or view
 * id. Congress tests start from event 101's home through openEvent101. The summit test starts
 * through AgendaTest.openSummit, and the item titles are AgendaTest's constants, so changing them
 * there changes what is tapped here. The checks cover the question list and its detail, the send
 * form and its empty-question check, a refresh that picks up a question posted through the API
 * task outside the UI, and the two screens that list the items taking questions.
 */
package com.valreren.app.activity;

import static com.valreren.app.AppSteps.logInToEvent;
import static com.valreren.app.AppSteps.openEvent101;
import static com.valreren.app.activity.AgendaTest.KEYNOTE;
import static com.valreren.app.activity.AgendaTest.PANEL;
import static com.valreren.app.activity.AgendaTest.openSummit;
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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Questions to the speakers of an agenda item (event 101: a-1 keynote by Elena Vidal with one question from Marta,
 * a-3 panel by Elena and Jorge with none, both taking questions now), and the sections listing the items that take
 * questions: by day in app congress, by speaker in app summit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AgendaQuestionsTest {

    /**
     * JUnit applies this rule around every test method; the questions, speakers and logins the
     * assertions expect are the ones the tests reach through it.
     */
    @Rule
    public final AppRunner.Server server = new AppRunner.Server();

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own runner and
     * starts with no screen history from another test.
     */
    private final AppRunner runner = new AppRunner();

    /**
     * Must be called from the event home, where "Agenda" is shown. Which screen "Ask the speaker"
     * ends on depends on the item: the keynote, which already has a question, opens the question
     * list, while the panel, which has none, goes straight to the send form.
     */
    private void openQuestions(String item) {
        runner.tap("Agenda");
        runner.tap(item);
        runner.tap("Ask the speaker");
    }

    @Test
    public void anItemsQuestionsAreListedAndAGuestsNewQuestionJoinsThem() {
        openEvent101(runner);
        openQuestions(KEYNOTE);
        assertTrue(runner.current() instanceof AgendaQuestionsActivity);
        // Tapping the question's text opens its detail, which shows both the person who asked and
        // the speaker it was put to.
        runner.tap("Will the slides be shared?");
        assertTrue(runner.current() instanceof AgendaQuestionDetailActivity);
        assertTrue(runner.shows("Marta Díaz") && runner.shows("Elena Vidal"));
        runner.back();

        // Back on the list, the send button opens the form.
        runner.tap("send_question_button");
        assertTrue(runner.current() instanceof AgendaQuestionsSendActivity);
        // Only the name is filled in, so tapping send must set an error on the empty question
        // field and keep the form open.
        runner.type("name", "Pablo");
        runner.tap("action_button");
        assertNotNull(((EditText) runner.find("question")).getError());
        assertTrue(runner.current() instanceof AgendaQuestionsSendActivity);

        // With both fields filled in, sending shows a confirmation. Its OK returns to the list,
        // which now holds the new question next to the existing one.
        runner.type("question", "Is daylight enough?");
        runner.tap("action_button");
        assertTrue(runner.shows("Your question has been sent."));
        runner.tap("OK");
        assertTrue(runner.current() instanceof AgendaQuestionsActivity);
        assertTrue(runner.shows("Pablo") && runner.shows("Is daylight enough?") && runner.shows("Will the slides be shared?"));
    }

    @Test
    public void pullingTheListShowsQuestionsSentMeanwhile() throws Exception {
        openEvent101(runner);
        openQuestions(KEYNOTE);
        // The question is posted through the API task directly, and get() blocks until the task
        // finishes, so the open list stays stale and must not show it yet.
        ValrerenContext valrerenContext = ValrerenContext.getInstance();
        AgendaItem keynote = valrerenContext.getDatabaseManager().getAgendaRepository().findOneById("a-1");
        new ApiSendAgendaQuestionTask(null, valrerenContext.getCurrentAppEvent(), keynote, null, "Luis", "Any sensors?").execute().get();
        assertFalse(runner.shows("Any sensors?"));

        ((AgendaQuestionsActivity) runner.current()).onRefresh();
        runner.settle();
        assertTrue(runner.shows("Luis") && runner.shows("Any sensors?"));
    }

    @Test
    public void anItemWithoutQuestionsOpensTheFormWhereALoggedUserAsksAllSpeakers() {
        openEvent101(runner);
        // The login comes first, so the form takes the sender from the user and shows no Name
        // field.
        logInToEvent(runner, "ana@example.com");
        openQuestions(PANEL);
        assertTrue(runner.current() instanceof AgendaQuestionsSendActivity);
        assertFalse(runner.shows("Name"));
        // The panel has two speakers, and the form addresses all of them at once.
        assertTrue(runner.shows("To all speakers") && runner.shows("Elena Vidal") && runner.shows("Jorge Martín"));

        runner.type("question", "Who pays for the sensors?");
        runner.tap("action_button");
        runner.tap("OK");
        assertTrue(runner.current() instanceof AgendaQuestionsActivity);
        // The sent question is listed under the logged-in user's name with its target. Its detail
        // then uses that target as the screen title.
        assertTrue(runner.shows("Ana García") && runner.shows("To all speakers") && runner.shows("Who pays for the sensors?"));
        runner.tap("Who pays for the sensors?");
        assertEquals("To all speakers", runner.current().getTitle().toString());
    }

    @Test
    public void askTheSpeakersListsByDayTheItemsTakingQuestions() {
        openEvent101(runner);
        // The congress home's entry lists, by day, only the items taking questions: the keynote
        // and the panel appear, the workshop and the closing do not.
        runner.tap("Ask the speakers");
        assertTrue(runner.current() instanceof QuestionsToSpeakersActivity);
        assertTrue(runner.shows(KEYNOTE) && runner.shows(PANEL));
        assertFalse(runner.shows(AgendaTest.WORKSHOP) || runner.shows(AgendaTest.CLOSING));

        // A row there opens the same question list that the item's own detail opens.
        runner.tap(KEYNOTE);
        assertTrue(runner.current() instanceof AgendaQuestionsActivity);
        assertTrue(runner.shows("Will the slides be shared?"));
    }

    @Test
    public void summitAsksBySpeakerTheItemsTakingQuestions() {
        openSummit(runner);
        // The summit lists by speaker instead. Tapping a speaker goes straight to the send form
        // for that speaker's item, which shows both the item and the speaker.
        runner.tap("Ask a speaker");
        assertTrue(runner.current() instanceof AecocQuestionsToSpeakersActivity);
        runner.tap("Carla Ruiz");
        assertTrue(runner.current() instanceof AgendaQuestionsSendActivity);
        assertTrue(runner.shows("Partner plans for next year") && runner.shows("Carla Ruiz"));
        runner.type("question", "Which partners grow fastest?");
        runner.tap("action_button");
        runner.tap("OK");
        // The sender shown is the user logged in by openSummit.
        assertTrue(runner.shows("Ana García") && runner.shows("Carla Ruiz") && runner.shows("Which partners grow fastest?"));
    }
}
