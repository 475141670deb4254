/*
 * Builds a speaker's detail screen and lets the attendee rate the speaker once. onCreateView loads
 * the speaker by object id and fills in the name, title, HTML bio, photo, social nets, the
 * speaker's agendas and the tags. While the fragment is resumed, the inner Listener is registered
 * on the application bus. After the user confirms a dialog, a rating is sent through the host's
 * API fragment, and the resulting CreateRatingEvent redraws the stars and shows a success alert.
 */
package com.valreren.app.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.ShowImageActivity;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.event.CreateRatingEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.SocialNet;
import com.valreren.app.model.Speaker;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class SpeakerDetailFragment extends ValrerenDetailFragment {

    /**
     * Set in onCreateView and read by updateStars, the click handlers and getObjectTitle, so all
     * of these need the view to have been built.
     */
    Speaker speaker;
    RatingBar ratingBar;
    View ratingWidget;
    ViewGroup bio;
    /**
     * A single instance, so the object unregistered in onPause is the same one registered in
     * onResume.
     */
    Listener listener = new Listener();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_speaker, container, false);
        final String speakerId = getObjectId();
        speaker = valrerenContext.getDatabaseManager().getSpeakerRepository().findOneById(speakerId);
        ratingBar = (RatingBar) view.findViewById(R.id.rating);
        ratingWidget = view.findViewById(R.id.widget_rate);
        // A null hasRatings counts as false, so the rating widget shows only when the flag is
        // explicitly true.
        if (speaker.hasRatings == null || !speaker.hasRatings) {
            ratingWidget.setVisibility(View.GONE);
        }

        getActivity().setTitle(speaker.name);
        ((TextView) view.findViewById(R.id.name)).setText(speaker.name);
        ((TextView) view.findViewById(R.id.title)).setText(speaker.title);

        bio = (ViewGroup) view.findViewById(R.id.bio);
        View bioElement = renderTextSection(inflater, container, speaker);
        bio.addView(bioElement);
        // Picture
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        new ImageDownloader().download(
                speaker.getPhotoObject().detailMediumRect,
                photo,
                this.valrerenContext.getCurrentAppEvent(),
                valrerenContext.getPhotoManager().getSpeakerDetailConfig());

        // The full-image viewer is attached only when a non-empty real URL exists; otherwise
        // tapping the photo does nothing.
        if (speaker.getPhotoObject().real != null && speaker.getPhotoObject().real.length() > 0) {
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ShowImageActivity.class);
                    intent.putExtra("url", speaker.getPhotoObject().real);
                    startActivity(intent);
                }
            });
        }
        // Social Nets
        ArrayList<SocialNet> socialNets = speaker.getSocialNetsObject();
        LinearLayout networks = (LinearLayout) view.findViewById(R.id.social_nets);
        populateSocialNets(networks, inflater, socialNets);
        // Agendas
        ArrayList agendas = (ArrayList) valrerenContext.getDatabaseManager().getAgendaRepository().findBySpeaker(speaker, valrerenContext.getCurrentAppEvent().id);
        View agendasContainer = view.findViewById(R.id.widget_agendas);
        populateAgendas(getActivity(), agendasContainer, container, agendas, true);

        // Tags are looked up with the speaker's own appEventId, while the agendas above use the
        // current event's id.
        populateTags(view, valrerenContext.getDatabaseManager().getTag2SpeakerRepository().getTags(speaker.appEventId, speaker.getId()));
        return view;
    }

    /**
     * Reuses the label-and-text part with its label hidden and renders the bio as HTML into the
     * text view; the caller attaches the returned view.
     */
    private View renderTextSection(LayoutInflater inflater, ViewGroup container, Speaker speaker) {
        View bioElement = inflater.inflate(R.layout.part_detail_label_and_text_type_1, container, false);
        TextView label = ((TextView) bioElement.findViewById(R.id.label));
        label.setVisibility(View.GONE);
        Tools.populateFromHTML((TextView) bioElement.findViewById(R.id.text), speaker.bio);
        return bioElement;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered on pause to pair with the register in onResume, so rating events are not
        // delivered to a paused fragment.
        ValrerenApplication.bus.unregister(listener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bus events are not received while paused, so updateStars runs here to pick up any rating
        // stored in the meantime.
        ValrerenApplication.bus.register(listener);
        updateStars();
    }

    /**
     * Resets the bar to zero. When an attendee exists, it either shows the stored rating read-only
     * or arms a confirm-then-send listener. With no attendee, the bar stays at zero and its
     * listener is left unchanged.
     */
    private void updateStars() {
        Attendee attendee = valrerenContext.getUserManager().getUser().getAttendee();
        ratingBar.setProgress(0);
        if (attendee != null) {

            // Ratings are keyed by speaker id; the int cast drops any fraction, so a stored 3.5
            // becomes progress 3.
            if (attendee.ratings.containsKey(speaker.id)) {
                ratingBar.setIsIndicator(true);
                ratingBar.setProgress((int) attendee.ratings.get(speaker.id).value);
                ratingBar.setOnRatingBarChangeListener(null);
            } else {
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, final float rating, boolean fromUser) {
                    // The setProgress calls in updateStars report fromUser as false, so only real
                    // touches open the dialog.
                    if (fromUser) {
                        // Confirming sends the rating through the host's apiTaskFragment, which
                        // requires the host to be a ValrerenActionBarActivity. Cancelling calls
                        // updateStars again, putting the bar back to zero.
                        UITools.alertUser(getActivity(), getString(R.string.send_rating), true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((ValrerenActionBarActivity) getActivity()).apiTaskFragment.createRating(valrerenContext.getCurrentAppEvent(), speaker, rating);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                updateStars();
                            }
                        });
                    }
                }
            });
            }
        }
    }

    @Override
    protected String getObjectTitle() {
        return speaker.name;
    }

    @Override
    protected String getSectionType() {
        return "speakers";
    }

    /**
     * Otto subscriber active between onResume and onPause. It reacts to every CreateRatingEvent
     * without checking which speaker the event concerns.
     */
    public class Listener {

        @Subscribe
        public void onCreateRatingEvent(CreateRatingEvent event) {
            updateStars();
            UITools.alertUser(getActivity(), getString(R.string.rating_send_success), true, null, null);
        }
    }
}
