package com.valreren.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.adapter.SponsorHomeListAdapter;
import com.valreren.app.api.ApiConst;
import com.valreren.app.api.ApiSynCheckEventTask;
import com.valreren.app.event.SynCheckEvent;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Section;
import com.valreren.app.service.Notification;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;
import com.valreren.app.utils.image.asynctask.BitmapCacheTask;
import com.squareup.otto.Subscribe;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Dashboard of the current event: its sections with their pending counts, and the sponsor
 * banners. Once per chosen event it asks the server whether the event has new content.
 */
public class HomeActivity extends ValrerenDrawerActivity {

    public static final String CATEGORY_ID = "com.valreren.app.activity.HomeActivity.CATEGORY_ID";

    private List<Section> sections = new ArrayList<>();
    private DashboardAdapter dashboardAdapter = new DashboardAdapter();
    private Object homeListener = new HomeListener();
    private AppEvent appEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appEvent = valrerenContext.getCurrentAppEvent();
        setTitle(appEvent.name);

        new ImageDownloader().download(appEvent.appLogo, (ImageView) findViewById(R.id.logo), appEvent, valrerenContext.getPhotoManager().getLogoHomeConfig());

        sections.addAll(valrerenContext.getSectionManager().getAllDashBoardSections());
        Collections.sort(sections, new Comparator<Section>() {
            @Override
            public int compare(Section lhs, Section rhs) {
                int left = lhs.position != null ? lhs.position : Integer.MAX_VALUE;
                int right = rhs.position != null ? rhs.position : Integer.MAX_VALUE;
                return left < right ? -1 : (left == right ? 0 : 1);
            }
        });
        GridView dashboard = (GridView) findViewById(R.id.dashboard);
        dashboard.setAdapter(dashboardAdapter);
        dashboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                valrerenContext.getSectionManager().startActivitySection(HomeActivity.this, sections.get(position));
            }
        });

        SponsorHomeListAdapter sponsorHomeListAdapter = new SponsorHomeListAdapter(this);
        sponsorHomeListAdapter.setItems(valrerenContext.getDatabaseManager().getSponsorRepository().getAllForHome(appEvent.id, appEvent.isShowSponsorsOrderedAtHome()));
        HListView sponsors = (HListView) findViewById(R.id.sponsors);
        sponsors.setAdapter(sponsorHomeListAdapter);
        sponsors.setVisibility(sponsorHomeListAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);

        processNotifications(getIntent());
    }

    @Override
    protected void onResume() {
        // The event lists opened from the drawer clear the current event; back here it is this
        // dashboard's event again.
        valrerenContext.setCurrentAppEvent(appEvent);
        super.onResume();
        register(homeListener);
        // The counts may have changed on the screens opened from here.
        dashboardAdapter.notifyDataSetChanged();
        if (valrerenContext.needsCheckForUpdates() && Tools.existConnection(this)) {
            // No listener: the check runs without a progress dialog and its answer comes on the bus.
            managerTask.addTask(new ApiSynCheckEventTask(null, valrerenContext.getCurrentAppEvent()));
            managerTask.launch();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregister(homeListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processNotifications(intent);
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_home;
    }

    /**
     * A pushed notification of the event opens the event's notification list, which then shows it.
     */
    private void processNotifications(Intent intent) {
        Notification notification = Notification.getNotificationFromIntent(intent);
        if (notification.getItemType() == Notification.ITEM_TYPE_NOTIFICATION_INT) {
            Section section = valrerenContext.getDatabaseManager().getSectionRepository().findOneByType("notifications", valrerenContext.getCurrentAppEvent().id);
            if (section != null) {
                Intent notificationsIntent = new Intent(this, NotificationListActivity.class);
                notificationsIntent.putExtra("section_id", section.id);
                notificationsIntent.putExtra("section_type", section.type);
                notification.populateIntent(notificationsIntent);
                startActivity(notificationsIntent);
            }
        }
        Notification.removeExtras(getIntent());
    }

    public class HomeListener {

        @Subscribe
        public void onSynCheckEvent(SynCheckEvent event) {
            if (event.hasUpdate()) {
                UITools.alertUser(HomeActivity.this, getString(R.string.event_update_info), true,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The update screen opens a new dashboard when it is done.
                                startActivity(new Intent(HomeActivity.this, EventUpdateActivity.class));
                                finish();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        },
                        getString(R.string.update_event));
            }
        }
    }

    private class DashboardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sections.size();
        }

        @Override
        public Object getItem(int position) {
            return sections.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.part_dashboard_item, parent, false);
            }
            Section section = sections.get(position);
            AppEvent appEvent = valrerenContext.getCurrentAppEvent();

            ((TextView) convertView.findViewById(R.id.title)).setText(section.name);

            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            icon.setImageDrawable(null);
            if (Section.iconResources.containsKey(section.icon)) {
                icon.setImageResource(Section.iconResources.get(section.icon));
                String color = ColorFaker.dashBoardMenuItemColor();
                if (valrerenContext.getConfigBoolean(ApiConst.MENU_ICON_COLORED) && color != null) {
                    Tools.applyColor(icon, Color.parseColor(color));
                }
            } else if (section.hasIconUrl()) {
                BitmapCacheTask task = new BitmapCacheTask(HomeActivity.this, icon, section.iconUrl, appEvent.id);
                if (!task.isCached()) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

            TextView badge = (TextView) convertView.findViewById(R.id.badge);
            int pending = valrerenContext.getSectionManager().getNbItemsPending(section, appEvent);
            badge.setVisibility(pending > 0 ? View.VISIBLE : View.GONE);
            badge.setText(String.valueOf(pending));
            return convertView;
        }
    }
}
