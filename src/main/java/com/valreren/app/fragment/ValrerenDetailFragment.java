/*
 * Base class for detail screens. It holds the shared context singleton and reads the object id and
 * show-tags flag from the fragment arguments. On resume, while firstTimeFragmentCreated is set, it
 * logs an analytics detail event using the subclass's section type and title. Most populate
 * methods forward straight to PartUtil, while populateTags and populateComments build their own
 * views. Tapping a tag records it as active in the tag manager and reopens the section's activity
 * with CLEAR_TOP, carrying the section and category ids. getObjectTitle is called from onResume,
 * so whatever it reads must already be loaded by then.
 */
package com.valreren.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.CommentsWallActivity;
import com.valreren.app.activity.HomeActivity;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.adapter.TagMenuAdapter;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.fragment.base.ValrerenBaseFragment;
import com.valreren.app.helper.ColorFaker;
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
import com.valreren.app.ui.widget.PredicateLayout;
import com.valreren.app.ui.widget.TagTextView;
import com.valreren.app.utils.FlurryTools;
import com.valreren.app.utils.PartUtil;
import com.valreren.app.utils.Tools;

import java.util.ArrayList;

public abstract class ValrerenDetailFragment extends ValrerenBaseFragment {

    protected ValrerenContext valrerenContext;

    public ValrerenDetailFragment(){
        // The context is fetched in the constructor, so subclasses can use it as soon as
        // onCreateView runs.
        this.valrerenContext = ValrerenContext.getInstance();
    }

    protected String getObjectId() {
        // This requires arguments to be set; if the OBJECT_ID key is absent, Bundle.getString
        // returns null.
        return getArguments().getString(ValrerenDetailFragment.OBJECT_ID);
    }

    protected abstract String getSectionType();

