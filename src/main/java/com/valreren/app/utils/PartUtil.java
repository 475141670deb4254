/*
 * Fills the shared parts of detail screens: title and subtitle headers, a label with HTML text, a
 * photo header, social-network links, and lists of related agenda items, speakers, sponsors,
 * exhibitors, maps, documents, videos, surveys, social media, pages and generic items. Each list
 * method first calls prepareWidget, which hides the widget and returns null for a null or empty
 * list. Otherwise it shows the widget, may add a bold heading taken from SectionManager, and
 * returns the widget as the group that takes the rows. Rows come from addRow and createRow and
 * then get an ImageDownloader photo, a tinted icon or no image. Clicks either start a detail
 * activity through detailListener or open a URL with ACTION_VIEW.
 */
package com.valreren.app.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.AgendaDetailActivity;
import com.valreren.app.activity.DocumentDetailActivity;
import com.valreren.app.activity.ExhibitorDetailActivity;
import com.valreren.app.activity.GenericItemDetailActivity;
import com.valreren.app.activity.MapsDetailActivity;
import com.valreren.app.activity.PageDetailActivity;
import com.valreren.app.activity.SpeakerDetailActivity;
import com.valreren.app.activity.SponsorDetailActivity;
import com.valreren.app.activity.SurveyDoActivity;
import com.valreren.app.api.listener.ApiTaskFragmentListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.fragment.ScreenSlidePageFragment;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.manager.PhotoManager;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Document;
import com.valreren.app.model.Exhibitor;
import com.valreren.app.model.GenericItem;
import com.valreren.app.model.Map;
import com.valreren.app.model.Page;
import com.valreren.app.model.Section;
import com.valreren.app.model.SocialMedia;
import com.valreren.app.model.SocialNet;
import com.valreren.app.model.Speaker;
import com.valreren.app.model.Sponsor;
import com.valreren.app.model.Survey;
import com.valreren.app.model.Video;
import com.valreren.app.utils.image.ImageConfig;

import java.util.ArrayList;

/**
 * Fills the shared parts of detail screens. The related-items widgets are empty containers: each
 * gets the section's name as heading (when showTag is set) and one row per item that opens it,
 * and is hidden when there are no items.
 */
public class PartUtil {

    /**
     * Extra key for the drawer flag; detailListener puts false under it for every detail screen it
     * opens.
     */
    private static final String ACTIVE_DRAWER = "com.valreren.app.activity.base.ValrerenDrawerActivity,ACTIVE_DRAWER";

    /**
     * Type 2 and type 3 headers are filled the same way; the part must contain R.id.title and
     * R.id.subtitle, and a null subtitle is hidden.
     */
    public static void populatePartDetailHeaderType2(View part, String title, String subtitle) {
        populateTitleAndSubtitle(part, title, subtitle);
    }

    public static void populatePartDetailHeaderType3(View part, String title, String subtitle) {
        populateTitleAndSubtitle(part, title, subtitle);
    }

    /**
     * The text is HTML; a null label is hidden, and the whole part when there is no text.
     */
    public static void populatePartDetailLabelAndTextType1(View part, String label, String text) {
        // Null or empty text hides the whole part, label included. This method never sets the part
        // back to VISIBLE, so a part hidden by one call stays hidden after a later call that has
        // text.
        if (text == null || text.length() == 0) {
            part.setVisibility(View.GONE);
            return;
        }
        setTextOrHide((TextView) part.findViewById(R.id.label), label);
        // populateFromHTML also sets LinkMovementMethod, so links inside the text can be tapped.
        Tools.populateFromHTML((TextView) part.findViewById(R.id.text), text);
    }

    /**
     * onLoaded runs when the photo has been shown, as ImageDownloader does.
     */
    public static void populatePartInfoPhoto(View part, String name, String subtitle, String photoUrl, ImageConfig imageConfig, Runnable onLoaded) {
        ((TextView) part.findViewById(R.id.part_info_photo_text1)).setText(name);
        // A null subtitle hides the second line; an empty string is still shown.
        setTextOrHide((TextView) part.findViewById(R.id.part_info_photo_text2), subtitle);
        ImageView photo = (ImageView) part.findViewById(R.id.part_info_photo_image1);
        // With a null photoUrl, ImageDownloader shows the config's default image and runs onLoaded
        // straight away, without starting a download.
        new ImageDownloader().download(photoUrl, photo, ValrerenContext.getInstance().getCurrentAppEvent(), imageConfig, onLoaded);
    }

