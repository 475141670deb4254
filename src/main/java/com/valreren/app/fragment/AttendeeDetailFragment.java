/*
 * Shows the detail screen for one attendee. onCreateView loads the attendee by the id from
 * getObjectId and fills the name, the company and title, the bio, social networks and tags, and
 * the match lists when the context has matches. It hides the message button unless the user
 * manager allows messaging. onActivityCreated then downloads the photo, so it relies on attendee
 * and photo being set first in onCreateView. A tag tap returns to the attendees section with that
 * tag made active.
 */
package com.valreren.app.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.MessageCreateActivity;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.adapter.TagMenuAdapter;
import com.valreren.app.manager.PhotoManager;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.MatchItem;
import com.valreren.app.model.Section;
import com.valreren.app.model.SocialNet;
import com.valreren.app.ui.widget.TagsView;
import com.valreren.app.utils.BitmapTools;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.PartUtil;
import com.valreren.app.utils.Tools;

import java.util.ArrayList;

public class AttendeeDetailFragment extends ValrerenDetailFragment {
	
	ImageView photo;
	TextView name;
	TextView title;
	
	ImageView sendMessageImage;
	TextView sendMessageText;
	
	Attendee attendee;
	String attendeeId;
	View part_info_container;
	ViewGroup sendMessageContainer;
	View bioContainer;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_detail_attendee, container, false);
		
		attendeeId = getObjectId();
		// The attendee is used without a null check here and later in setTitle, onActivityCreated
		// and getObjectTitle, so the id must match a stored attendee.
		attendee = (Attendee) valrerenContext.getDatabaseManager().getAttendeeRepository().findOneById(attendeeId);
		
		
		getActivity().setTitle(attendee.name);
		
		name = (TextView) view.findViewById(R.id.part_info_photo_text1);
		title = (TextView) view.findViewById(R.id.part_info_photo_text2);
		photo = (ImageView) view.findViewById(R.id.part_info_photo_image1);
		part_info_container = view.findViewById(R.id.part_info_container);
		
		name.setText(attendee.name);
		
		// Builds the subtitle from company and title: company C and title T give "C - T", company
		// alone gives "C - ", title alone gives "T", and neither gives an empty string.
		String secondaryText  = "";
		
		{
			if(attendee.company!=null)
				secondaryText+=attendee.company+ " - ";
			if(attendee.title!=null)
				secondaryText+=attendee.title;
			title.setText(secondaryText);
		}
		{
			//Modify image size
			ViewGroup.LayoutParams params = photo.getLayoutParams();
			// Both sides come from the same 149 dp, so the photo stays square and scales with
			// screen density.
			params.height=Tools.dpToPx(getActivity(), 149);
			params.width=Tools.dpToPx(getActivity(), 149);
			photo.setLayoutParams(params);
		}
		{
			// Setup for bottom message button.
			sendMessageContainer = (ViewGroup) view.findViewById(R.id.sendMessageContainer);
			sendMessageImage = (ImageView) view.findViewById(R.id.part_action_type_1_image);
			sendMessageText = (TextView) view.findViewById(R.id.part_action_type_1_text);
			sendMessageContainer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), MessageCreateActivity.class);
					// MessageCreateActivity receives the attendee id under the "id" extra.
					intent.putExtra("id", attendee.id);
					startActivity(intent);
				}
			});

			// canSendMessage decides from the attendee and the current event. GONE removes the
			// button from the layout, so its click listener can no longer be reached.
			boolean canMessage = valrerenContext.getUserManager().canSendMessage(attendee, valrerenContext.getCurrentAppEvent());
			if (!canMessage) {
				sendMessageContainer.setVisibility(View.GONE);
			}
		}
		
		//Bio text
		{
			bioContainer=view.findViewById(R.id.bioContainer);

			// The label is null, so only the bio text is passed in.
			PartUtil.populatePartDetailLabelAndTextType1(bioContainer, null, attendee.bio);
		}
		//Social nets
		{
			
			ArrayList<SocialNet> socialNets = attendee.getSocialNetsObject();
			
			LinearLayout socialNetsLayout= (LinearLayout) view.findViewById(R.id.social_nets);
			populateSocialNets(socialNetsLayout, inflater, socialNets);
		}
		//Tags
		{
			// Loads the tags for this attendee in the current event and hands them to the
			// inherited populateTags.
			populateTags(view, valrerenContext.getDatabaseManager().getTagAttendeeRepository().getTags(valrerenContext.getCurrentAppEvent(), attendee.getId()));
		}
		
		// The search and offer views are only filled when the context has matches; otherwise they
		// keep their layout defaults.
		if(valrerenContext.hasMatches()){
			final TagsView matchSearchTagView = (TagsView) view.findViewById(R.id.matchSearch);
			final TagsView matchOfferTagView = (TagsView) view.findViewById(R.id.matchOffer);
			
			// The MatchItem list is reduced to names for TagsView. The not-filled string is passed
			// with the names to setTags.
			ArrayList<MatchItem> searchItems = (ArrayList<MatchItem>)valrerenContext.getDatabaseManager().getMatchItemRepository().findByIds(attendee.getMatchSearchIds(), null);
			ArrayList<String> searchItemStrings = new ArrayList<String>();
			for (MatchItem item: searchItems){
				searchItemStrings.add(item.name);
			}
			matchSearchTagView.setTitle(getString(R.string.match_i_search_button));
			matchSearchTagView.setTags(searchItemStrings, getString(R.string.match_i_search_not_filled));
			
			ArrayList<MatchItem> offerItems = (ArrayList<MatchItem>)valrerenContext.getDatabaseManager().getMatchItemRepository().findByIds(attendee.getMatchOfferIds(), null);
			ArrayList<String> offerItemStrings = new ArrayList<String>();
			for (MatchItem item: offerItems){
				offerItemStrings.add(item.name);
			}
			matchOfferTagView.setTitle(getString(R.string.match_i_offer_button));
			matchOfferTagView.setTags(offerItemStrings, getString(R.string.match_i_offer_not_filled));
		}
		
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		
		// Loads the detail photo into the ImageView with the attendee detail config. The Runnable
		// fetches the same bitmap again through PhotoManager to build the header background.
		new ImageDownloader().download
		(
			attendee.getPhotoObject().detailMediumRect,
			photo,
			valrerenContext.getCurrentAppEvent(),
			valrerenContext.getPhotoManager().getAttendeeDetailConfig(), 
			new Runnable() {
				
				@Override
				public void run() {
					// The blurred background is only built on API 18 (JELLY_BEAN_MR2) and later.
					// Older devices keep the container's default background.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ) {
						if(attendee.getPhotoObject().detailMediumRect!=null){
							PhotoManager photoManager = valrerenContext.getPhotoManager();
							BitmapFactory.Options options = new BitmapFactory.Options();
							// Asks PhotoManager to decode the bitmap as 32-bit ARGB before it is
							// blurred.
							options.inPreferredConfig = Bitmap.Config.ARGB_8888;
							Bitmap bmp = photoManager.getBitmap(attendee.getPhotoObject().detailMediumRect, valrerenContext.getCurrentAppEvent(), options);
							if(bmp!=null){
								BitmapDrawable dr = null;
								// getActivity() is null once the fragment is detached. In that
								// case no drawable is built and the background is left unchanged.
								if(getActivity()!=null){
									dr = new BitmapDrawable(getActivity().getResources(), BitmapTools.blurBitmap(getActivity(),bmp));
									// An alpha of 100 out of 255 makes the blurred photo about 39%
									// opaque behind the header text.
									dr.setAlpha(100);
									part_info_container.setBackground(dr);
								}
							}
						}
						
					}
				}
			});
		
		
	}

	@Override
	protected String getSectionType() {
		// onTagClick uses this type both to mark the active tag and to pick the activity through
		// Section.getActivityByType.
		return "attendees";
	}

	/**
	 * Returns the attendee's name, as used for the screen title.
	 */
	@Override
	protected String getObjectTitle() {
		return attendee.name;
	}
	
	/**
	 * Marks the tapped tag active for the "attendees" section and opens that section's activity.
	 * It passes along the list filter type from this fragment's arguments, where getInt gives 0,
	 * the name mode, if the key is missing.
	 */
	@Override
	protected void onTagClick(TagMenuAdapter.TagMenuAdapterInterface tagMenuItem) {

		String sectionType = getSectionType();
		valrerenContext.getTagManager().setActiveTag(sectionType, tagMenuItem.getId());
		Intent serviceIntent = new Intent(getActivity(), Section.getActivityByType(sectionType));
		serviceIntent.putExtra("section_type", sectionType);
		serviceIntent.putExtra(AttendeeListFragment.FILTER_TYPE, getArguments().getInt(AttendeeListFragment.FILTER_TYPE));

		// The host activity must be a ValrerenActionBarActivity. The section id is only added when
		// that activity has a section.
		Section section = ((ValrerenActionBarActivity)getActivity()).getSection();
		if(section!=null)
			serviceIntent.putExtra("section_id", section.id);

		// CLEAR_TOP finishes the activities above an existing instance of the target instead of
		// stacking a new list on top.
		serviceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(serviceIntent);
		
	}

}
