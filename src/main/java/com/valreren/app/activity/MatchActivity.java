/*
 * Shows the match screen for the current user: one container when the user has matches, another
 * when there are none. The "need" and "offer" rows open MatchListActivity, and the empty state's
 * button opens MyAccountActivity. After that, the icon of the event's "match" section is loaded.
 * All of this runs in onResume rather than onCreate, so visibility and listeners are rebuilt every
 * time the screen returns to the foreground.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.api.ApiConst;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Section;
import com.valreren.app.ui.widget.CustomImageView;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.image.asynctask.BitmapCacheTask;

public class MatchActivity extends ValrerenDrawerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// grantedAccess comes from the base class; when it is false the whole refresh is skipped
		// and the layout stays as inflated.
		if (grantedAccess) {
			View no_matches_container = findViewById(R.id.no_matches_container);
			View matches_container = findViewById(R.id.matches_container);

			// Exactly one of the two containers is made visible, so switching branches on a later
			// resume hides the other one.
			if (valrerenContext.getUserManager().getUser().hasMatches()) {
				no_matches_container.setVisibility(View.GONE);
				matches_container.setVisibility(View.VISIBLE);

				View list_matches_i_need = findViewById(R.id.list_matches_i_need);
				View list_matches_i_offer = findViewById(R.id.list_matches_i_offer);

				list_matches_i_need.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MatchActivity.this, MatchListActivity.class);
						// The "need" row passes I_OFFER false, so MatchListActivity builds its
						// list from the user's search ids and filters other attendees by their
						// offers.
						intent.putExtra(MatchListActivity.I_OFFER, false);
						// The extra key is a literal string, so it must match whatever key the
						// receiving activity reads.
						intent.putExtra("section_id", getSection().id);
						startActivity(intent);
					}
				});

				list_matches_i_offer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MatchActivity.this, MatchListActivity.class);
						intent.putExtra(MatchListActivity.I_OFFER, true);
						intent.putExtra("section_id", getSection().id);
						startActivity(intent);
					}
				});
			} else {
				matches_container.setVisibility(View.GONE);
				no_matches_container.setVisibility(View.VISIBLE);

				Button edit_matches = (Button) findViewById(R.id.edit_matches);

				edit_matches.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MatchActivity.this, MyAccountActivity.class);
						startActivity(intent);
					}
				});
			}
			CustomImageView matchIcon = (CustomImageView) findViewById(R.id.matchIcon);
			AppEvent currentEvent = valrerenContext.getCurrentAppEvent();

			if (currentEvent != null) {
				Section section = valrerenContext.getDatabaseManager().getSectionRepository()
						.findOneByType("match", currentEvent.id);
				if (section != null) {
					// A built-in drawable registered for the section's icon name always wins; only
					// otherwise is the remote icon fetched through BitmapCacheTask, keyed by
					// iconUrl and event id.
					if (Section.iconResources.containsKey(section.icon)) {
						matchIcon.setImageResource(Section.iconResources.get(section.icon));
						matchIcon.applyColor();
					} else {
						BitmapCacheTask task = new BitmapCacheTask(this, matchIcon, section.iconUrl,
								valrerenContext.getCurrentAppEvent().id);
						// On a cache miss the task runs on the shared thread pool and none of the
						// tinting below is applied here; tinting only happens when isCached()
						// already reports true.
						if (!task.isCached()) {
							task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							// A remote icon is tinted with info_text_color only when the section
							// asks for colouring. Without an icon URL, the colour comes from
							// ColorFaker, and only when the MENU_ICON_COLORED config flag is on
							// and the icon is not "icon_type_custom".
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
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_match;
	}

}
