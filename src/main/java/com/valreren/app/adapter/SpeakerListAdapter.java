/*
 * Binds speaker rows from a database cursor and supports multi-selection for bulk favourite
 * actions. newView inflates a row once and fixes which bullet and favourite views it shows from
 * the flags set at construction. bindView parses a Speaker from the current cursor row on every
 * bind and fills in the name, title, favourite state, photo, selection background and category
 * colour. Selection is kept in a map keyed by speaker id, so freshly parsed Speaker objects still
 * match earlier selections. The bulk add and remove methods walk that map and toggle only entries
 * whose favourite state differs from the goal.
 */
package com.valreren.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Speaker;
import com.valreren.app.model.base.IdInterface;
import com.valreren.app.ui.widget.CustomImageView;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.Tools;

import java.util.HashMap;
import java.util.Map;

public class SpeakerListAdapter extends CursorAdapter implements SelectableListAdapterInterface {
	ValrerenContext valrerenContext = ValrerenContext.getInstance();
	private HashMap<String, Object> selectItemCabHashMap = new HashMap<String, Object>();
	private boolean showBullet = true;
	private String categoryId;
	private boolean add_favorite_in_listings;

	/**
	 * This constructor leaves showBullet true, categoryId null and the favourite-in-listing option
	 * false, so rows use the plain favourite icon.
	 */
	public SpeakerListAdapter(Context context, Cursor cursor, int flags) {
		super(context, cursor, flags);
	}
	
	public SpeakerListAdapter(Context context, Cursor cursor, int flags, boolean showBullet, String categoryId) {
		super(context, cursor, flags);
		this.showBullet = showBullet;
		this.categoryId = categoryId;
		// The preference is read once here; rows created afterwards keep this choice even if the
		// preference changes.
		this.add_favorite_in_listings = valrerenContext.getAppPref().config.global.add_favorite_in_listings;
	}

	static class ViewHolder {
		TextView textView;
		ImageView photo;
		View valrerenListItem;
		public View color;
		TextView title;
		ImageView favourite;
		View bullet;
		
		CustomImageView favourite2;
		View bullet2;
		View favouriteButtonArea;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		ViewHolder viewholder = new ViewHolder();
		View row = ((Activity) context).getLayoutInflater().inflate(R.layout.list_item_type_1, null);
		viewholder.valrerenListItem = row.findViewById(R.id.valrerenListItem);
		viewholder.textView = (TextView) row.findViewById(R.id.name);
		viewholder.title =  (TextView) row.findViewById(R.id.title);
		viewholder.photo = (ImageView) row.findViewById(R.id.photoList);
		viewholder.color = row.findViewById(R.id.color);
		viewholder.favourite =  (ImageView) row.findViewById(R.id.favourite);
		viewholder.bullet = row.findViewById(R.id.bullet);
		
		viewholder.favourite2 =  (CustomImageView) row.findViewById(R.id.favourite2);
		viewholder.bullet2 = row.findViewById(R.id.bullet2);
		viewholder.favouriteButtonArea = row.findViewById(R.id.favouriteButtonArea);
		
		// The visibility chosen here lasts for the whole life of a recycled row, because bindView
		// never changes the bullets. With bullets on and the option off, the favourite icon starts
		// hidden, and bindView shows it only for favourites.
		if (!showBullet) {
			viewholder.bullet2.setVisibility(View.GONE);
			viewholder.bullet.setVisibility(View.GONE);
		} else if (add_favorite_in_listings) {
			viewholder.bullet2.setVisibility(View.VISIBLE);
			viewholder.bullet.setVisibility(View.GONE);
		} else {
			viewholder.favourite.setVisibility(View.GONE);
		}
		
		row.setTag(viewholder);
		return row;
	}

