/*
 * Shows exhibitors as rows with a name, an uncropped photo, an optional category colour and a
 * favourite marker. It also keeps an id-keyed multi-selection for contextual actions. A global
 * config flag, read once in the constructor, chooses between two favourite styles. One is a
 * tappable star that toggles the favourite and redraws the list; the other is a read-only icon
 * shown only for favourites. Selected rows get a highlight background, and the bulk methods bring
 * every selected exhibitor to the favourite or non-favourite state.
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
import com.valreren.app.model.Exhibitor;
import com.valreren.app.model.base.IdInterface;
import com.valreren.app.ui.widget.CustomImageView;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.Tools;

import java.util.HashMap;
import java.util.Map;

public class ExhibitorListAdapter extends BaseListAdapter implements SelectableListAdapterInterface {

    static class ViewHolder {
        TextView title;
        TextView subtitle;
        ImageView photo;
        public View color;
        ImageView favourite;
        CustomImageView favourite2;
        View bullet2;
        View bullet;
        View favouriteButtonArea;

        View valrerenListItem;
    }

    private String categoryId;
    /**
     * Read once at construction, so a later config change takes effect only in a newly created
     * adapter.
     */
    private boolean add_favorite_in_listings;

    public ExhibitorListAdapter(Context context, String categoryId) {
        super(context);
        this.categoryId = categoryId;
        this.add_favorite_in_listings = valrerenContext.getAppPref().config.global.add_favorite_in_listings;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        if (convertView == null) {
            // Requires an Activity context for the cast; the row is inflated without a parent.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.part_detail_list_item_type_3, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.valrerenListItem = convertView.findViewById(R.id.valrerenListItem);
            viewHolder.favourite = (ImageView) convertView.findViewById(R.id.favourite);
            viewHolder.color =  convertView.findViewById(R.id.color);
            viewHolder.favourite2 = (CustomImageView) convertView.findViewById(R.id.favourite2);
            viewHolder.bullet = convertView.findViewById(R.id.bullet);
            viewHolder.bullet2 = convertView.findViewById(R.id.bullet2);
            viewHolder.favouriteButtonArea = convertView.findViewById(R.id.favouriteButtonArea);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Exhibitor exhibitor = (Exhibitor) getItem(position);

        viewHolder.title.setText(exhibitor.name);
        // Exhibitor rows never show a subtitle.
        viewHolder.subtitle.setVisibility(View.GONE);

        // Each favourite style has its own bullet view, and the other style's bullet is hidden so
        // a recycled row never shows both.
        if(add_favorite_in_listings) {
            viewHolder.bullet2.setVisibility(View.VISIBLE);
            viewHolder.bullet.setVisibility(View.GONE);
            if (valrerenContext.getFavouriteManager().isFavourite("exhibitor" , exhibitor.id)) {
                viewHolder.favourite2.setImageDrawableColor(context.getResources().getDrawable(R.drawable.ic_action_important));
            } else {
                viewHolder.favourite2.setImageDrawableColor(context.getResources().getDrawable(R.drawable.ic_action_not_important));
            }
            // Toggling changes the favourite store, and notifyDataSetChanged then rebinds the rows
            // so the star shows the new state.
            viewHolder.favouriteButtonArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    valrerenContext.getFavouriteManager().toggleFavourite(exhibitor.id, "exhibitor",valrerenContext.getCurrentAppEvent().id);
                    notifyDataSetChanged();
                }
            });
        } else {
            viewHolder.bullet.setVisibility(View.VISIBLE);
            viewHolder.bullet2.setVisibility(View.GONE);
            if (valrerenContext.getFavouriteManager().isFavourite("exhibitor" , exhibitor.id)) {
                viewHolder.favourite.setVisibility(View.VISIBLE);
            } else {
                viewHolder.favourite.setVisibility(View.GONE);
            }
        }

        if (viewHolder.photo != null) {
            new ImageDownloader().download(exhibitor.getPhotoObject().listUncropped, viewHolder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getExhibitorListConfig());
        }

        // Selection is matched by id, so any exhibitor instance with a selected id is highlighted.
        if (isSelected(exhibitor)) {
            viewHolder.valrerenListItem.setBackgroundColor(context.getResources().getColor(R.color.final_color_7));
        } else {
            // The transparent branch clears a highlight left on a recycled row by a previously
            // selected exhibitor.
            viewHolder.valrerenListItem.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }

        // The category colour is applied only when the list is not limited to a single category.
        if (categoryId == null) {
            Tools.applyColorCategory(viewHolder.color, exhibitor);
        }

        return convertView;
    }

    /**
     * Select item cab has map
     *
     * send items selected in HashMap
     */
    private HashMap<String, Object> selectItemCabHashMap = new HashMap<>();

    @Override
    public void selectItemCabHasMapClear() {
        // This does not call notifyDataSetChanged, so highlights stay until the rows are rebound.
        selectItemCabHashMap.clear();
    }

    @Override
    public void toggleSelectItemCab(final IdInterface obj) {
        // Calling twice with the same id selects and then deselects; a different object with an
        // equal id counts as the same selection.
        if (!selectItemCabHashMap.containsKey(obj.getId())) {
            selectItemCabHashMap.put(obj.getId(), obj);
        } else {
            selectItemCabHashMap.remove(obj.getId());
        }
    }

    @Override
    public boolean isSelected(final IdInterface obj) {
        return selectItemCabHashMap.containsKey(obj.getId());
    }

    @Override
    public int getCountSelected() {
        return selectItemCabHashMap.size();
    }

    @Override
    public void addSelectedToFavourite() {
        // Only exhibitors that are not yet favourites are toggled, so the result is idempotent.
        // With A already a favourite and B not, only B is toggled, and both end as favourites.
        for (Map.Entry<String, Object> entry : selectItemCabHashMap.entrySet()) {
            if(!valrerenContext.getFavouriteManager().isFavourite("exhibitor", ((IdInterface) entry.getValue()).getId())){
                valrerenContext.getFavouriteManager().toggleFavourite(entry.getKey(),"exhibitor", valrerenContext.getCurrentAppEvent().id);
            }
        }
    }

    @Override
    public void removeSelectedToFavourite() {
        // This mirrors the add method: only current favourites are toggled, so after the call none
        // of the selected exhibitors is a favourite.
        for (Map.Entry<String, Object> entry : selectItemCabHashMap.entrySet()) {
            if(valrerenContext.getFavouriteManager().isFavourite("exhibitor", ((IdInterface) entry.getValue()).getId())){
                valrerenContext.getFavouriteManager().toggleFavourite(entry.getKey(),"exhibitor", valrerenContext.getCurrentAppEvent().id);
            }
        }
    }
}
