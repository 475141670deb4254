/*
 * Shows the events the user has downloaded and lets them open one, delete one, or go to the screen
 * listing all events. updateList reads the downloaded events from the repository, groups them and
 * refreshes the adapter. An observer on that adapter toggles the empty-state views, and
 * updateDeleteInfo toggles the delete hint. onResume clears the current event, acts on any
 * notification extras in the launching intent, then reloads the list, while onNewIntent only
 * handles the notification of the new intent. The current event in valrerenContext is the state
 * shared with HomeActivity: it is set before HomeActivity opens and cleared on delete and on
 * resume.
 */
package com.valreren.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.adapter.AppEventAdapter;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.filter.Filter;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Section;
import com.valreren.app.service.Notification;
import com.valreren.app.ui.widget.CustomImageView;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class MyEventsActivity extends ValrerenDrawerActivity {

    AppEventAdapter appEventAdapter;
    ListView eventList;
    ViewGroup downloadEventsContainer;
    /**
     * Stays null until the delete-info view is attached in onCreate, so updateDeleteInfo must
     * tolerate null while the first updateList runs.
     */
    ViewGroup deletInfo;
    TextView noAppEventsInfo;
    private CustomImageView noitemImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        eventList = (ListView) findViewById(R.id.events_list);

        noAppEventsInfo = (TextView) findViewById(R.id.no_app_events_info);
        noitemImage = (CustomImageView) findViewById(R.id.no_items_icon);

        appEventAdapter = new AppEventAdapter(this);
        eventList.setAdapter(appEventAdapter);

        // Registered before the first updateList so that the first notifyDataSetChanged already
        // sets the empty-state views.
        appEventAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Any row, including grouping rows the adapter may produce, hides the empty-state
                // message and icon; zero rows show both.
                if (appEventAdapter.getCount() > 0) {
                    noAppEventsInfo.setVisibility(View.GONE);
                    noitemImage.setVisibility(View.GONE);
                } else {
                    noAppEventsInfo.setVisibility(View.VISIBLE);
                    noitemImage.setVisibility(View.VISIBLE);
                }
            }
        });

        // deletInfo is still null here, so the delete hint is not set until updateDeleteInfo runs
        // again at the end of onCreate.
        updateList();

        eventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Object object = adapterView.getItemAtPosition(i);
                if (object instanceof AppEvent) {
                    AppEvent appEvent = (AppEvent) object;
                    // The chosen event becomes current and the update check is reset before
                    // HomeActivity starts. FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity
                    // in the task to the front instead of stacking a new one.
                    valrerenContext.setCurrentAppEvent(appEvent);
                    valrerenContext.resetCheckForUpdates();
                    Intent intent = new Intent(MyEventsActivity.this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        eventList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                Object object = adapterView.getItemAtPosition(i);
                if (object instanceof AppEvent) {
                    final AppEvent appEvent = (AppEvent) object;

                    // The positive button clears the current event, unregisters the event remotely
                    // by id, uninstalls it locally, clears the user's first-open event and then
                    // reloads the list. The negative button does nothing.
                    UITools.alertUser(MyEventsActivity.this, getString(R.string.delete_event),
                            true,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    valrerenContext.setCurrentAppEvent(null);
                                    apiTaskFragment.unRegisterAppEvent(appEvent.id);
                                    valrerenContext.getAppEventManager().uninstallAppEvent(appEvent);
                                    valrerenContext.getUserManager().getUser().clearFirstOpenEvent();
                                    updateList();
                                }
                            },
                            new DialogInterface.OnClickListener()

                            {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            }
                    );
                }
                // Returning true consumes the long press, even on rows that are not events, so the
                // normal item click does not fire as well.
                return true;
            }
        });

        downloadEventsContainer = (ViewGroup) findViewById(R.id.download_events_container);

        // The inflated view has no parent until it is added here, which is why deletInfo is looked
        // up only after this call.
        downloadEventsContainer.addView(renderDeleteInfo());

        deletInfo = (ViewGroup) findViewById(R.id.part_delete_info_container);

        downloadEventsContainer.addView(renderDownloadEventsAction());
        updateDeleteInfo();
    }

    /**
     * Shows the delete hint only while the list has at least one row; for example, an empty list
     * hides it.
     */
    private void updateDeleteInfo() {
        if(deletInfo == null) {
            return;
        }
        if(eventList.getAdapter().getCount() > 0) {
            deletInfo.setVisibility(View.VISIBLE);
        } else {
            deletInfo.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processNotifications(intent);
    }

    /**
     * Acts only on notification-type items. If the event is found and downloaded, it becomes
     * current and HomeActivity opens with the notification extras. If no event is found, or the
     * notification has no event id, the global notification list opens. If the event is found but
     * not downloaded, nothing happens.
     */
    private void processNotifications(Intent intent) {
        Notification notification = Notification.getNotificationFromIntent(intent);
        if (!notification.isEmpty()) {
            AppEvent appEvent = null;
            if (notification.eventId != null) {
                appEvent = (AppEvent) valrerenContext.getDatabaseManager().getAppEventRepository().findOneById(notification.eventId);
            }

            if (notification.getItemType() == Notification.ITEM_TYPE_NOTIFICATION_INT) {

                if (appEvent != null) {
                    if (appEvent.downloaded) {
                        valrerenContext.setCurrentAppEvent(appEvent);

                        Intent intentView = new Intent(this, HomeActivity.class);
                        intentView.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        notification.populateIntent(intentView);

                        startActivity(intentView);
                    }
                } else {
                    Intent intentView;
                    intentView = new Intent(this, GlobalNotificationListActivity.class);
                    intentView.putExtra("section_id", valrerenContext.getSectionManager().getGlobalNotificationsSection().id);

                    notification.populateIntent(intentView);

                    startActivity(intentView);
                }

            }
        }
        // Runs whether or not anything was opened, so the next onResume reads an empty
        // notification from the activity's intent and does not open the same target again.
        Notification.removeExtras(getIntent());
    }

    private View renderDeleteInfo() {
        return getLayoutInflater().inflate(R.layout.part_delete_info, null, false);
    }

    private View renderDownloadEventsAction() {
        View view = getLayoutInflater().inflate(R.layout.part_action_type_1, null, false);
        ImageView image = (ImageView) view.findViewById(R.id.part_action_type_1_image);
        TextView text = (TextView) view.findViewById(R.id.part_action_type_1_text);

        image.setImageResource(R.drawable.ic_icon_download);

        // ColorFaker supplies the icon colour as a string that Color.parseColor turns into a
        // colour int.
        Tools.applyColor(image, Color.parseColor(ColorFaker.default_icon_color()));

        text.setText(R.string.download_events);

        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(MyEventsActivity.this, AllEventsActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * The "FILTER_CUSTOM" entry carries DownloadedFilter, so only downloaded events come back. If
     * the repository returns null, the adapter keeps its previous items, but it is still notified
     * and the delete hint is still refreshed.
     */
    private void updateList() {
        final HashMap<String, Filter> filters = new HashMap<String, Filter>();
        filters.put("FILTER_CUSTOM", new DownloadedFilter());
        ArrayList<AppEvent> appEvents = (ArrayList<AppEvent>) valrerenContext.getDatabaseManager().getAppEventRepository().getAllByFilter(filters);

        if (appEvents != null) {
            appEventAdapter.setItems(valrerenContext.getAppEventManager().groupEvents(appEvents));
        }

        // Triggers the observer registered in onCreate, which updates the empty-state views.
        appEventAdapter.notifyDataSetChanged();

        updateDeleteInfo();
    }

    @Override
    public void onTaskFinished(Integer taskType, Object result, ApiException exception) {

    }

    @Override
    protected Section getFakeSectionActive() {
        return valrerenContext.getSectionManager().getMyEventsSection();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before notifications are handled, so an event set just before opening HomeActivity
        // stays current there and is cleared once this screen is back in front.
        valrerenContext.setCurrentAppEvent(null);
        // Handles the extras of the activity's current intent; this may start another activity.
        processNotifications(getIntent());
        // Reloads so that downloads or removals made on other screens show up when the user
        // returns here.
        updateList();
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_my_events;
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    /**
     * Adds a downloaded = true clause to the repository's query. The Where-only overload adds
     * nothing, and getValue returns null.
     */
    private class DownloadedFilter extends Filter {

        @Override
        public void applyFilter(QueryBuilder queryBuilder, Where where) throws SQLException {
            where.and(where, where.eq("downloaded", true));
        }

        @Override
        public void applyFilter(Where w) throws SQLException {
        }

        @Override
        public String getValue() {
            return null;
        }
    }

}