    /**
     * One link per network: e-mail addresses open a mail app, anything else the browser.
     */
    public static void populateSocialNets(Context context, LinearLayout container, LayoutInflater inflater, ArrayList<SocialNet> socialNets) {
        // Old links are removed first, so calling again replaces the links instead of adding more.
        container.removeAllViews();
        if (socialNets == null || socialNets.isEmpty()) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        // One colour is used for both text and icon; Color.parseColor throws
        // IllegalArgumentException if the ColorFaker string cannot be parsed.
        int color = Color.parseColor(ColorFaker.widgetSocialNetLinkVisible());
        int padding = Tools.dpToPx(context, 4);
        for (final SocialNet socialNet : socialNets) {
            TextView item = new TextView(context);
            // The label comes from the icon field; for example "facebook" becomes "Facebook", and
            // "LINKED in" becomes "Linked In".
            item.setText(Tools.wordFirstCap(socialNet.icon));
            item.setTextColor(color);
            // mutate gives this view its own drawable state, so the tint does not reach other
            // users of the same resource; every network gets the same generic icon.
            Drawable icon = context.getResources().getDrawable(R.drawable.social_media_other).mutate();
            Tools.applyColor(icon, color);
            item.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setPadding(padding, padding, padding, padding);
            final String url = "email".equals(socialNet.icon) ? "mailto:" + socialNet.url : webUrl(socialNet.url);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(v.getContext(), url);
                }
            });
            container.addView(item);
        }
    }

    /**
     * A row with the item's title, its date and hours; when clickable it opens the item.
     */
    public static View populateAgenda(Context context, LayoutInflater inflater, ViewGroup container, final AgendaItem agendaItem, boolean clickable) {
        // Shows only the date part of dateFrom, then a space, then the hours range from
        // AgendaItemManager.
        String when = DateHelper.formatDate2(context, agendaItem.dateFrom, DateUtils.FORMAT_SHOW_DATE, true)
                + " " + ValrerenContext.getInstance().getAgendaItemManager().getHoursRange(agendaItem);
        View row = createRow(inflater, container, agendaItem.title, when);
        // Agenda rows never show an image.
        row.findViewById(R.id.image).setVisibility(View.GONE);
        if (clickable) {
            // A non-clickable row gets no listener at all.
            row.setOnClickListener(detailListener(AgendaDetailActivity.class, "agenda", agendaItem.id));
        }
        return row;
    }

    public static void populateAgendas(Context context, View widget, ViewGroup container, ArrayList<AgendaItem> agendaItems, boolean showTag) {
        // Each section type string is used twice: to look up the heading and to go into the detail
        // intent. Rows and the heading are added to whatever the widget already holds, because
        // nothing is removed first.
        ViewGroup items = prepareWidget(context, widget, agendaItems, "agenda", showTag);
        if (items == null) {
            return;
        }
        for (AgendaItem agendaItem : agendaItems) {
            // These rows are always clickable; the container passed in only supplies layout params
            // when rows are inflated.
            items.addView(populateAgenda(context, LayoutInflater.from(context), container, agendaItem, true));
        }
    }

    public static void populateSpeakers(Context context, View widget, ViewGroup container, ArrayList<Speaker> speakers, boolean showTag) {
        ViewGroup items = prepareWidget(context, widget, speakers, "speakers", showTag);
        if (items == null) {
            return;
        }
        PhotoManager photoManager = ValrerenContext.getInstance().getPhotoManager();
        for (Speaker speaker : speakers) {
            // The speaker's title is the subtitle; a null title hides the second line.
            View row = addRow(items, container, speaker.name, speaker.title, detailListener(SpeakerDetailActivity.class, "speakers", speaker.id));
            // Speaker rows use the list-size photo, with the config asked for with a null
            // argument.
            showPhoto(row, speaker.getPhotoObject().list, photoManager.getSpeakerListConfig(null));
        }
    }

    public static void populateSponsors(Context context, View widget, ViewGroup container, ArrayList<Sponsor> sponsors, boolean showTag) {
        ViewGroup items = prepareWidget(context, widget, sponsors, "sponsors", showTag);
        if (items == null) {
            return;
        }
        PhotoManager photoManager = ValrerenContext.getInstance().getPhotoManager();
        for (Sponsor sponsor : sponsors) {
            View row = addRow(items, container, sponsor.name, null, detailListener(SponsorDetailActivity.class, "sponsors", sponsor.id));
            // Sponsors, like exhibitors, use the uncropped list image, so logos are not cut to the
            // list shape.
            showPhoto(row, sponsor.getPhotoObject().listUncropped, photoManager.getSponsorListConfig());
        }
    }

    public static void populateExhibitors(Context context, View widget, ViewGroup container, ArrayList<Exhibitor> exhibitors, boolean showTag) {
        ViewGroup items = prepareWidget(context, widget, exhibitors, "exhibitor", showTag);
        if (items == null) {
            return;
        }
        PhotoManager photoManager = ValrerenContext.getInstance().getPhotoManager();
        for (Exhibitor exhibitor : exhibitors) {
            View row = addRow(items, container, exhibitor.name, null, detailListener(ExhibitorDetailActivity.class, "exhibitor", exhibitor.id));
            showPhoto(row, exhibitor.getPhotoObject().listUncropped, photoManager.getExhibitorListConfig());
        }
    }

    public static void populateMaps(Context context, View widget, ViewGroup container, ArrayList<Map> maps, boolean showTag) {
        ViewGroup items = prepareWidget(context, widget, maps, "maps", showTag);
        if (items == null) {
            return;
        }
        PhotoManager photoManager = ValrerenContext.getInstance().getPhotoManager();
        for (Map map : maps) {
            // The map's address is the subtitle.
            View row = addRow(items, container, map.name, map.address, detailListener(MapsDetailActivity.class, "maps", map.id));
            showPhoto(row, map.getImageObject().list, photoManager.getMapListConfig());
        }
    }

    public static void populateDocuments(final Context context, View widget, ViewGroup container, ArrayList<Document> documents, boolean showTag) {
        ViewGroup items = prepareWidget(context, widget, documents, "documentation", showTag);
        if (items == null) {
            return;
        }
        // For documents without an event, a click casts the context to ApiTaskFragmentListener, so
        // the hosting activity must implement it or the click throws ClassCastException.
        for (final Document document : documents) {
            // A generic item's files (no event) are not in the Document table: they are downloaded and opened from here.
            View row = addRow(items, container, document.name, null, document.appEventId == null ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ApiTaskFragmentListener) context).getApiTaskFragment().downloadDocument(document.url, document.getSuffix(), document);
                }
            } : detailListener(DocumentDetailActivity.class, "documentation", document.id));
            // Every document row gets the same page icon, tinted with the theme colour.
            showIcon(row, R.drawable.page_html);
        }
    }

    public static void populateVideos(Context context, View widget, ViewGroup container, ArrayList<Video> videos, boolean showTag) {
        ViewGroup items = prepareWidget(context, widget, videos, "videos", showTag);
        if (items == null) {
            return;
        }
        for (Video video : videos) {
            // Videos open their URL directly with ACTION_VIEW instead of a detail screen.
            View row = addRow(items, container, video.name, null, urlListener(webUrl(video.url)));
            showIcon(row, R.drawable.list_item_video);
        }
    }

    /**
     * A survey row starts the survey, as the survey detail's button does.
     */
    public static void populateSurveys(Context context, View widget, ViewGroup container, ArrayList<Survey> surveys, boolean showTag) {
        ViewGroup items = prepareWidget(context, widget, surveys, "surveys", showTag);
        if (items == null) {
            return;
        }
        for (final Survey survey : surveys) {
            View row = addRow(items, container, survey.name, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScreenSlidePageFragment.clearActions();
                    Intent intent = new Intent(v.getContext(), SurveyDoActivity.class);
                    intent.putExtra("id", survey.id);
                    v.getContext().startActivity(intent);
                }
            });
            // Survey rows show no image.
            row.findViewById(R.id.image).setVisibility(View.GONE);
        }
    }

    public static void populateSocialMedia(Context context, View widget, ViewGroup container, ArrayList<SocialMedia> socialMedia, boolean showTag) {
        // The section type for social media contains a space.
        ViewGroup items = prepareWidget(context, widget, socialMedia, "social media", showTag);
        if (items == null) {
            return;
        }
        for (SocialMedia media : socialMedia) {
            View row = addRow(items, container, media.name, null, urlListener(webUrl(media.url)));
            showIcon(row, R.drawable.social_media_other);
        }
    }

    public static void populatePages(Context context, View widget, ViewGroup container, ArrayList<Page> pages, boolean showTag) {
        ViewGroup items = prepareWidget(context, widget, pages, "info", showTag);
        if (items == null) {
            return;
        }
        for (Page page : pages) {
            View row = addRow(items, container, page.title, null, detailListener(PageDetailActivity.class, "info", page.id));
            // A page with a URL gets the link icon and any other page gets the HTML icon; both
            // open PageDetailActivity.
            showIcon(row, page.url != null ? R.drawable.page_url : R.drawable.page_html);
        }
    }

    public static void populateGenericItems(Context context, View widget, ViewGroup container, ArrayList<GenericItem> genericItems, boolean showTag) {
        ViewGroup items = prepareWidget(context, widget, genericItems, "generic_section", showTag);
        if (items == null) {
            return;
        }
        PhotoManager photoManager = ValrerenContext.getInstance().getPhotoManager();
        for (GenericItem genericItem : genericItems) {
            View row = addRow(items, container, genericItem.title, null,
                    detailListener(GenericItemDetailActivity.class, "generic_section", genericItem.id));
            // The dedicated list photo is used when the item has one; otherwise the list size of
            // the main photo is used.
            String photo = genericItem.hasListPhoto() ? genericItem.getListPhotoObject().list : genericItem.getPhotoObject().list;
            // The item's round-photo flag chooses between a round and a square list config.
            showPhoto(row, photo, photoManager.getGenericItemListConfig(genericItem.isRoundPhoto()));
        }
    }

    private static void populateTitleAndSubtitle(View part, String title, String subtitle) {
        ((TextView) part.findViewById(R.id.title)).setText(title);
        // The part must contain R.id.title and R.id.subtitle.
        setTextOrHide((TextView) part.findViewById(R.id.subtitle), subtitle);
    }

    private static void setTextOrHide(TextView textView, String text) {
        // Only null hides the view; an empty string leaves a visible but empty TextView.
        if (text == null) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the widget with its heading and returns it to take the rows, or hides it and returns
     * null when there are no items.
     */
    private static ViewGroup prepareWidget(Context context, View widget, ArrayList<?> items, String sectionType, boolean showTag) {
        // Null and empty lists are handled the same way.
        if (items == null || items.isEmpty()) {
            widget.setVisibility(View.GONE);
            return null;
        }
        // The widget must be a ViewGroup, or the cast throws.
        ViewGroup group = (ViewGroup) widget;
        group.setVisibility(View.VISIBLE);
        if (showTag) {
            // With showTag set, a heading is still added only when SectionManager has a title for
            // this type.
            String title = ValrerenContext.getInstance().getSectionManager().getTitleByType(sectionType);
            if (title != null) {
                TextView label = new TextView(context);
                label.setText(title);
                label.setTypeface(Typeface.DEFAULT_BOLD);
                // 8dp of padding on the left and top only.
                label.setPadding(Tools.dpToPx(context, 8), Tools.dpToPx(context, 8), 0, 0);
                group.addView(label);
            }
        }
        return group;
    }

    private static View createRow(LayoutInflater inflater, ViewGroup container, String title, String subtitle) {
        // With attachToRoot false, container only supplies the LayoutParams; the row is added to
        // the widget by the caller, as addRow does.
        View row = inflater.inflate(R.layout.part_detail_list_item_type_1, container, false);
        ((TextView) row.findViewById(R.id.title)).setText(title);
        setTextOrHide((TextView) row.findViewById(R.id.subtitle), subtitle);
        return row;
    }

    private static View addRow(ViewGroup items, ViewGroup container, String title, String subtitle, View.OnClickListener listener) {
        // The inflater comes from the widget's context, so rows follow that context's theme.
        View row = createRow(LayoutInflater.from(items.getContext()), container, title, subtitle);
        row.setOnClickListener(listener);
        items.addView(row);
        return row;
    }

    private static void showPhoto(View row, String url, ImageConfig imageConfig) {
        // No onLoaded callback is needed for list rows.
        new ImageDownloader().download(url, (ImageView) row.findViewById(R.id.image), ValrerenContext.getInstance().getCurrentAppEvent(), imageConfig);
    }

    private static void showIcon(View row, int drawable) {
        ImageView image = (ImageView) row.findViewById(R.id.image);
        image.setImageResource(drawable);
        // applyColor tints only the drawable shown now, so the icon must be set before tinting.
        Tools.applyColor(image, Color.parseColor(ColorFaker.get_theme_ui_color()));
    }

    /**
     * Opens the detail screen of an item the way the list screens do: its id, its section and an
     * inactive drawer.
     */
    private static View.OnClickListener detailListener(final Class<?> activity, final String sectionType, final String id) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), activity);
                intent.putExtra("id", id);
                intent.putExtra("section_type", sectionType);
                // The section is looked up when the row is clicked, using the event current at
                // that moment. If there is no current event, or that event has no section of this
                // type, no section_id extra is sent.
                ValrerenContext valrerenContext = ValrerenContext.getInstance();
                AppEvent appEvent = valrerenContext.getCurrentAppEvent();
                if (appEvent != null) {
                    Section section = valrerenContext.getDatabaseManager().getSectionRepository().findOneByType(sectionType, appEvent.id);
                    if (section != null) {
                        intent.putExtra("section_id", section.id);
                    }
                }
                intent.putExtra(ACTIVE_DRAWER, false);
                v.getContext().startActivity(intent);
            }
        };
    }

    private static View.OnClickListener urlListener(final String url) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(v.getContext(), url);
            }
        };
    }

    private static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Links stored without a scheme are taken as http ones.
     */
    private static String webUrl(String url) {
        return url.contains("://") ? url : "http://" + url;
    }
}
