/*
 * Shows attendees from a cursor whose rows carry an attendeeId column. The full Attendee is loaded
 * from the attendee repository each time a row is bound or read through getItem. The adapter also
 * keeps a set of selected attendees keyed by id for multi-selection, which drives row highlighting
 * and the bulk favourite add and remove. Favourite state lives in the favourite manager under the
 * type "attendee". Two config flags decide whether rows show a tappable star or a passive
 * favourite marker, and whether the logged-in icon appears.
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
import com.valreren.app.fragment.AttendeeListFragment;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.base.IdInterface;
import com.valreren.app.parser.BaseParser;
import com.valreren.app.ui.widget.CustomImageView;
import com.valreren.app.utils.ImageDownloader;

import java.util.HashMap;
import java.util.Map;

public class AttendeeListAdapter extends CursorAdapter implements SelectableListAdapterInterface {

    /**
     * This is the app-wide singleton, fetched once in the constructor and used for every
     * repository, favourite and photo call.
     */
    ValrerenContext valrerenContext;
    /**
     * Keys are attendee ids and values are the selected objects. Because there is one entry per
     * id, toggling the same attendee twice deselects it.
     */
    private HashMap<String, Object> selectItemCabHashMap;

    static class ViewHolder {
        View valrerenListItem;
        TextView header;
        TextView textView;
        TextView title;
        ImageView photo;
        ImageView favourite;
        CustomImageView favourite2;
        View bullet;
        View bullet2;
        ImageView hasLogged;
        View favouriteButtonArea;
    }

    /**
     * This is null until changeCursor(Cursor, Integer) runs. Company headers appear only when it
     * equals the company filter constant.
     */
    Integer filterType;
    private boolean add_favorite_in_listings;
    private boolean show_logged_filter_in_attendee;

    public AttendeeListAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        valrerenContext = ValrerenContext.getInstance();
        selectItemCabHashMap = new HashMap<String, Object>();
    }

    /**
     * The config flags are read here, so newView and bindView see default false until this has run
     * once.
     */
    public void changeCursor(Cursor c, Integer filterType) {
        super.changeCursor(c);
        this.filterType = filterType;
        add_favorite_in_listings = valrerenContext.getAppPref().config.global.add_favorite_in_listings;
        show_logged_filter_in_attendee = valrerenContext.getAppPref().config.global.show_logged_filter_in_attendee;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final ViewHolder viewHolder = new ViewHolder();

        // The context must be an Activity. Inflating with a null parent ignores the root's XML
        // layout parameters.
        View row = ((Activity) context).getLayoutInflater()
                .inflate(R.layout.list_item_type_1, null);

        viewHolder.valrerenListItem = row.findViewById(R.id.valrerenListItem);
        viewHolder.header = (TextView) row.findViewById(R.id.header);
        viewHolder.textView = (TextView) row.findViewById(R.id.name);
        viewHolder.title = (TextView) row.findViewById(R.id.title);
        viewHolder.photo = (ImageView) row.findViewById(R.id.photoList);
        viewHolder.favourite = (ImageView) row.findViewById(R.id.favourite);
        viewHolder.favourite2 = (CustomImageView) row.findViewById(R.id.favourite2);
        viewHolder.bullet = row.findViewById(R.id.bullet);
        viewHolder.bullet2 = row.findViewById(R.id.bullet2);
        viewHolder.hasLogged = (ImageView) row.findViewById(R.id.has_logged);
        viewHolder.favouriteButtonArea = row.findViewById(R.id.favouriteButtonArea);

        // The star mode is fixed per row at inflation. In star mode bullet2 is shown and bullet
        // hidden. Otherwise the passive favourite icon starts hidden, and bindView shows it per
        // attendee.
        if (add_favorite_in_listings) {
            viewHolder.bullet2.setVisibility(View.VISIBLE);
            viewHolder.bullet.setVisibility(View.GONE);
        } else {
            viewHolder.favourite.setVisibility(View.GONE);
        }
        row.setTag(viewHolder);

        return row;
    }

    @Override
    public void bindView(final View view, Context context, Cursor cursor) {
        final ViewHolder viewHolder = (ViewHolder) view.getTag();

        // The row's attendeeId must resolve to an attendee, because its fields are read straight
        // away. This is one repository lookup per bind.
        final Attendee attendee = (Attendee) valrerenContext.getDatabaseManager()
                .getAttendeeRepository().findOneById(BaseParser.getString(cursor, "attendeeId"));
        viewHolder.textView.setText(attendee.name);

        // The company and title are joined with " - " when both are there.
        String title = "";
        if (attendee.company != null) {
            // Examples: company "X" with no title gives "X", both give "X - Y", and neither gives
            // an empty string.
            title += attendee.company + (attendee.title != null ? " - " : "");
        }

        if (attendee.title != null) {
            title += attendee.title;
        }

        viewHolder.title.setText(title);

        // Filter type 1 groups by company. The header goes to the first row of each company, so
        // this rests on the cursor being ordered by company.
        if (filterType != null && filterType == AttendeeListFragment.ATTENDEE_LIST_FILTER_TYPE_COMPANY && canShowHeader(attendee, cursor)) {
            viewHolder.header.setVisibility(View.VISIBLE);
            viewHolder.header.setText(attendee.company);
        } else {
            viewHolder.header.setVisibility(View.GONE);
        }

        if (add_favorite_in_listings) {
            // The star drawable is chosen on every bind, because a recycled row may show another
            // attendee's state.
            if (valrerenContext.getFavouriteManager().isFavourite("attendee", attendee.id)) {
                viewHolder.favourite2.setImageDrawableColor(context.getResources().getDrawable(R.drawable.ic_action_important));
            } else {
                viewHolder.favourite2.setImageDrawableColor(context.getResources().getDrawable(R.drawable.ic_action_not_important));
            }
            // The listener is replaced on each bind so it captures this row's attendee. After
            // toggling, notifyDataSetChanged redraws the rows so the star reflects the new state.
            viewHolder.favouriteButtonArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    valrerenContext.getFavouriteManager().toggleFavourite(attendee.id, "attendee", valrerenContext.getCurrentAppEvent().id);
                    AttendeeListAdapter.this.notifyDataSetChanged();
                }
            });
        } else {
            // Without the star mode, the favourite icon is only shown or hidden and cannot be
            // tapped here.
            if (valrerenContext.getFavouriteManager().isFavourite("attendee", attendee.id)) {
                viewHolder.favourite.setVisibility(View.VISIBLE);
            } else {
                viewHolder.favourite.setVisibility(View.GONE);
            }
        }
        if (viewHolder.photo != null) {
            new ImageDownloader().download(attendee.getPhotoObject().list,
                    viewHolder.photo,
                    valrerenContext.getCurrentAppEvent(),
                    valrerenContext.getPhotoManager().getAttendeeListConfig());
        }
        // The highlight follows the selection map, so a selection change shows only when the row
        // is bound again.
        if (isSelected(attendee)) {
            viewHolder.valrerenListItem.setBackgroundColor(context.getResources().getColor(R.color.final_color_7));
        } else {
            viewHolder.valrerenListItem.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }

        // The logged-in icon needs both the config flag and the attendee's hasLogged field.
        if (show_logged_filter_in_attendee && attendee.hasLogged) {
            viewHolder.hasLogged.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hasLogged.setVisibility(View.GONE);
        }
    }

    // The company header is shown only on the first row of each company, whatever row is bound
    // first.
    private boolean canShowHeader(Attendee attendee, Cursor cursor) {
        // Blank or null companies never get a header. A row whose previous row has the same
        // company is not the first; the cursor is put back on this row.
        if (attendee.company != null && attendee.company.trim().length() != 0) {
            int position = cursor.getPosition();
            // getItem moves the shared cursor to the previous row and does a second repository
            // lookup, to compare the two company names exactly.
            boolean first = position == 0 || !attendee.company.equals(getItem(position - 1).company);
            // Without restoring the position, the cursor would stay on the previous row for
            // whatever reads it next during this bind.
            cursor.moveToPosition(position);
            return first;
        }

        return false;
    }

    @Override
    public Attendee getItem(int position) {
        // CursorAdapter.getItem moves the cursor to the position and returns it. The attendee is
        // then resolved by id, so each call costs a lookup and leaves the cursor moved.
        Cursor cursor = (Cursor) super.getItem(position);

        return (Attendee) valrerenContext.getDatabaseManager().getAttendeeRepository().findOneById(BaseParser.getString(cursor, "attendeeId"));
    }

    @Override
    public void selectItemCabHasMapClear() {
        selectItemCabHashMap.clear();
    }

    @Override
    public void toggleSelectItemCab(IdInterface object) {
        // Selection is keyed by getId alone, so two objects with the same id count as one
        // selection.
        if (!selectItemCabHashMap.containsKey(object.getId())) {
            selectItemCabHashMap.put(object.getId(), object);
        } else {
            selectItemCabHashMap.remove(object.getId());
        }
    }

    @Override
    public boolean isSelected(IdInterface object) {
        return selectItemCabHashMap.containsKey(object.getId());
    }

    @Override
    public int getCountSelected() {
        // Returns the number of distinct selected ids.
        return selectItemCabHashMap.size();
    }

    @Override
    public void addSelectedToFavourite() {
        // The toggle is applied only to selected attendees that are not yet favourites, so here it
        // only adds. The key is the same id that was stored at selection time. The selection
        // itself is left unchanged.
        for (Map.Entry<String, Object> entry : selectItemCabHashMap.entrySet()) {
            if (!valrerenContext.getFavouriteManager().isFavourite("attendee", ((IdInterface) entry.getValue()).getId())) {
                valrerenContext.getFavouriteManager().toggleFavourite(entry.getKey(), "attendee", valrerenContext.getCurrentAppEvent().id);
            }
        }
    }

    @Override
    public void removeSelectedToFavourite() {
        // This mirrors the add: the toggle is applied only to attendees that are currently
        // favourites, so it only removes them, and the selection stays as it is.
        for (Map.Entry<String, Object> entry : selectItemCabHashMap.entrySet()) {
            if (valrerenContext.getFavouriteManager().isFavourite("attendee", ((IdInterface) entry.getValue()).getId())) {
                valrerenContext.getFavouriteManager().toggleFavourite(entry.getKey(), "attendee", valrerenContext.getCurrentAppEvent().id);
            }
        }
    }
}
