/*
 * Shows one generic item, loaded by the id from getObjectId, and lays it out by its type. A
 * description item gets a round or rectangular photo, HTML text and social links. Document and
 * video items hide the photo and fill a list widget. A link item opens its URL in the embedded
 * browser and finishes the host activity. A map item gets its description and, across
 * onActivityCreated, onResume and onMapReady, a child map in the photo container. onCreateView
 * must run first, because it sets genericItem and photoContainer, which the later callbacks read.
 */
package com.valreren.app.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.EmbedBrowserActivity;
import com.valreren.app.activity.ShowImageActivity;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.adapter.TagMenuAdapter;
import com.valreren.app.model.BaseGenericItem;
import com.valreren.app.model.GenericItem;
import com.valreren.app.model.Section;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.PartUtil;
import com.valreren.app.utils.Tools;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Locale;

public class GenericItemDetailFragment extends ValrerenDetailFragment implements OnMapReadyCallback {

    public static final String SHOW_TAGS = "show_tags";

    /**
     * Set once in onCreateView and read by every later callback, click listener and
     * getObjectTitle.
     */
    GenericItem genericItem;
    Boolean showTags = true;

    View header;

    View photoRoundedContainer;
    ViewGroup photoContainer;
    /**
     * Found and filled only for the description and map types; for the other types it stays null.
     */
    ViewGroup description;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_detail_generic_item, container, false);

        String itemId = getObjectId();
        // The cast to GenericItem assumes the repository returns that type for this id, and the
        // next line reads the title at once, so the lookup is expected to find the item.
        genericItem = (GenericItem) valrerenContext
                .getDatabaseManager()
                .getGenericItemRepository()
                .findOneById(itemId);
        getActivity().setTitle(genericItem.title);

        header = rootView.findViewById(R.id.headerPart);
        PartUtil.populatePartDetailHeaderType2(header, genericItem.title, null);

        ImageView photo = (ImageView) rootView.findViewById(R.id.photo);
        ImageView photoRounded = (ImageView) rootView.findViewById(R.id.photoRounded);
        photoContainer = (ViewGroup) rootView.findViewById(R.id.photoContainer);
        photoRoundedContainer = rootView.findViewById(R.id.photoRoundedContainer);

        // The type chooses which widgets are filled; the photo click handling, tags and share
        // button after the switch run for every type.
        switch (genericItem.getTypeInt()) {
            case BaseGenericItem.TYPE_GENERIC_DESCRIPTION_INT:
                if (genericItem.hasPhotoObject()) {
                    // A round photo uses the rounded view and the detailMediumRect URL, and a
                    // plain one uses the normal view and detailMedium; the two containers are
                    // toggled so only the chosen one shows.
                    if (genericItem.isRoundPhoto()) {
                        photoRoundedContainer.setVisibility(View.VISIBLE);
                        photoContainer.setVisibility(View.GONE);
                        // The download config is chosen with the same isRoundPhoto flag, so the
                        // URL, the target view and the config always agree.
                        new ImageDownloader().download(genericItem.getPhotoObject().detailMediumRect, photoRounded,
                                valrerenContext.getCurrentAppEvent(),
                                valrerenContext.getPhotoManager().getGenericItemDetailConfig(genericItem.isRoundPhoto()));
                    } else {
                        photoRoundedContainer.setVisibility(View.GONE);
                        photoContainer.setVisibility(View.VISIBLE);
                        new ImageDownloader().download(genericItem.getPhotoObject().detailMedium, photo,
                                valrerenContext.getCurrentAppEvent(),
                                valrerenContext.getPhotoManager().getGenericItemDetailConfig(genericItem.isRoundPhoto()));
                    }
                }

                description = (ViewGroup) rootView.findViewById(R.id.description);
                // The section is inflated against container but not attached, so it is added here
                // to the description group.
                description.addView(
                        renderDescriptionSection(inflater, container, genericItem));
                description.setVisibility(View.VISIBLE);

                LinearLayout socialNets = (LinearLayout) rootView.findViewById(R.id.social_nets);
                populateSocialNets(socialNets, inflater, genericItem.getSocialNetsObject());

                break;

            case BaseGenericItem.TYPE_GENERIC_DOCUMENT_INT:
                // Document items show no photo; only the documents widget carries content.
                photoContainer.setVisibility(View.GONE);
                populateDocuments (
                        getActivity(),
                        rootView.findViewById(R.id.widget_documents),
                        container,
                        genericItem.getDocumentsArray(),
                        true);
                break;

            case BaseGenericItem.TYPE_GENERIC_VIDEO_INT:
                // Video items show no photo; only the videos widget carries content.
                photoContainer.setVisibility(View.GONE);
                populateVideos(
                        getActivity(),
                        rootView.findViewById(R.id.widget_videos),
                        container,
                        genericItem.getVideosArray(),
                        true);
                break;

            case BaseGenericItem.TYPE_GENERIC_LINK_INT:
                Intent embed = new Intent(getActivity(), EmbedBrowserActivity.class);
                // The URL travels under the key com.valreren.app.activity, which
                // EmbedBrowserActivity must read with the same key.
                embed.putExtra("com.valreren.app.activity", genericItem.getUrl());
                // Forwards the caller's drawer flag, falling back to false when the arguments lack
                // it.
                embed.putExtra(ValrerenDrawerActivity.ACTIVE_DRAWER,
                        getArguments().getBoolean(ValrerenDrawerActivity.ACTIVE_DRAWER, false));
                // Assumes the host activity is a ValrerenActionBarActivity; the section id is
                // passed only when the activity has a section.
                Section section = ((ValrerenActionBarActivity)getActivity()).getSection();
                if (section != null) {
                    embed.putExtra("section_id", section.id);
                }
                startActivity(embed);
                // Finishing the host means the link item never stays on screen as an empty detail
                // page; back returns past it.
                getActivity().finish();
                break;

            case BaseGenericItem.TYPE_GENERIC_ITEM_MAP_INT:
                // Map items show their description here; the map itself is attached later in
                // onActivityCreated, once the child fragment manager can be used.
                description = (ViewGroup) rootView.findViewById(R.id.description);
                description.addView(
                        renderDescriptionSection(inflater, container, genericItem));
                description.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }

        // The full-size viewer opens only when the photo object has a non-empty real URL. The same
        // listener goes on both the rounded and the rectangular view, so it works whichever one
        // the switch made visible.
        if (genericItem.getPhotoObject().real != null && genericItem.getPhotoObject().real.length() > 0) {
            View.OnClickListener onPhotoClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ShowImageActivity.class);
                    intent.putExtra("url", genericItem.getPhotoObject().real);
                    startActivity(intent);
                }
            };
            photo.setOnClickListener(onPhotoClickListener);
            photoRounded.setOnClickListener(onPhotoClickListener);
        } else {
            photo.setOnClickListener(null);
        }

        // Callers can turn the tag list off through SHOW_TAGS; when the argument is missing, tags
        // are shown.
        showTags = getArguments().getBoolean(SHOW_TAGS, true);
        if (showTags) {
            ArrayList<TagMenuAdapter.TagMenuAdapterInterface> tags =
                    valrerenContext.getDatabaseManager().getTag2GenericItemRepository()
                            .getTags(genericItem.appEventId, genericItem.getId());
            this.populateTags(rootView, tags);
        }

        // This second lookup uses the current event's id rather than the item's appEventId, and it
        // runs whether or not tags are shown.
        ArrayList<TagMenuAdapter.TagMenuAdapterInterface> tags =
                valrerenContext.getDatabaseManager().getTag2GenericItemRepository()
                        .getTags(
                                valrerenContext.getCurrentAppEvent().id,
                                genericItem.id);
        if (tags != null) {
            for (TagMenuAdapter.TagMenuAdapterInterface tag : tags) {
                // The tag name is lowercased before the compare, so EVT_SHARE also enables
                // sharing; a second matching tag only sets up the same button again.
                if (tag.getName().toLowerCase().equals("evt_share")) {
                    this.createShareButton(rootView, genericItem);
                }
            }

        }

        return rootView;
    }

    /**
     * Assigned only for map items with a location, in onActivityCreated; onResume relies on that
     * same condition before using it.
     */
    private SupportMapFragment mapFragment;
    private GoogleMap googleMap;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so genericItem and photoContainer are already set.
        if (genericItem.getTypeInt() == BaseGenericItem.TYPE_GENERIC_ITEM_MAP_INT) {
            FragmentManager fragmentManager = getChildFragmentManager();
            BaseGenericItem.Map locationObject = genericItem.getMapObject();
            // Clears the photo views from the container and fixes its height at 200 dp, so it can
            // host the map. This happens even when the item has no location.
            photoContainer.removeAllViews();
            photoContainer.getLayoutParams().height = Tools.dpToPx(getActivity(), 200);
            if (locationObject.hasLocation()) {
                // After the activity is recreated, the child manager may already hold the map
                // fragment; it is reused, and a new one is committed only when none is found.
                mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.photoContainer);
                if (mapFragment == null) {
                    mapFragment = SupportMapFragment.newInstance();
                    fragmentManager.beginTransaction().replace(R.id.photoContainer, mapFragment).commit();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the map on every resume while the item has a location; the map arrives in
        // onMapReady.
        if (genericItem.getTypeInt() == BaseGenericItem.TYPE_GENERIC_ITEM_MAP_INT) {
            if (genericItem.getMapObject().hasLocation()) {
                mapFragment.getMapAsync(this);
            }
        }
    }

    /**
     * Reveals the hidden share button. Tapping it sends an ACTION_SEND text/plain intent, with the
     * item's title as the subject and its HTML description, reduced to plain text by
     * Html.fromHtml, as the body.
     */
    private void createShareButton (View rootView, final GenericItem genericItem) {
        View button = rootView.findViewById(R.id.shareButton);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, genericItem.title);
                intent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(genericItem.getDescription()).toString());
                startActivity(intent);
            }
        });
    }

    /**
     * Inflates the shared label-and-text part without attaching it, hides the label and fills the
     * text view from the item's HTML description; the caller adds the returned view.
     */
    private View renderDescriptionSection(LayoutInflater layoutInflater,
                                          ViewGroup container,
                                          GenericItem genericItem) {
        View rootView = layoutInflater.inflate(R.layout.part_detail_label_and_text_type_1, container, false);
        TextView label = (TextView) rootView.findViewById(R.id.label);
        label.setVisibility(View.GONE);

        TextView text = (TextView) rootView.findViewById(R.id.text);
        Tools.populateFromHTML(text, genericItem.getDescription());

        return rootView;
    }

    @Override
    protected String getObjectTitle() {
        return genericItem.title;
    }

    /**
     * Centres the camera on the item's coordinates at zoom 13 and adds a marker titled with the
     * item, doing nothing when the map is null.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        if (googleMap != null) {
            BaseGenericItem.Map locationObject = genericItem.getMapObject();
            final com.google.android.gms.maps.model.LatLng loc = new com.google.android.gms.maps.model.LatLng(locationObject.latitude, locationObject.longitude);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, 13.0f));
            googleMap.addMarker(new MarkerOptions()
                    .title(genericItem.title)
                    .position(loc));

            // A marker tap hands a geo URI to an external map app. It searches the address, or the
            // title when the address is null or empty. Returning true consumes the tap, so the
            // map's default marker handling does not run.
            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    try {
                        String title = genericItem.title;
                        String query;
                        if (genericItem.address != null && genericItem.address.length() > 0) {
                            query = genericItem.address;
                        } else {
                            query = title;
                        }
                        // Locale.ENGLISH keeps the decimal point a dot; with latitude 40.5 and
                        // longitude -3.7 this gives
                        // geo:40.500000,-3.700000?q=40.500000,-3.700000(query), with the query's
                        // reserved characters such as # & ? encoded.
                        String coordinates = String.format(Locale.ENGLISH, "geo:%f,%f?q=%f,%f(%s)",
                                loc.latitude, loc.longitude,
                                loc.latitude, loc.longitude, Uri.encode(query, " ,"));
                        Intent i = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(coordinates));
                        getActivity().startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        }
    }

    @Override
    protected String getSectionType() {
        return "generic_section";
    }
}
