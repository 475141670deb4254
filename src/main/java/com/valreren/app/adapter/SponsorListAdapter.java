/*
 * Lists sponsors with optional tag section headers and supports multi-selection for bulk favourite
 * actions. Items may mix Sponsor objects and String tag ids, and getView uses one row layout for
 * both. It shows the header text view for a String and the sponsor block for a Sponsor. The
 * favourite display depends on the add_favorite_in_listings preference read at construction:
 * either a tappable star that toggles the favourite, or a passive icon shown only for favourites.
 * Selection state lives in a map keyed by item id; it drives the highlighted background and the
 * bulk add and remove methods.
 */
package com.valreren.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.model.Sponsor;
import com.valreren.app.model.Tag2;
import com.valreren.app.model.base.IdInterface;
import com.valreren.app.ui.widget.CustomImageView;
import com.valreren.app.utils.ImageDownloader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SponsorListAdapter extends BaseListAdapter implements SelectableListAdapterInterface {
	private HashMap<String, Object> selectItemCabHashMap = new HashMap<String, Object>();
	private boolean add_favorite_in_listings;

	public SponsorListAdapter(Context context) {
		super(context);
		// The preference is read once, so changing it later does not affect this adapter.
		this.add_favorite_in_listings = valrerenContext.getAppPref().config.global.add_favorite_in_listings;
	}

	@Override
	public void setItems(List<?> items) {

		// Items are passed unchanged to the base adapter; no grouping or filtering happens here.
		super.setItems(items);
	}

	static class ViewHolder {
		TextView title;
		TextView subtitle;
		ImageView photo;
		View valrerenListItem;
		View bullet;
		ImageView favourite;
		
		
		CustomImageView favourite2;
		View bullet2;
		View favouriteButtonArea;
		
		TextView header;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		final Object object = getItem(position);

		View row;
		if (convertView == null) {
			// A single layout holds both the header and the sponsor block, so a recycled row can
			// serve either kind. getView therefore sets the visibility of both parts on every
			// bind.
			row = ((Activity) context).getLayoutInflater().inflate(R.layout.part_detail_list_item_type_3, null);

			viewholder = new ViewHolder();

			viewholder.header = (TextView) row.findViewById(R.id.header);
			viewholder.title = (TextView) row.findViewById(R.id.title);
			viewholder.subtitle = (TextView) row.findViewById(R.id.subtitle);
			viewholder.photo = (ImageView) row.findViewById(R.id.image);
			viewholder.valrerenListItem = row.findViewById(R.id.valrerenListItem);
			viewholder.favourite = (ImageView) row.findViewById(R.id.favourite);
			viewholder.favourite2 = (CustomImageView) row.findViewById(R.id.favourite2);
			viewholder.bullet = row.findViewById(R.id.bullet);
			viewholder.bullet2 = row.findViewById(R.id.bullet2);
			viewholder.favouriteButtonArea = row.findViewById(R.id.favouriteButtonArea);
			row.setTag(viewholder);

		} else {
			row = convertView;
			viewholder = (ViewHolder) row.getTag();
		}
		// A String item is a tag id and its name comes from the tag repository. An unknown id sets
		// an empty header rather than keeping text from a recycled row.
		if (object instanceof String) {
			String tag = (String) object;
			
			viewholder.header.setVisibility(View.VISIBLE);
			viewholder.valrerenListItem.setVisibility(View.GONE);
			
			Tag2 t = (Tag2) valrerenContext.getDatabaseManager().getTag2Repository().findOneById(tag);
			if (t != null) {
				viewholder.header.setText(t.getName());
			} else {
				viewholder.header.setText("");
			}
			
		} else {
			viewholder.header.setVisibility(View.GONE);
			viewholder.valrerenListItem.setVisibility(View.VISIBLE);


			final Sponsor sponsor = (Sponsor) object;

			viewholder.title.setText(sponsor.name);
			// The subtitle is always hidden for sponsor rows.
			viewholder.subtitle.setVisibility(View.GONE);
			

			// The bullet choice is made on every bind here. Both branches set both bullets so that
			// whatever a recycled row showed before is undone.
			if (add_favorite_in_listings) {
				viewholder.bullet2.setVisibility(View.VISIBLE);
				viewholder.bullet.setVisibility(View.GONE);
				if (valrerenContext.getFavouriteManager().isFavourite("sponsor", sponsor.id)) {
					viewholder.favourite2.setImageDrawableColor(context.getResources().getDrawable(
							R.drawable.ic_action_important));
				} else {
					viewholder.favourite2.setImageDrawableColor(context.getResources().getDrawable(
							R.drawable.ic_action_not_important));
				}
				// The listener is replaced on each bind so it always toggles the sponsor currently
				// in the row; notifyDataSetChanged then redraws the star.
				viewholder.favouriteButtonArea.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						valrerenContext.getFavouriteManager().toggleFavourite(sponsor.id, "sponsor",
								valrerenContext.getCurrentAppEvent().id);
						notifyDataSetChanged();
					}
				});
				
			}else {
				viewholder.bullet.setVisibility(View.VISIBLE);
				viewholder.bullet2.setVisibility(View.GONE);
				if (valrerenContext.getFavouriteManager().isFavourite("sponsor", sponsor.id)) {
					viewholder.favourite.setVisibility(View.VISIBLE);
				} else {
					viewholder.favourite.setVisibility(View.GONE);
				}
			}

			if (viewholder.photo != null) {
				new ImageDownloader().download(sponsor.getPhotoObject().listUncropped, viewholder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getSponsorListConfig());
			}
			// The selection map is keyed by id, so a sponsor matches its earlier selection even if
			// it is a different object.
			if (isSelected(sponsor)) {
				viewholder.valrerenListItem.setBackgroundColor(context.getResources().getColor(R.color.final_color_7));
			} else {
				viewholder.valrerenListItem.setBackgroundColor(context.getResources().getColor(
						android.R.color.transparent));
			}
		}

		return row;
	}

	@Override
	public void selectItemCabHasMapClear() {
		selectItemCabHashMap.clear();
	}

	@Override
	public void toggleSelectItemCab(IdInterface idItem) {
		// The map is keyed by id and stores the item as its value; toggling the same id twice
		// leaves it unselected.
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
		// Only sponsors that are not already favourites are toggled, so this only ever adds. The
		// selection is not cleared afterwards.
		for (Map.Entry<String, Object> entry : selectItemCabHashMap.entrySet()) {
			if (!valrerenContext.getFavouriteManager().isFavourite("sponsor", ((IdInterface) entry.getValue()).getId())) {
				valrerenContext.getFavouriteManager().toggleFavourite(entry.getKey(), "sponsor",
						valrerenContext.getCurrentAppEvent().id);
			}
		}
	}

	@Override
	public void removeSelectedToFavourite() {
		// Only current favourites are toggled, so this only ever removes.
		for (Map.Entry<String, Object> entry : selectItemCabHashMap.entrySet()) {
			if (valrerenContext.getFavouriteManager().isFavourite("sponsor", ((IdInterface) entry.getValue()).getId())) {
				valrerenContext.getFavouriteManager().toggleFavourite(entry.getKey(), "sponsor",
						valrerenContext.getCurrentAppEvent().id);
			}
		}
	}
}
