/*
 * Shows the logged-in user's attendee documents as rows, each with a title and a download icon
 * tinted in the theme UI color. updateList reads the attendee from the user manager and hands its
 * documents to the adapter that getAdapter creates. hasSearch returning false keeps getQueryFilter
 * from being used, and initTagFilter does nothing.
 */
package com.valreren.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.filter.Filter;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.AttendeeDocument;
import com.valreren.app.utils.Tools;

import java.util.ArrayList;

/**
 * The logged-in attendee's own documents, as they came with the profile; they are not stored in
 * the database, so there is no search and no tag filter.
 */
public class AttendeeDocumentListFragment extends ValrerenListFragment {

    @Override
    protected boolean hasSearch() {
        return false;
    }

    /**
     * Never asked for, because the list has no search box.
     */
    @Override
    protected Filter getQueryFilter(String query) {
        return null;
    }

    @Override
    public void updateList() {
        // The cast relies on the list holding a BaseListAdapter, which is what getAdapter
        // supplies.
        BaseListAdapter adapter = (BaseListAdapter) listView.getAdapter();
        Attendee attendee = valrerenContext.getUserManager().getUser().getAttendee();
        // With no attendee the adapter gets an empty list, so rows shown before are cleared rather
        // than left on screen.
        adapter.setItems(attendee != null ? attendee.documents : new ArrayList<AttendeeDocument>());
        adapter.notifyDataSetChanged();
    }

    /**
     * Left empty, so a tag id passed here has no effect on the rows.
     */
    @Override
    public void initTagFilter(String tagId) {
    }

    @Override
    protected ListAdapter getAdapter() {
        return new AttendeeDocumentListAdapter(getActivity());
    }

    static class AttendeeDocumentListAdapter extends BaseListAdapter {

        AttendeeDocumentListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The hidden subtitle and the tinted download icon are the same for every row, so
                // they are set only when a row view is first inflated. Recycled views keep that
                // setup, and only the title is set again below.
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.part_detail_list_item_type_1, null);
                convertView.findViewById(R.id.subtitle).setVisibility(View.GONE);
                ImageView icon = (ImageView) convertView.findViewById(R.id.image);
                icon.setImageResource(R.drawable.ic_document_download);
                Tools.applyColor(icon, Color.parseColor(ColorFaker.get_theme_ui_color()));
            }
            ((TextView) convertView.findViewById(R.id.title)).setText(((AttendeeDocument) getItem(position)).name);
            return convertView;
        }
    }
}
