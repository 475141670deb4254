/*
 * Builds the detail screen for one agenda item: onCreateView loads the item by its id, then fills
 * the header, date, hour range, description and widgets for speakers, maps, voting track,
 * documents, link, comments, surveys, tags and speaker questions. The two local helpers,
 * populateUrl and populateVotingTrack, fill their widget only when given a non-null value. The
 * rating bar is driven by updateStars, which runs on resume and again when a CreateRatingEvent
 * reaches the Listener, registered on the Otto bus between onResume and onPause.
 */
package com.valreren.app.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.AgendaQuestionsActivity;
import com.valreren.app.activity.VotingTrackActivity;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.activity.base.WebActivity;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.event.CreateRatingEvent;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.manager.AgendaItemManager;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.Survey;
import com.valreren.app.model.VotingTrack;
import com.valreren.app.utils.PartUtil;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;

public class AgendaDetailFragment extends ValrerenDetailFragment {

    /**
     * Field initializers run after the superclass constructor, so this relies on the inherited
     * valrerenContext already being set by then.
     */
    AgendaItemManager agendaItemManager = valrerenContext.getAgendaItemManager();
    /**
     * Assigned in onCreateView; getObjectTitle and updateStars dereference it, so they must not
     * run before the view is created.
     */
    AgendaItem agendaItem;
    /**
     * One instance is kept so the unregister in onPause removes the same object that onResume
     * registered, since the bus tracks subscribers by instance.
     */
    Listener listener = new Listener();
    View headerPart;
    ImageView dateIcon, hourFromToIcon;
    RatingBar ratingBar;
    View ratingWidget;

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_detail_agenda, container, false);

        String agendaId = getObjectId();

        // The id comes from the base class and the item is used unchecked right after, so the id
        // must match a stored agenda item.
        agendaItem = valrerenContext.getDatabaseManager().getAgendaRepository().findOneById(agendaId);
        getActivity().setTitle(agendaItem.title);

        ratingBar = (RatingBar) root.findViewById(R.id.rating);
        ratingWidget = root.findViewById(R.id.widget_rate);

        // hasRatings is a nullable flag: a missing value hides the rating widget the same way
        // false does.
        if (agendaItem.hasRatings == null || !agendaItem.hasRatings) {
            ratingWidget.setVisibility(View.GONE);
        }

        headerPart = root.findViewById(R.id.headerPart);
        PartUtil.populatePartDetailHeaderType2(headerPart, agendaItem.title, null);


        dateIcon = (ImageView) root.findViewById(R.id.dateIcon);
        hourFromToIcon = (ImageView) root.findViewById(R.id.hourFromToIcon);

        int color = (getResources().getColor(R.color.default_icon_color_2));

        Tools.applyColor(dateIcon, color);
        Tools.applyColor(hourFromToIcon, color);

        TextView date = (TextView) root.findViewById(R.id.date);
        date.setText(DateHelper.formatDate2(getActivity(), agendaItem.dateFrom, 16, true));

        String hoursRange = agendaItemManager.getHoursRange(agendaItem);
        TextView hourFromTo = (TextView) root.findViewById(R.id.hourFromTo);
        hourFromTo.setText(hoursRange);

        Tools.populateFromHTML((TextView) root.findViewById(R.id.description), agendaItem.description);

        AppEvent event = valrerenContext.getCurrentAppEvent();

        // Lookups are scoped to the current event and take the item's stored speaker ids; the maps
        // and documents below follow the same pattern before going to the inherited populate
        // helpers.
        ArrayList speakers = (ArrayList) valrerenContext.getDatabaseManager().getSpeakerRepository().findByIds(event.id, agendaItem.getSpeakersIds(), null);
        View speakersView = root.findViewById(R.id.widget_speakers);
        populateSpeakers(getActivity(), speakersView, container, speakers, true);

        ArrayList maps = (ArrayList) valrerenContext.getDatabaseManager().getMapRepository().findByIds(event.id, agendaItem.getMapsIds(), null);
        View mapsView = root.findViewById(R.id.widget_maps);
        populateMaps(getActivity(), mapsView, container, maps, true);


        View votingTrackView = root.findViewById(R.id.widget_voting_track);
        populateVotingTrack(getActivity(), votingTrackView, container, agendaItem.getVotingTrack());

        ArrayList documents = (ArrayList) valrerenContext.getDatabaseManager().getDocumentRepository().findByIds(event.id, agendaItem.getDocumentsIds(), null);
        View documentsView = root.findViewById(R.id.widget_documents);
        populateDocuments(getActivity(), documentsView, container, documents, true);

        View urlView = root.findViewById(R.id.widget_url);
        populateUrl(getActivity(), urlView, container, agendaItem.url);

        populateComments(root, inflater, agendaItem);

        View surveysView = root.findViewById(R.id.widget_surveys);
        // Surveys are looked up by this item's id within the event rather than by ids stored on
        // the item.
        ArrayList<Survey> surveys = valrerenContext.getDatabaseManager().getSurveyRepository().findByAgendaItemId(event.id, agendaItem.id);
        populateSurveys(getActivity(), surveysView, container, surveys, true);

        populateTags(root, valrerenContext.getDatabaseManager().getTag2AgendaItemRepository().getTags(agendaItem.appEventId, agendaItem.getId()));

        View agendaQuestionsView = root.findViewById(R.id.widget_agenda_questions);
        // The questions entry is set up only when the item accepts questions; otherwise the whole
        // widget is hidden.
        if (agendaItem.hasQuestions) {
            ImageView photo;
            photo = (ImageView) agendaQuestionsView.findViewById(R.id.photoList);
            photo.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_item_dashboard_speaker));
            Tools.applyColor(photo, Color.parseColor(ColorFaker.dashBoardMenuItemColor()));
            TextView title = (TextView) agendaQuestionsView.findViewById(R.id.name);
            title.setText(getResources().getString(R.string.ask_to_the_speaker));
            TextView subtitle = (TextView) agendaQuestionsView.findViewById(R.id.title);
            subtitle.setVisibility(View.GONE);
            agendaQuestionsView.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("StringFormatMatches")
                @Override
                public void onClick(View v) {

                    // Connectivity is checked first, so an offline user gets the no-connection
                    // alert before the opening date is even considered.
                    if (!Tools.existConnection(getActivity())) {
                        UITools.alertUser(getActivity(), getString(R.string.error_no_connection), true, null, null);
                    } else {
                        // A positive compareTo means questions open later: with questionsDateFrom
                        // set to tomorrow the user sees that opening date in dd/MM/yyyy, while a
                        // date equal to now or already past opens the questions screen.
                        if (agendaItem.questionsDateFrom.compareTo(new Date()) > 0) {
                            UITools.alertUser(getActivity(), String.format(getString(R.string.ask_to_the_speaker_pending_open), DateHelper.formatDate(getActivity(), agendaItem.questionsDateFrom, "dd/MM/yyyy", true)), true, new DialogInterface.OnClickListener() {
                                // The OK button only dismisses the dialog.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }, null, getString(R.string.ok));
                        } else {
                            Intent intent = new Intent(getActivity(), AgendaQuestionsActivity.class);
                            // The whole item travels as an extra, so AgendaItem must be a type an
                            // Intent extra can carry.
                            intent.putExtra(AgendaQuestionsActivity.ARG_AGENDA_ITEM, agendaItem);
                            startActivity(intent);
                        }
                    }
                }
            });
        } else {
            agendaQuestionsView.setVisibility(View.GONE);
        }

        return root;
    }


    /**
     * count is the URL widget's root; a non-null url reveals its label and appends one row whose
     * tap hands the address to whatever app handles ACTION_VIEW, while null leaves the widget as
     * inflated.
     */
    private void populateUrl(final FragmentActivity activity, View count, ViewGroup container, final String url) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View detail_url_label = count.findViewById(R.id.detail_url_label);
        if (url != null) {
            detail_url_label.setVisibility(View.VISIBLE);
            LinearLayout container_items = (LinearLayout) count.findViewById(R.id.url_items);
            // Inflated with container for layout params but not attached; addView below attaches
            // it to the items list.
            View item = inflater.inflate(R.layout.part_detail_list_item_type_4, container, false);
            TextView title = (TextView) item.findViewById(R.id.title);
            title.setText(url);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                }
            });
            container_items.addView(item);
        }
    }

    /**
     * Same pattern as populateUrl: null leaves the widget untouched, otherwise one row shows the
     * track name with the subtitle hidden and opens VotingTrackActivity on tap.
     */
    private void populateVotingTrack(final FragmentActivity activity, View count, ViewGroup container, final VotingTrack votingTrack) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View detail_url_label = count.findViewById(R.id.detail_voting_track);
        if (votingTrack != null) {
            detail_url_label.setVisibility(View.VISIBLE);
            LinearLayout container_items = (LinearLayout) count.findViewById(R.id.voting_track_items);
            View item = inflater.inflate(R.layout.part_detail_list_item_type_1, container, false);
            TextView title = (TextView) item.findViewById(R.id.title);
            title.setText(votingTrack.getName());
            TextView subtitle = (TextView) item.findViewById(R.id.subtitle);
            subtitle.setVisibility(View.GONE);
            ImageView image = (ImageView) item.findViewById(R.id.image);
            image.setImageResource(R.drawable.voting_track_type_default);
            Tools.applyColor(image, Color.parseColor(ColorFaker.dashBoardMenuItemColor()));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, VotingTrackActivity.class);
                    intent.putExtra(WebActivity.URL, votingTrack.getUrl());
                    intent.putExtra(ValrerenDrawerActivity.ACTIVE_DRAWER, false);
                    activity.startActivity(intent);
                }
            });
            container_items.addView(item);
        }
    }

    @Override
    protected String getObjectTitle() {
        return agendaItem.title;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered in onPause to pair with the register in onResume, so a resume without a
        // stop does not register twice, which Otto rejects.
        ValrerenApplication.bus.unregister(listener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Events posted while paused are missed, so updateStars runs right after registering to
        // reread the stored rating directly.
        ValrerenApplication.bus.register(listener);

        updateStars();
    }

    /**
     * Rebuilds the rating bar from the signed-in user's attendee record: with no attendee the bar
     * just reads 0; an existing rating for this item is shown read-only with the change listener
     * removed; otherwise the bar stays editable and a change made by the user asks for
     * confirmation before sending.
     */
    private void updateStars() {
        Attendee attendee = valrerenContext.getUserManager().getUser().getAttendee();
        // Reset first so an unrated item, or a cancelled choice, falls back to an empty bar.
        ratingBar.setProgress(0);
        if (attendee != null) {
            if (attendee.ratings.containsKey(agendaItem.id)) {
                ratingBar.setIsIndicator(true);
                // The stored value is cast to int, so any fraction is dropped: 3.7 would show as
                // 3.
                ratingBar.setProgress((int) attendee.ratings.get(agendaItem.id).value);
                ratingBar.setOnRatingBarChangeListener(null);
            } else {
                ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, final float rating, boolean fromUser) {
                        // fromUser filters out programmatic changes such as setProgress(0) in a
                        // later updateStars call, which would otherwise reopen the confirmation
                        // dialog.
                        if (fromUser) {
                            UITools.alertUser(getActivity(), getString(R.string.send_rating), true, new DialogInterface.OnClickListener() {
                                // Confirming sends the rating through the host's apiTaskFragment,
                                // so the host must be a ValrerenActionBarActivity; the bar is not
                                // refreshed here but by the Listener once a CreateRatingEvent
                                // arrives.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((ValrerenActionBarActivity) getActivity()).apiTaskFragment.createRating(valrerenContext.getCurrentAppEvent(), agendaItem, rating);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling rereads the state, which clears the unconfirmed
                                    // stars back to 0.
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
    protected String getSectionType() {
        return "agenda";
    }

    /**
     * Otto subscriber held as a separate object; it does not check which item the event concerns,
     * and updateStars simply rereads this item's state before the success alert is shown.
     */
    public class Listener {

        @Subscribe
        public void onCreateRatingEvent(CreateRatingEvent createRatingEvent) {
            updateStars();
            UITools.alertUser(getActivity(), getString(R.string.rating_send_success), true, null, null);
        }
    }
}
