/*
 * Displays one question sent to speakers: the asker's name, the message body and who it was
 * addressed to. The question arrives as a serialized extra, and its agendaId is used to load the
 * agenda item. When that item has exactly one speaker, that speaker stands in as the recipient for
 * questions that name none. Questions with neither get the to-all-speakers label and a tinted
 * placeholder image.
 */
package com.valreren.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AgendaQuestion;
import com.valreren.app.model.Speaker;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.Tools;

import java.util.ArrayList;

public class AgendaQuestionDetailActivity extends ValrerenActionBarActivity {
    /**
     * Intent extra key holding the serialized AgendaQuestion; onCreate needs it to be present.
     */
    public final static String ARG_AGENDA_QUESTION_ITEM = "com.valreren.app.activity.AgendaQuestionDetailActivity.ARG_AGENDA_QUESTION_ITEM";
    AgendaQuestion agendaQuestion;
    AgendaItem agendaItem;
    Speaker uniqueSpeaker;
    ImageView photo;
    TextView name;
    TextView nameTo;
    TextView messageTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agenda_questions_detail);
        agendaQuestion = (AgendaQuestion) getIntent().getSerializableExtra(ARG_AGENDA_QUESTION_ITEM);
        messageTextView = (TextView) findViewById(R.id.body);
        name = (TextView) findViewById(R.id.name);
        nameTo = (TextView) findViewById(R.id.nameTo);
        photo = (ImageView) findViewById(R.id.photo);
        // The question and the agenda item it points to must both exist, since both are
        // dereferenced without checks.
        agendaItem = valrerenContext.getDatabaseManager().getAgendaRepository().findOneById(agendaQuestion.agendaId);

        ArrayList<String> ids = agendaItem.getSpeakersIds();
        // Zero or several speakers leave uniqueSpeaker null.
        if (ids.size() == 1) {
            uniqueSpeaker = valrerenContext.getDatabaseManager().getSpeakerRepository().findOneById(ids.get(0));
        }

        // Recipient order: the question's own speaker, then the item's single speaker, then all
        // speakers. Each branch sets the photo, the addressee label and the screen title together.
        if (agendaQuestion.speaker != null) {
            new ImageDownloader().download(
                    agendaQuestion.speaker.getPhotoObject().list,
                    photo,
                    valrerenContext.getCurrentAppEvent(),
                    valrerenContext.getPhotoManager().getSpeakerListConfig(null)
            );
            name.setText(agendaQuestion.fullName);
            nameTo.setText(agendaQuestion.speaker.name);
            setTitle(agendaQuestion.speaker.name);
        } else {
            name.setText(agendaQuestion.fullName);

            if (uniqueSpeaker != null) {
                new ImageDownloader().download(
                        uniqueSpeaker.getPhotoObject().list,
                        photo,
                        valrerenContext.getCurrentAppEvent(),
                        valrerenContext.getPhotoManager().getSpeakerListConfig(null)
                );
                nameTo.setText(uniqueSpeaker.name);
                setTitle(uniqueSpeaker.name);
            } else {
                nameTo.setText(R.string.to_all_speakers);
                setTitle(R.string.to_all_speakers);
                ImageDownloader imageDownloader = new ImageDownloader();
                // A null URL is passed with the agenda question list config. The Runnable tints
                // the photo with the theme UI colour, which must be a string Color.parseColor
                // accepts, such as "#RRGGBB", or it throws IllegalArgumentException.
                imageDownloader.download(
                    null,
                    photo,
                    valrerenContext.getCurrentAppEvent(),
                    valrerenContext.getPhotoManager().getAgendaQuestionListConfig(null),
                        new Runnable() {
                            @Override
                            public void run() {
                                Tools.applyColor(photo, Color.parseColor(valrerenContext.getAppPref().config.theme_ui_color));
                            }
                        }
                );
            }
        }

        messageTextView.setText(agendaQuestion.body);
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}
