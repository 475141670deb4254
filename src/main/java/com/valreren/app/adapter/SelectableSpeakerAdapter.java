/*
 * Backs a speaker picker in which one row is highlighted as the current choice. When more than one
 * speaker is given, an entry with no id is put first to stand for all speakers. getView draws that
 * entry with a group icon and fixed text, and draws other rows with the speaker's name and
 * downloaded photo. setCurrentPosition moves the highlight, and getSpeakerById maps a stored
 * speaker id back to its row position.
 */
package com.valreren.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Speaker;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.Tools;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class SelectableSpeakerAdapter extends BaseAdapter {
	private final Activity activity;
	private final ArrayList<Speaker> speakers;
	ValrerenContext valrerenContext = ValrerenContext.getInstance();

	public SelectableSpeakerAdapter(Activity activity, ArrayList<Speaker> speakers) {
		// With a single speaker no default entry is added, so position 0 is that speaker. The
		// entry is inserted into the caller's own list, not into a copy.
		if (speakers.size() > 1) {
			// Entry without id that stands for "all speakers"
			Speaker defaultSpeaker = new Speaker() {
				
			};
			speakers.add(0, defaultSpeaker);
		}
		this.speakers = speakers;
		this.activity = activity;

	}

	@Override
	public int getCount() {
		return speakers.size();
	}

	@Override
	public Object getItem(int position) {
		return speakers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		public TextView nameTextView;
		public RoundedImageView imageView;
	}

	/**
	 * Position of the highlighted row; it starts at 0, which is the default entry when one exists.
	 * The setter only stores the value and does not redraw the list.
	 */
	private int currentPosition = 0;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Speaker mySpeaker = (Speaker) getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.selectable_speaker_item, null);

			viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
			
			viewHolder.imageView = (RoundedImageView) convertView.findViewById(R.id.imageView);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (currentPosition == position) {
			viewHolder.nameTextView.setTextColor(activity.getResources().getColor(R.color.stroke_color));
		} else {
			viewHolder.nameTextView.setTextColor(activity.getResources().getColor(R.color.final_color_4));
		}
		// A null id marks the default entry added in the constructor.
		if (mySpeaker.id == null) {
			viewHolder.nameTextView.setText(R.string.to_all_speakers);
			viewHolder.imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_user_group));
			// Only the group icon of the selected default row is tinted; real speakers' photos
			// come from the downloader with the speaker list config.
			if (currentPosition == position) {
				Tools.applyColor(viewHolder.imageView, activity.getResources().getColor(R.color.stroke_color));
			}
		} else {

			viewHolder.nameTextView.setText(mySpeaker.name);
			new ImageDownloader().download(mySpeaker.getPhotoObject().list, viewHolder.imageView, valrerenContext.getCurrentAppEvent(),
					valrerenContext.getPhotoManager().getSpeakerListConfig(R.color.stroke_color));
		}
		viewHolder.imageView.setBorderColor(activity.getResources().getColor(R.color.stroke_color));
		return convertView;
	}

	public void setCurrentPosition(int position) {
		this.currentPosition = position;
	}

	/**
	 * Entries with a null id are skipped, so the default entry never matches. An unknown or null
	 * id falls back to 0, which is the default entry when there are several speakers. Example: for
	 * the list [all, A, B], B's id gives 2.
	 */
	public int getSpeakerById(String selectedSpeakerId) {
		int index = 0;
		for (Speaker speaker : speakers) {
			if (speaker.id != null && speaker.id.equals(selectedSpeakerId)) {
				return index;
			}
			index++;
		}
		
		return 0;
	}
}
