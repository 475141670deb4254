package com.valreren.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.adapter.base.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag filter menu of a list screen. Row 0 is the "all tags" entry, whose id is null; the other
 * rows are the given tags. The tick marks the tag active for the screen's "section_type".
 */
public class TagMenuAdapter extends BaseListAdapter {

    /**
     * What the tag menu needs of a tag: the id to filter by and the name to show.
     */
    public interface TagMenuAdapterInterface {
        String getId();

        String getName();
    }

    public TagMenuAdapter(Context context) {
        super(context);
    }

    /**
     * Items that are not tags yet, such as the plain tag names of the event list, stand for a tag
     * whose id and name are that text. A null list leaves only the "all tags" entry.
     */
    @Override
    public void setItems(List<?> items) {
        List<Object> tags = new ArrayList<Object>();
        tags.add(new MenuTag(null, getDefaultAllTagsName()));
        if (items != null) {
            for (Object item : items) {
                tags.add(item instanceof TagMenuAdapterInterface ? item : new MenuTag(String.valueOf(item), String.valueOf(item)));
            }
        }
        super.setItems(tags);
    }

    protected String getDefaultAllTagsName() {
        return context.getString(R.string.all_tags);
    }

    static class ViewHolder {
        TextView name;
        ImageView active;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.ui_list_selectable_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.itemText);
            holder.active = (ImageView) convertView.findViewById(R.id.filter_item_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TagMenuAdapterInterface tag = (TagMenuAdapterInterface) getItem(position);
        holder.name.setText(tag.getName());

        // With no active tag the tick sits on the "all tags" row.
        String activeTag = valrerenContext.getTagManager().getActiveTag(((Activity) context).getIntent().getStringExtra("section_type"));
        boolean active = activeTag == null ? tag.getId() == null : activeTag.equals(tag.getId());
        holder.active.setVisibility(active ? View.VISIBLE : View.INVISIBLE);

        return convertView;
    }

    private static class MenuTag implements TagMenuAdapterInterface {
        private String id;
        private String name;

        MenuTag(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
