/*
 * Renders a mixed list of Category entries and Communication entries with a single row layout. A
 * category row shows only its title and the first container. A communication row shows its title,
 * a subtitle when one is non-blank, and a download button when its file id resolves to a stored
 * Document. Tapping that button passes the document to the hosting CommunicationActivity, which
 * performs the download.
 */
package com.valreren.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.CommunicationActivity;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Category;
import com.valreren.app.model.Communication;
import com.valreren.app.model.Document;

public class CommunicationAdapter extends BaseListAdapter {

    LayoutInflater inflater;

    public CommunicationAdapter(Context context) {
        super(context);
        // LayoutInflater.from accepts any Context, so unlike casting, this works with a
        // non-Activity context.
        inflater = LayoutInflater.from(context);
    }

    static private class ViewHolder {
        public TextView title;
        public TextView subtitle;
        public View container1;
        public View container2;
        public View button;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing parent with attachToRoot false keeps the row root's layout parameters from
            // XML without adding the row to the list twice.
            convertView = inflater.inflate(R.layout.list_item_comunication, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.container1 = convertView.findViewById(R.id.container_1);
            holder.container2 = convertView.findViewById(R.id.container_2);
            holder.button = convertView.findViewById(R.id.button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Object object = getItem(position);
        // Any item that is not a Category is cast to Communication, so any other type in the list
        // throws ClassCastException.
        if(object instanceof Category) {
            Category category = (Category) object;

            holder.title.setText(category.title);
            // Visibility is set on both branches because a recycled row may come from the other
            // item kind.
            holder.subtitle.setVisibility(View.GONE);

            holder.container1.setVisibility(View.VISIBLE);
            holder.button.setVisibility(View.GONE);

        } else {
            Communication communication = (Communication) object;

            holder.title.setText(communication.title);

            // Null, empty or whitespace-only subtitles are all hidden.
            if (communication.subtitle != null && communication.subtitle.trim().length() > 0) {
                holder.subtitle.setText(communication.subtitle);
                holder.subtitle.setVisibility(View.VISIBLE);
            } else {
                holder.subtitle.setVisibility(View.GONE);
            }

            holder.container1.setVisibility(View.GONE);
            if (communication.hasFile()) {
                // The file id is resolved against the local document repository on every bind; an
                // unknown id hides the button.
                Document document = (Document) ValrerenContext.getInstance().getDatabaseManager().getDocumentRepository().findOneById(communication.file);
                if (document != null) {
                    holder.button.setVisibility(View.VISIBLE);
                    holder.button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((CommunicationActivity)context).downloadDocument(document);
                        }
                    });
                } else {
                    holder.button.setVisibility(View.GONE);
                }
            } else {
                holder.button.setVisibility(View.GONE);
            }
        }

        return convertView;

    }
}
