/*
 * Entry screen for editing the user's match items. Two buttons open MatchEditListActivity, one for
 * the search list and one for the offer list, and the event's "match" section icon is loaded. The
 * icon logic matches MatchActivity: a built-in resource first, otherwise a cached or downloaded
 * bitmap, then optional tinting. Unlike MatchActivity, everything is set up once in onCreate, so a
 * changed section icon is not picked up on resume.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.api.ApiConst;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Section;
import com.valreren.app.ui.widget.CustomImageView;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.image.asynctask.BitmapCacheTask;

public class MatchEditActivity extends ValrerenActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_edit);

		setTitle(R.string.match_action_edit);

		Button i_need = (Button) findViewById(R.id.i_need_button);
		Button i_offer = (Button) findViewById(R.id.i_offer_button);

		i_need.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MatchEditActivity.this, MatchEditListActivity.class);
				// true makes MatchEditListActivity load and save the search ids; the offer button
				// below passes false for the offer ids.
				intent.putExtra(MatchEditListActivity.I_SEARCH, true);
				startActivity(intent);
			}
		});

		i_offer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MatchEditActivity.this, MatchEditListActivity.class);
				intent.putExtra(MatchEditListActivity.I_SEARCH, false);
				startActivity(intent);
			}
		});

		CustomImageView matchIcon = (CustomImageView) findViewById(R.id.matchIcon);
		// With no current event the icon view keeps whatever the layout defines.
		AppEvent currentEvent = valrerenContext.getCurrentAppEvent();

		if (currentEvent != null) {
			Section section = valrerenContext.getDatabaseManager().getSectionRepository()
					.findOneByType("match", currentEvent.id);
			if (section != null) {
				// A known icon name maps straight to a drawable resource and is coloured by the
				// view itself.
				if (Section.iconResources.containsKey(section.icon)) {
					matchIcon.setImageResource(Section.iconResources.get(section.icon));
					matchIcon.applyColor();
				} else {
					BitmapCacheTask task = new BitmapCacheTask(this, matchIcon, section.iconUrl, valrerenContext
							.getCurrentAppEvent().id);
					// When the bitmap is not yet cached it is fetched in the background on the
					// thread pool, and the tint rules below are skipped for this pass.
					if (!task.isCached()) {
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						// The cached icon gets info_text_color if it comes from a URL and the
						// section is marked coloured. Otherwise it gets the dashboard menu colour
						// when the config flag is set, except for "icon_type_custom".
						if (section.hasIconUrl()) {
							if (section.hasColored()) {
								Tools.applyColor(matchIcon, getResources().getColor(R.color.info_text_color));
							}
						} else {
							if (valrerenContext.getConfigBoolean(ApiConst.MENU_ICON_COLORED)) {
								if (!section.icon.equals("icon_type_custom")) {
									Tools.applyColor(matchIcon, Color.parseColor(ColorFaker.dashBoardMenuItemColor()));
								}
							}
						}
					}
				}
			}
		}

	}

	@Override
	protected boolean isDisplayHomeAsUpEnabled() {
		return true;
	}

}
