/*
 * Binds each thread row of the message-thread layout through a ViewHolder, which is created only
 * when no recycled view is given. The recipient name and subject are set on every bind, and the
 * bullet's tint is chosen anew each time from the thread's read flag.
 */
package com.valreren.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.MessageThread;
import com.valreren.app.utils.Tools;

/**
 * Lists private message threads: the other attendee, the subject and a bullet in the unread colour
 * while the thread is unread.
 */
public class MessageThreadListAdapter extends BaseListAdapter {

    public MessageThreadListAdapter(Context context) {
        super(context);
    }

    /**
     * Child views are found once when the row is inflated and reused for recycled rows.
     */
    static class ViewHolder {
        TextView recipient;
        TextView subject;
        ImageView status;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.part_message_thread_list_item, null);
            holder = new ViewHolder();
            holder.recipient = (TextView) convertView.findViewById(R.id.createdBy);
            holder.subject = (TextView) convertView.findViewById(R.id.lastmessage);
            holder.status = (ImageView) convertView.findViewById(R.id.status);
            // Threads are stored without their dates, so the date field stays hidden.
            convertView.findViewById(R.id.lastMessageDate).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MessageThread messageThread = (MessageThread) getItem(position);

        holder.recipient.setText(messageThread.getRecipientObject().name);
        holder.subject.setText(messageThread.subject);
        holder.status.setImageResource(R.drawable.ic_bullet_icon);
        // The null check comes first because unboxing a null Boolean throws; a thread with no read
        // flag is shown as unread.
        if (messageThread.isRead != null && messageThread.isRead) {
            Tools.applyColor(holder.status, context.getResources().getColor(R.color.color_read));
        } else {
            // Each bind sets the tint, so a recycled row never keeps the previous thread's colour.
            Tools.applyColor(holder.status, Color.parseColor(ColorFaker.color_unread()));
        }
        return convertView;
    }
}