	@Override
	public void bindView(View view, final Context context, Cursor c) {
		ViewHolder viewholder = (ViewHolder) view.getTag();
		// A new Speaker is parsed on every bind; CursorAdapter has already moved the cursor to
		// this row.
		final Speaker speaker = new Speaker();
		speaker.parseFromCursor(c);
		viewholder.textView.setText(speaker.name);
		
		// A null or empty title hides the title line, so a recycled row does not keep a stale
		// title.
		if (speaker.title != null && speaker.title.length() > 0) {
			viewholder.title.setVisibility(TextView.VISIBLE);
			viewholder.title.setText(speaker.title);
		} else {
			viewholder.title.setVisibility(TextView.GONE);
		}


		if (add_favorite_in_listings) {
			
			
			if (valrerenContext.getFavouriteManager().isFavourite("speaker", speaker.id)) {
				viewholder.favourite2.setImageDrawableColor(context.getResources().getDrawable(
						R.drawable.ic_action_important));
			} else {
				viewholder.favourite2.setImageDrawableColor(context.getResources().getDrawable(
						R.drawable.ic_action_not_important));
			}
			// The listener captures this row's speaker and is replaced on each bind, so a recycled
			// row toggles the speaker it currently shows. notifyDataSetChanged rebinds the rows so
			// the star reflects the new state.
			viewholder.favouriteButtonArea.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					valrerenContext.getFavouriteManager().toggleFavourite(speaker.id, "speaker",
							valrerenContext.getCurrentAppEvent().id);
					notifyDataSetChanged();
				}
			});
			
		}else {
			if (valrerenContext.getFavouriteManager().isFavourite("speaker", speaker.id)) {
				viewholder.favourite.setVisibility(View.VISIBLE);
			} else {
				viewholder.favourite.setVisibility(View.GONE);
			}
		}
		
		if (viewholder.photo != null) {
			new ImageDownloader().download(speaker.getPhotoObject().list, viewholder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getSpeakerListConfig(null));
		}

		// Both branches set the background because rows are reused; otherwise a highlight would
		// carry over to another speaker.
		if (isSelected(speaker)) {
			viewholder.valrerenListItem.setBackgroundColor(context.getResources().getColor(R.color.final_color_7));
		} else {
			viewholder.valrerenListItem.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		}
		
		// The category colour is applied only when the list is not limited to one category.
		if (categoryId == null) {
			Tools.applyColorCategory(viewholder.color, speaker);
		}

	}
	
	@Override
	public Speaker getItem(int position) {
		// CursorAdapter.getItem moves the cursor to the position and returns it. Each call parses
		// a new Speaker, so two calls give different objects with equal ids.
		Cursor cursor = (Cursor)super.getItem(position);
		Speaker speaker = new Speaker();
		speaker.parseFromCursor(cursor);
		return speaker;
	}

	@Override
	public void selectItemCabHasMapClear() {
		selectItemCabHashMap.clear();
	}

	@Override
	public void toggleSelectItemCab(IdInterface idItem) {
		// The map value is the item itself, later cast back to IdInterface when applying
		// favourites. A second toggle with the same id removes it.
		if (!selectItemCabHashMap.containsKey(idItem.getId())) {
			selectItemCabHashMap.put(idItem.getId(), idItem);

		} else {
			selectItemCabHashMap.remove(idItem.getId());
		}
	}

	@Override
	public boolean isSelected(IdInterface idItem) {
		return selectItemCabHashMap.containsKey(idItem.getId());
	}

	@Override
	public int getCountSelected() {
		return selectItemCabHashMap.size();
	}

	@Override
	public void addSelectedToFavourite() {
		// Checking isFavourite first makes the toggle one-way: speakers that are already
		// favourites are left alone, so calling this twice does not undo the first call. The
		// selection is not cleared here.
		for (Map.Entry<String, Object> entry : selectItemCabHashMap.entrySet()) {
			
			if (!valrerenContext.getFavouriteManager().isFavourite("speaker", ((IdInterface) entry.getValue()).getId())) {
				
				valrerenContext.getFavouriteManager().toggleFavourite(entry.getKey(), "speaker",
						valrerenContext.getCurrentAppEvent().id);
				
			}
		}
		
	}

	@Override
	public void removeSelectedToFavourite() {
		for (Map.Entry<String, Object> entry : selectItemCabHashMap.entrySet()) {
			// This mirrors the add: only current favourites are toggled, so non-favourites are
			// never turned on.
			if (valrerenContext.getFavouriteManager().isFavourite("speaker", ((IdInterface) entry.getValue()).getId())) {
				
				valrerenContext.getFavouriteManager().toggleFavourite(entry.getKey(), "speaker",
						valrerenContext.getCurrentAppEvent().id);
				
			}
		}
	}
}
