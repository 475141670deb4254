/*
 * Lists the questions asked about one agenda item. Each row shows the asker's name, an addressee
 * name with photo, and the question body. The constructor looks up the agenda item's speaker once,
 * and only when the item has exactly one speaker id. getView then picks the addressee in this
 * order: the question's own speaker, then that single speaker, then a generic "to all speakers"
 * label with a tinted placeholder image.
 */
package com.valreren.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AgendaQuestion;
import com.valreren.app.model.Speaker;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.Tools;

import java.util.ArrayList;

public class AgendaQuestionListAdapter extends BaseListAdapter {

    AgendaItem agendaItem;
    /**
     * This stays null when the agenda item has zero or several speaker ids. Rows then fall back to
     * the all-speakers label.
     */
    Speaker uniqueSpeaker;

    public AgendaQuestionListAdapter(Context context, AgendaItem agendaItem) {
        super(context);
        this.agendaItem = agendaItem;
        ArrayList<String> speakersId = agendaItem.getSpeakersIds();

        if (speakersId.size() == 1) {
            uniqueSpeaker = valrerenContext.getDatabaseManager().getSpeakerRepository().findOneById(speakersId.get(0));
        }
    }

    static class ViewHolder {
        ImageView photo;
        TextView name;
        TextView nameTo;
        TextView body;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        // Every position must hold an AgendaQuestion, because the cast happens before any view
        // work.
        final AgendaQuestion agendaQuestion = (AgendaQuestion) getItem(position);

        if (convertView == null) {
            // The context must be an Activity. Inflating with a null parent ignores the root's XML
            // layout parameters.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.list_item_type_2, null);

            viewHolder = new ViewHolder();

            viewHolder.photo = (ImageView) convertView.findViewById(R.id.photo);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.nameTo = (TextView) convertView.findViewById(R.id.nameTo);
            viewHolder.body = (TextView) convertView.findViewById(R.id.body);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every branch sets both the photo and nameTo on each bind, so a recycled row never keeps
        // an earlier addressee.
        if (agendaQuestion.speaker != null) {
            new ImageDownloader().download(agendaQuestion.speaker.getPhotoObject().list,
                    viewHolder.photo,
                    valrerenContext.getCurrentAppEvent(),
                    valrerenContext.getPhotoManager().getSpeakerListConfig(null));

            viewHolder.name.setText(agendaQuestion.fullName);
            viewHolder.nameTo.setText(agendaQuestion.speaker.name);
        } else {

            viewHolder.name.setText(agendaQuestion.fullName);

            if (uniqueSpeaker != null) {
                new ImageDownloader().download(uniqueSpeaker.getPhotoObject().list,
                        viewHolder.photo,
                        valrerenContext.getCurrentAppEvent(),
                        valrerenContext.getPhotoManager().getSpeakerListConfig(null));

                viewHolder.nameTo.setText(uniqueSpeaker.name);

            } else {

                viewHolder.nameTo.setText(R.string.to_all_speakers);

                // With no speaker to show, the download gets a null photo list and the agenda
                // question config. It is also handed a Runnable that tints the photo view with the
                // theme UI colour.
                new ImageDownloader().download(null,
                        viewHolder.photo,
                        valrerenContext.getCurrentAppEvent(),
                        valrerenContext.getPhotoManager().getAgendaQuestionListConfig(null), new Runnable() {
                    @Override
                    public void run() {
                        Tools.applyColor(viewHolder.photo, Color.parseColor(ColorFaker.get_theme_ui_color()));
                    }
                });
            }
        }

        // The body is set on every path, after the addressee branches.
        viewHolder.body.setText(agendaQuestion.body);

        return convertView;
    }
}
