/*
 * Feeds a home-screen sponsor carousel with banner images. setItems keeps only sponsors that have
 * a usable uncropped banner URL. getView downloads that banner and opens the sponsor detail screen
 * on tap. When the app enables carousel labels, it also shows the name of the sponsor's first tag.
 */
package com.valreren.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.SponsorDetailActivity;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.model.Section;
import com.valreren.app.model.Sponsor;
import com.valreren.app.model.Tag2;
import com.valreren.app.utils.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class SponsorHomeListAdapter extends BaseListAdapter {

	public SponsorHomeListAdapter(Context context) {
		super(context);
	}

	static class ViewHolder {
		ImageView photo;
		TextView tag;
	}

	@Override
	public void setItems(List<?> items) {
		this.items = items;
		ArrayList<Sponsor> completeSponsors = new ArrayList<Sponsor>();

		for (Object i : items) {
			Sponsor s = (Sponsor) i;
			
			String listUncroppedPhotoUrl = s.getBannerObject().listUncropped;
			// A banner URL that is null, blank after trimming, or the literal text "null" drops
			// the sponsor; for example "  " trims to "" and is dropped. The filtered list then
			// replaces the items.
			if (listUncroppedPhotoUrl != null && !listUncroppedPhotoUrl.trim().equals("null")
					&& !listUncroppedPhotoUrl.trim().equals("")) {
				completeSponsors.add(s);
			}
		}
		this.items = completeSponsors;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		final Sponsor sponsor = (Sponsor) getItem(position);
		View row;
		if (convertView == null) {
			row = ((Activity) context).getLayoutInflater().inflate(R.layout.list_item_home_sponsor, null);

			viewholder = new ViewHolder();
			viewholder.photo = (ImageView) row.findViewById(R.id.photoList);
			viewholder.tag = (TextView) row.findViewById(R.id.tag);

			row.setTag(viewholder);
		} else {
			row = convertView;
			viewholder = (ViewHolder) row.getTag();
		}
		
		if (viewholder.photo != null) {
			new ImageDownloader().download(sponsor.getBannerObject().listUncropped, viewholder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getSponsorHomeListConfig());
		}
		
		// The listener is set on every bind so that a recycled row opens the sponsor it currently
		// shows.
		viewholder.photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, SponsorDetailActivity.class);
				intent.putExtra("id", sponsor.id);
				
				// The sponsors section is looked up at tap time for the current event; when none
				// is found, the detail screen gets only the sponsor id.
				Section section = valrerenContext.getDatabaseManager().getSectionRepository().findOneByType("sponsors", valrerenContext.getCurrentAppEvent().id);
				if (section != null) {
					intent.putExtra("section_id", section.id);
				}
				
				context.startActivity(intent);
			}
		});

		// The null check guards the unboxing of the Boolean. When labels are off, the tag view's
		// visibility is not changed here.
		if (valrerenContext.getApp().showLabelsInCarousel != null && valrerenContext.getApp().showLabelsInCarousel) {
			
			ArrayList<String> tags = sponsor.getTagsObject();
			String mainTagId = null;
			// Only the first tag counts, and only if it is non-blank and found in the tag
			// repository; otherwise the label is hidden.
			if (tags != null && tags.size() > 0 && tags.get(0) != null && tags.get(0).trim().length() > 0) {
				mainTagId = tags.get(0);
				
				Tag2 tag = (Tag2) valrerenContext.getDatabaseManager().getTag2Repository().findOneById(mainTagId);
				if (tag != null) {
					viewholder.tag.setText(tag.getName());
					viewholder.tag.setVisibility(View.VISIBLE);
				} else {
					viewholder.tag.setVisibility(View.GONE);
				}
			} else {
				viewholder.tag.setVisibility(View.GONE);
			}
			
		}
		return row;
	}
}
