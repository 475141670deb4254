package com.valreren.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.model.MatchItem;

import java.util.ArrayList;

/**
 * Lists match items by name with a tick on those whose id is in the selected list.
 */
public class MatchListAdapter extends BaseListAdapter {

    private ArrayList<String> selected = new ArrayList<String>();

    public MatchListAdapter(Context context) {
        super(context);
    }

    /**
     * The list is kept, not copied, so later changes to it show on the next redraw.
     */
    public void setSelected(ArrayList<String> selected) {
        this.selected = selected;
    }

    static class ViewHolder {
        TextView name;
        ImageView tick;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.ui_list_selectable_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.itemText);
            holder.tick = (ImageView) convertView.findViewById(R.id.filter_item_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MatchItem item = (MatchItem) getItem(position);

        holder.name.setText(item.name);
        holder.tick.setVisibility(selected.contains(item.id) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
