/*
 * Shows notifications in a list split into an unread section followed by a read section, each
 * introduced by a header row. setItems rebuilds the adapter's items: it asks the notification
 * manager for each entry's read state, then places Header objects in front of each group.
 * getItemViewType tells header rows from notification rows by checking whether the item is a
 * Header. getView uses that type to pick and recycle one of two row layouts, and colours each
 * notification's status bullet by its read flag.
 */
package com.valreren.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.adapter.header.Header;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.model.Notification;
import com.valreren.app.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class NotificationListAdapter extends BaseListAdapter {
	LayoutInflater inflater;
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_NOTIFICATION = 1;

	public NotificationListAdapter(Context context) {
		super(context);
		// The context must be an Activity, because the inflater is taken from it; any other
		// Context fails this cast.
		inflater = ((Activity) context).getLayoutInflater();
	}

	public void setItems(List<?> items) {
		this.groupNotifications(items);
	}

	/**
	 * Every element must be a Notification or the cast below fails. Input order is kept inside
	 * each group, with unread first. For example, two unread and one read notification give five
	 * rows: unread header, the two unread, read header, the read one. A group with no entries gets
	 * no header, so an empty input gives an empty list.
	 */
	private void groupNotifications(List<?> items) {
		List<Object> notificationItems = new ArrayList<Object>();

		List<Object> readNotifications = new ArrayList<Object>();
		List<Object> unReadNotifications = new ArrayList<Object>();
		for (Object object : items) {
			Notification n = (Notification) object;
			// The read state is written back onto the notification so getView can colour it later
			// without asking the manager again.
			n.isRead = valrerenContext.getNotificationManager().isRead(n);
			if (n.isRead) {
				readNotifications.add(object);
			} else {
				unReadNotifications.add(object);
			}
		}

		if (unReadNotifications.size() > 0) {
			notificationItems.add(new Header(context.getString(R.string.unread)));
			for (Object notification : unReadNotifications) {
				notificationItems.add(notification);
			}
		}
		
		if (readNotifications.size() > 0) {
			notificationItems.add(new Header(context.getString(R.string.read)));
			for (Object notification : readNotifications) {
				notificationItems.add(notification);
			}
		}

		items = notificationItems;
		this.items = notificationItems;
	}

	static class ViewHolder {
		ImageView status;
		TextView title;
		TextView date;
		TextView header;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ListView only hands back a recycled row of the same view type, so a header holder never
		// has to fill notification fields and vice versa.
		int type = getItemViewType(position);
		System.out.println("getView " + position + " " + convertView + " type = " + type);

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case TYPE_HEADER:
				convertView = inflater.inflate(R.layout.list_item_notification_header, null);
				holder.header = (TextView) convertView.findViewById(R.id.title);
				holder.header.setBackgroundColor(Color.parseColor(ColorFaker.list_header_notification_background()));
				break;

			case TYPE_NOTIFICATION:
				convertView = inflater.inflate(R.layout.part_message_thread_list_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.createdBy);
				holder.date = (TextView) convertView.findViewById(R.id.lastmessage);
				holder.status = (ImageView) convertView.findViewById(R.id.status);
				// The date is shown in the lastmessage text view, so the separate date view of
				// this shared layout is hidden.
				convertView.findViewById(R.id.lastMessageDate).setVisibility(View.GONE);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (type != TYPE_HEADER) {
			Notification notification = (Notification) getItem(position);
			holder.title.setText(notification.title);
			holder.date.setText(DateHelper.formatDate(context, notification.dateSend, "MMMM dd, y kk:mm", false));
			
			if (notification.isRead) {
				holder.status.setImageResource(R.drawable.ic_bullet_icon);
				Tools.applyColor(holder.status, context.getResources().getColor(R.color.color_read));
			} else {
				holder.status.setImageResource(R.drawable.ic_bullet_icon);
				Tools.applyColor(holder.status, Color.parseColor(ColorFaker.color_unread()));
			}
		} else {
			holder.header.setText(((Header) getItem(position)).getTitle());
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Yields one of the two types counted by getViewTypeCount; the list relies on that count
		// to keep separate recycle pools for headers and notifications.
		return getItem(position) instanceof Header ? TYPE_HEADER : TYPE_NOTIFICATION;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
}
