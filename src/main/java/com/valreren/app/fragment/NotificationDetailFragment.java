/*
 * Shows one notification in detail. It loads the notification by the object id from the fragment
 * arguments and shows its title, formatted send date and description. When the notification's
 * custom data points at a linked object, it looks that object up in the matching repository and
 * renders it as a one-item list in that type's widget. A voting track instead gets a single
 * clickable row that opens the track's URL. The notification is marked as read at the end of
 * onCreateView, and getObjectTitle and getSectionType answer the detail base class from the loaded
 * notification.
 */
package com.valreren.app.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.VotingTrackActivity;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.activity.base.WebActivity;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.Document;
import com.valreren.app.model.Exhibitor;
import com.valreren.app.model.GenericItem;
import com.valreren.app.model.Map;
import com.valreren.app.model.Notification;
import com.valreren.app.model.Page;
import com.valreren.app.model.Section;
import com.valreren.app.model.SocialMedia;
import com.valreren.app.model.Speaker;
import com.valreren.app.model.Sponsor;
import com.valreren.app.model.Survey;
import com.valreren.app.model.Video;
import com.valreren.app.utils.PartUtil;
import com.valreren.app.utils.Tools;

import java.util.ArrayList;

/**
 * Notification detail fragment
 */
public class NotificationDetailFragment extends ValrerenDetailFragment {

    /**
     * Set in onCreateView and read later by getObjectTitle, so that method depends on onCreateView
     * having found the notification.
     */
    Notification notification;

