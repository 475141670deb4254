/*
 * Shows chat messages from a database cursor, with the user's own messages in a right-hand bubble
 * and others' in a left one. Each row is parsed into a Message. getItemViewType compares the
 * sender's id with the signed-in user's attendee id, newView uses that type to pick the layout and
 * tint the bubble, and bindView fills in time, name, text and sender photo. Because the two types
 * recycle separately, the bubble set in newView stays right when a view is reused for another row.
 * The context must be an Activity.
 */
package com.valreren.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Message;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.Tools;

public class MessageListAdapter extends CursorAdapter {
    static class ViewHolder {
        TextView createdAt;
        TextView name;
        TextView body;
        ImageView photo;
        ImageView image;
    }

    ValrerenContext valrerenContext = ValrerenContext.getInstance();

    LayoutInflater inflater;

    private static final int TYPE_OWN = 0;
    private static final int TYPE_OTHER = 1;

    public MessageListAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        this.inflater = ((Activity) context).getLayoutInflater();
    }

    @Override
    public int getItemViewType(int position) {
        // Builds a Message from the row at that position. The user manager must hold a signed-in
        // user with an attendee, since the chain dereferences both.
        if (getItem(position).getSenderObject().getId().equals(valrerenContext.getUserManager().getUser().getAttendee().getId())) {
            return TYPE_OWN;
        } else {
            return TYPE_OTHER;
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();

        View convertView = null;

        // The framework moves the cursor to the row being created before calling newView, so its
        // position identifies that row.
        int type = getItemViewType(cursor.getPosition());
        if (type == TYPE_OTHER) {
            convertView = inflater.inflate(R.layout.message_list_item_left, null);
        } else {
            convertView = inflater.inflate(R.layout.message_list_item_right, null);
        }

        holder.createdAt = (TextView) convertView.findViewById(R.id.createdAt);
        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.body = (TextView) convertView.findViewById(R.id.body);
        holder.image = (ImageView) convertView.findViewById(R.id.image);
        holder.photo = (ImageView) convertView.findViewById(R.id.photo);

        int bubbleResource = R.drawable.bubble_left;
        int bubbleColor = R.color.bubble_chat_left;
        if (type == TYPE_OWN) {
            bubbleResource = R.drawable.bubble_right;
            bubbleColor = R.color.bubble_chat_right;
        }

        Drawable d = valrerenContext.getContext().getResources().getDrawable(bubbleResource);
        int color = valrerenContext.getContext().getResources().getColor(bubbleColor);
        // MULTIPLY tints the bubble drawable with the colour resource, so one shape serves both
        // sides in their own colours.
        d.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        holder.body.setBackgroundDrawable(d);

        int pad = Tools.dpToPx(context, 5);
        // With pad at 5dp this gives 10dp left and right, 5dp top and 15dp bottom around the text.
        holder.body.setPadding(pad * 2, pad, pad * 2, pad * 3);
        // The attached-image view is hidden when the view is created, and bindView does not change
        // its visibility.
        holder.image.setVisibility(View.GONE);

        convertView.setTag(holder);

        return convertView;
    }

    @Override
    public void bindView(View convertView, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) convertView.getTag();

        Message item = new Message();
        item.parseFromCursor(cursor);

        // createdAt is shown as relative time through the shared pretty-time formatter.
        holder.createdAt.setText(valrerenContext.getPrettyTime().format(item.createdAt));

        holder.name.setText(item.getSenderObject().name);
        holder.body.setText(item.body);

        // sender photo
        if (holder.photo != null) {
            new ImageDownloader().download(item.getSenderObject().getPhotoObject().list, holder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getMessageListConfig());
        }
    }

    @Override
    public Message getItem(int position) {
        // CursorAdapter returns the cursor moved to this position, and a new Message is parsed
        // from it on every call.
        Cursor c = (Cursor) super.getItem(position);

        Message m = new Message();
        m.parseFromCursor(c);

        return m;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, TYPE_OWN and TYPE_OTHER, matching the values getItemViewType returns.
        return 2;
    }
}