    protected void populateComments(View view, LayoutInflater inflater, final AgendaItem agendaItem) {
        ViewGroup containerCommentWall = (ViewGroup) view.findViewById(R.id.comments_container);
        // The item is inflated with attachToRoot false and added only in the allowed branch;
        // otherwise it is simply dropped.
        View socialMediaItem = inflater.inflate(R.layout.part_detail_list_item_type_1, containerCommentWall, false);

        // The wall is offered only when the agenda item allows comments and a user is logged in.
        // Otherwise the whole container is hidden rather than left empty and clickable.
        if(agendaItem.allowComments && this.valrerenContext.getApiManager().isUserLogged()) {
            containerCommentWall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CommentsWallActivity.class);
                    // CommentsWallActivity receives the agenda id under the literal key agenda_id,
                    // and the drawer is turned off there.
                    intent.putExtra("agenda_id", agendaItem.id);
                    intent.putExtra(ValrerenDrawerActivity.ACTIVE_DRAWER, false);
                    startActivity(intent);
                }
            });

            ((TextView) socialMediaItem.findViewById(R.id.title)).setText(R.string.comments_wall);
            socialMediaItem.findViewById(R.id.subtitle).setVisibility(View.GONE);
            ImageView image = ((ImageView) socialMediaItem.findViewById(R.id.image));
            image.setImageResource(R.drawable.social_media_other);
            // The generic social icon is tinted with the theme UI color so it matches the rest of
            // the screen.
            Tools.applyColor(image, Color.parseColor(ColorFaker.get_theme_ui_color()));

            containerCommentWall.addView(socialMediaItem);
        }else {
            containerCommentWall.setVisibility(View.GONE);
        }
    }

    protected boolean showDetailTags() {
        // The default is true, so tags are shown unless the arguments explicitly carry false.
        return getArguments().getBoolean(ValrerenDetailFragment.SHOW_DETAIL_TAGS, true);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The event is logged only while firstTimeFragmentCreated is set; that flag comes from the
        // base fragment, not from this class.
        if (firstTimeFragmentCreated) {
            AppEvent currentAppEvent = this.valrerenContext.getCurrentAppEvent();
            // The event id is passed as null when no event is current, so logging still goes
            // ahead.
            FlurryTools.detailLogEvent(getFlurryName(), FlurryTools.getParams(this.getObjectId(), this.getSectionType(), this.getObjectTitle(), (currentAppEvent != null) ? currentAppEvent.id : null));
        }
    }

    private String getFlurryName(){
        return getSectionType();
    }

    protected abstract String getObjectTitle();

    private boolean isMultiPane(){
        // Multi-pane is detected when the activity layout contains a list_fragment view;
        // isTabletMode applies the same test.
        return (getActivity().findViewById(R.id.list_fragment) != null);
    }

    protected void populateAgendas(Context context, View view, ViewGroup container, ArrayList<AgendaItem> agendaItems, boolean showTag){
        PartUtil.populateAgendas(context, view, container, agendaItems, showTag);
    }

    protected void populateSponsors(Context context, View view, ViewGroup container, ArrayList<Sponsor> sponsors, boolean showTag){
        PartUtil.populateSponsors(context, view, container, sponsors, showTag);
    }

    protected void populateExhibitors(Context context, View view, ViewGroup container, ArrayList<Exhibitor> exhibitors, boolean showTag){
        PartUtil.populateExhibitors(context, view, container, exhibitors, showTag);
    }

    protected void populateSpeakers(Context context, View view, ViewGroup container, ArrayList<Speaker> speakers, boolean showTag){
        PartUtil.populateSpeakers(context, view, container, speakers, showTag);
    }

    protected void populateMaps(Context context, View view, ViewGroup container, ArrayList<Map> maps, boolean showTag){
        PartUtil.populateMaps(context, view, container, maps, showTag);
    }

    protected void populateDocuments(Context context, View view, ViewGroup container, ArrayList<Document> documents, boolean showTag){
        PartUtil.populateDocuments(context, view, container, documents, showTag);
    }

    protected void populateSocialNets(LinearLayout containerSocialNet, LayoutInflater inflater, ArrayList<SocialNet> socialNets) {
        PartUtil.populateSocialNets(getActivity(), containerSocialNet, inflater, socialNets);
    }

    protected void populateVideos(Context context, View view, ViewGroup container, ArrayList<Video> videos, boolean showTag){
        PartUtil.populateVideos(context, view, container, videos, showTag);
    }

    protected void populateSurveys(Context context, View view, ViewGroup container, ArrayList<Survey> surveys, boolean showTag){
        PartUtil.populateSurveys(context, view, container, surveys, showTag);
    }

    protected void populateSocialMedia(Context context, View view, ViewGroup container, ArrayList<SocialMedia> socialMediaToPopulate, boolean showTag){
        PartUtil.populateSocialMedia(context, view, container, socialMediaToPopulate, showTag);
    }

    protected void populatePages(Context context, View view, ViewGroup container, ArrayList<Page> pages, boolean showTag){
        PartUtil.populatePages(context, view, container, pages, showTag);
    }

    protected void populateGenericItems(Context context, View view, ViewGroup container, ArrayList<GenericItem> genericItems, boolean showTag){
        PartUtil.populateGenericItems(context, view, container, genericItems, showTag);
    }

    protected void populateTags(View view, ArrayList<TagMenuAdapter.TagMenuAdapterInterface> tags){
        // Returning early leaves the tags label untouched, so a screen with no tags never shows
        // it.
        if(tags == null || tags.size() == 0){
            return;
        }
        view.findViewById(R.id.widget_tags_label).setVisibility(View.VISIBLE);
        PredicateLayout tagContainer = (PredicateLayout)view.findViewById(R.id.tags);
        // The padding is given as 7 dp and converted to pixels through Tools.dpToPx, so it scales
        // with screen density.
        int paddingSize = Tools.dpToPx(getContext(), 7);

        // The loop variable is final so that each click listener captures its own tag.
        for(final TagMenuAdapter.TagMenuAdapterInterface tag : tags) {

            TextView tagTextView = new TagTextView(getActivity(), null);
            tagTextView.setText(tag.getName());
            tagTextView.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
            tagTextView.setTextColor(getResources().getColor(R.color.final_color_1));
            tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            tagTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClick(tag);
                }
            });

            // Each tag is added with 10 dp layout params in both width and height, converted the
            // same way as the padding.
            tagContainer.addView(tagTextView, new ViewGroup.LayoutParams(Tools.dpToPx(getActivity(), 10), Tools.dpToPx(getActivity(), 10)));
        }
    }

    public void onTaskFinished(Integer taskCode, Object result, ApiException error) {
    }

    protected void onTagClick(TagMenuAdapter.TagMenuAdapterInterface tag) {
        String type = this.getSectionType();
        Class activity = Section.getActivityByType(type);
        // The tag is marked active for this section type before the intent starts, so the manager
        // already holds it when the target activity opens.
        this.valrerenContext.getTagManager().setActiveTag(type, tag.getId());
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtra("section_type", type);
        // The host must be an ValrerenActionBarActivity; section may be null, in which case no
        // section id is sent.
        Section section = ((ValrerenActionBarActivity) this.getActivity()).getSection();
        // The section id is sent only when the host has a section. The drawer flag is also set to
        // false only when that section groups by categories.
        if(section != null) {
            intent.putExtra("section_id", section.id);
            if(section.groupInCategories)
                intent.putExtra(ValrerenDrawerActivity.ACTIVE_DRAWER, false);
        }
        // The category id is copied from this fragment's arguments even when it is null.
        intent.putExtra(HomeActivity.CATEGORY_ID, getArguments().getString(ARG_CATEGORY_ID));
        // With CLEAR_TOP, if the target activity is already in the task, the activities above it
        // are finished instead of a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
    }

    protected boolean isTabletMode(){
        return getActivity().findViewById(R.id.list_fragment) != null;
    }

    public static final String OBJECT_ID = "id";
    /**
     * The key is a fully qualified name so it cannot clash with other keys in the same arguments
     * bundle.
     */
    public static final String SHOW_DETAIL_TAGS = "com.valreren.app.fragment.ValrerenDetailFragment.SHOW_DETAIL_TAGS";
}