    View headerPart;
    View descriptionContainer;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable
                                     ViewGroup container,
                             @Nullable
                                     Bundle savedInstanceState) {
        // Inflated without attaching; the container is only used for layout params, and the same
        // container is passed to the populate helpers below.
        final View rootView = inflater.inflate(R.layout.fragment_detail_notification,
                container,
                false);

        String objectId = getObjectId();

        // Looked up by the id the base class reads from the arguments; a missing or deleted
        // notification gives null.
        notification = valrerenContext.getDatabaseManager().getNotificationRepository().findOneById(objectId);
        if (notification == null) {
            // Without a notification there is nothing to show, so the host activity is closed and
            // an unpopulated view is returned to satisfy the lifecycle.
            getActivity().finish();
            return rootView;
        }

        getActivity().setTitle(notification.title);

        headerPart = rootView.findViewById(R.id.headerPart);
        // The date uses pattern "MMMM dd, y kk:mm", where kk is the hour from 1 to 24, so a
        // notification sent at midnight shows 24:00 rather than 00:00.
        PartUtil.populatePartDetailHeaderType2(headerPart,
                notification.title,
                DateHelper.formatDate(getActivity(),
                        notification.dateSend,
                        "MMMM dd, y kk:mm",
                        false));

        descriptionContainer = rootView.findViewById(R.id.descriptionContainer);
        // Passing null as the label fills only the text part of the label-and-text part with the
        // description.
        PartUtil.populatePartDetailLabelAndTextType1(descriptionContainer,
                null,
                notification.description);

        // Custom data links the notification to another object; when it is absent, only the header
        // and description are shown.
        Notification.CustomData customData = notification.getCustomDataObject();
        if (customData != null) {
            final String object_type = customData.object_type;
            final String object_id = customData.object_id;
            // Both the type and the id must be non-null and non-empty. Otherwise no lookup is
            // tried, and a type that matches none of the strings below also renders nothing.
            if (object_type != null && !object_type.equals("") && object_id != null &&
                    !object_id.equals("")) {
                // Each type string is compared on its own; the strings are distinct, so at most
                // one branch renders, and its target id is looked up in that type's repository.
                if (object_type.equals("speakers")) {
                    final Speaker speaker =
                            valrerenContext.getDatabaseManager().getSpeakerRepository().findOneById(object_id);
                    if (speaker != null) {

                        final View widget = rootView.findViewById(R.id.widget_speakers);

                        // The populate helpers take lists, so the single speaker is wrapped in a
                        // one-element ArrayList built with an instance initializer; the last
                        // argument is false in every call here.
                        populateSpeakers(getActivity(),
                                widget,
                                container,
                                new ArrayList<Speaker>() {
                                    {
                                        add(speaker);
                                    }
                                },
                                false);

                    }
                }
                // Same pattern for an agenda item: the item is drawn into the agendas widget only
                // when the id resolves.
                if (object_type.equals("agenda")) {
                    final AgendaItem agenda =
                            valrerenContext.getDatabaseManager().getAgendaRepository().findOneById(object_id);
                    if (agenda != null) {

                        final View widget = rootView.findViewById(R.id.widget_agendas);

                        populateAgendas(getActivity(),
                                widget,
                                container,
                                new ArrayList<AgendaItem>() {
                                    {
                                        add(agenda);
                                    }
                                },
                                false);

                    }
                }
                // Sponsor links use the plural "sponsors" key.
                if (object_type.equals("sponsors")) {
                    final Sponsor sponsor =
                            valrerenContext.getDatabaseManager().getSponsorRepository().findOneById(object_id);

                    if (sponsor != null) {

                        final View widget = rootView.findViewById(R.id.widget_sponsors);

                        populateSponsors(getActivity(), widget, container, new ArrayList<Sponsor>() {
                            {
                                add(sponsor);
                            }
                        }, false);

                    }
                }
                // Exhibitor links use the singular "exhibitor" key, unlike most other types here.
                if (object_type.equals("exhibitor")) {
                    final Exhibitor exhibitor =
                            valrerenContext.getDatabaseManager().getExhibitorRepository().findOneById(object_id);
                    if (exhibitor != null) {

                        final View widget = rootView.findViewById(R.id.widget_exhibitors);

                        populateExhibitors(getActivity(),
                                widget,
                                container,
                                new ArrayList<Exhibitor>() {
                                    {
                                        add(exhibitor);
                                    }
                                },
                                false);

                    }
                }
                // Documents are linked with the key "documentation", and the repository result is
                // cast to Document.
                if (object_type.equals("documentation")) {
                    final Document document =
                            (Document) valrerenContext.getDatabaseManager().getDocumentRepository().findOneById(object_id);

                    if (document != null) {

                        final View widget = rootView.findViewById(R.id.widget_documents);

                        populateDocuments(getActivity(),
                                widget,
                                container,
                                new ArrayList<Document>() {
                                    {
                                        add(document);
                                    }
                                },
                                false);

                    }
                }
                // Videos use the "videos" key, and the repository result is cast to Video.
                if (object_type.equals("videos")) {
                    final Video video =
                            (Video) valrerenContext.getDatabaseManager().getVideoRepository().findOneById(object_id);

                    if (video != null) {
                        final View widget = rootView.findViewById(R.id.widget_videos);

                        populateVideos(getActivity(), widget, container, new ArrayList<Video>() {
                            {
                                add(video);
                            }
                        }, false);

                    }
                }
                // The social media key contains a space: "social media".
                if (object_type.equals("social media")) {
                    final SocialMedia socialMedia =
                            valrerenContext.getDatabaseManager().getSocialMediaRepository().findOneById(object_id);

                    if (socialMedia != null) {

                        final View widget = rootView.findViewById(R.id.widget_social_media);

                        populateSocialMedia(getActivity(),
                                widget,
                                container,
                                new ArrayList<SocialMedia>() {
                                    {
                                        add(socialMedia);
                                    }
                                },
                                false);

                    }
                }
                // Map here is the app's model class, not java.util.Map.
                if (object_type.equals("maps")) {
                    final Map map = valrerenContext.getDatabaseManager().getMapRepository().findOneById(object_id);

                    if (map != null) {

                        final View widget = rootView.findViewById(R.id.widget_maps);
                        populateMaps(getActivity(), widget, container, new ArrayList<Map>() {
                            {
                                add(map);
                            }
                        }, false);

                    }
                }
                // Pages are linked with the key "info", the same string PageDetailFragment gives
                // as its section type.
                if (object_type.equals("info")) {
                    final Page page = valrerenContext.getDatabaseManager().getPageRepository().findOneById(object_id);

                    if (page != null) {

                        final View widget = rootView.findViewById(R.id.widget_pages);
                        populatePages(getActivity(), widget, container, new ArrayList<Page>() {
                            {
                                add(page);
                            }
                        }, false);

                    }
                }
                // Surveys use the "surveys" key, and the repository result is cast to Survey.
                if (object_type.equals("surveys")) {
                    final Survey survey = (Survey) valrerenContext.getDatabaseManager().getSurveyRepository().findOneById(object_id);

                    if (survey != null) {

                        final View widget = rootView.findViewById(R.id.widget_surveys);
                        populateSurveys(getActivity(), widget, container, new ArrayList<Survey>() {
                            {
                                add(survey);
                            }
                        }, false);

                    }
                }
                // Generic items use the key "generic_section", and the repository result is cast
                // to GenericItem.
                if (object_type.equals("generic_section")) {
                    final GenericItem genericItem = (GenericItem) valrerenContext.getDatabaseManager().getGenericItemRepository().findOneById(object_id);

                    if (genericItem != null) {

                        final View widget = rootView.findViewById(R.id.widget_generic_item);
                        populateGenericItems(getActivity(), widget, container, new ArrayList<GenericItem>() {
                            {
                                add(genericItem);
                            }
                        }, false);

                    }
                }
                // Voting tracks are resolved within the current event, so this branch is skipped
                // when no event is set.
                if (object_type.equals("voting_track") && valrerenContext.getCurrentAppEvent() != null) {
                    // First source: a section of the current event whose voting-track data matches
                    // the object id.
                    String section_id = valrerenContext.getDatabaseManager().getSectionRepository().findSectionIdByVotingTrack(valrerenContext.getCurrentAppEvent().id, object_id);

                    String url = null;
                    String title = null;

                    // url and title stay null unless a section with voting-track data is found; a
                    // null url then triggers the agenda fallback below.
                    if (section_id != null) {
                        Section section = (Section) valrerenContext.getDatabaseManager().getSectionRepository().findOneById(section_id);

                        if (section != null && section.getVotingTrackData() != null) {
                            url = section.getVotingTrackData().url;
                            title = section.getVotingTrackData().name;
                        }
                    }

                    // Fall back to the agenda item linked to the voting track
                    if (url == null) {
                        // Used only when the section route gave no URL, for example when no
                        // section references this track.
                        AgendaItem agendaItem = valrerenContext.getDatabaseManager().getAgendaRepository().findAgendaItemByVotingTrack(valrerenContext.getCurrentAppEvent().id, object_id);

                        if (agendaItem != null && agendaItem.getVotingTrack() != null) {
                            url = agendaItem.getVotingTrack().getUrl();
                            title = agendaItem.getVotingTrack().getName();
                        }
                    }

                    // With no URL from either source, no voting-track row is added.
                    if (url != null) {
                        // Copied into a final local so the click listener below can capture it.
                        final String finalUrl = url;

                        final View widget = rootView.findViewById(R.id.widget_voting_track);

                        LinearLayout itemsContainer = (LinearLayout) widget.findViewById(R.id.voting_track_items);

                        // The row reuses the generic list item layout: title set, subtitle hidden,
                        // and a default voting-track icon.
                        final View votingTrackHolder = inflater.inflate(R.layout.part_detail_list_item_type_1,
                                container,
                                false);
                        TextView titleElement = (TextView) votingTrackHolder.findViewById(R.id.title);
                        titleElement.setText(title);

                        TextView subtitleElement = (TextView) votingTrackHolder.findViewById(R.id.subtitle);
                        subtitleElement.setVisibility(View.GONE);

                        ImageView image = (ImageView) votingTrackHolder.findViewById(R.id.image);
                        image.setImageResource(R.drawable.voting_track_type_default);

                        // The icon is tinted with the theme UI color parsed from its color string.
                        Tools.applyColor(image, Color.parseColor(ColorFaker.get_theme_ui_color()));

                        votingTrackHolder.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The click opens VotingTrackActivity with the URL under
                                // WebActivity's URL key, with the drawer turned off.
                                Intent intent = new Intent(getActivity(), VotingTrackActivity.class);
                                intent.putExtra(WebActivity.URL,
                                        finalUrl);

                                intent.putExtra(ValrerenDrawerActivity.ACTIVE_DRAWER, false);
                                startActivity(intent);
                            }
                        });

                        // Added to the widget's voting_track_items container, so the row appears
                        // inside the voting-track widget.
                        itemsContainer.addView(votingTrackHolder);

                    }
                }
            }
        }

        // Runs after rendering, and only for unread notifications, so opening an already read
        // notification does not call markAsRead again.
        if (!valrerenContext.getNotificationManager().isRead(notification)) {
            valrerenContext.getNotificationManager().markAsRead(notification);
        }


        return rootView;
    }

    @Override
    protected String getObjectTitle() {
        // Reads the field set in onCreateView.
        return notification.title;
    }

    @Override
    protected String getSectionType() {
        // The section type key for notifications.
        return "notifications";
    }

}
