package com.valreren.app.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.adapter.header.Header;
import com.valreren.app.api.ApiConst;
import com.valreren.app.api.AppsTask;
import com.valreren.app.api.DeviceAppsTask;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskFragmentListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.model.App;
import com.valreren.app.model.AppEvent;
import com.valreren.app.repository.AppRepository;
import com.valreren.app.service.Notification;
import com.valreren.app.utils.Tools;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The container's apps, refreshed from the server on each visit and grouped as in progress,
 * coming, finished and the user's own; an app opens in AppDetailActivity. A push for an app
 * (multi-app builds) opens that app's detail.
 */
public class AppListActivity extends FragmentActivity implements ApiTaskFragmentListener {

    protected static final String TAG_TASK_FRAGMENT = "task_fragment";
    private ValrerenContext valrerenContext;
    private ApiTaskFragment apiTaskFragment;
    private AppListAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        valrerenContext = ValrerenContext.getInstance();
        FragmentManager fm = getSupportFragmentManager();
        apiTaskFragment = (ApiTaskFragment) fm.findFragmentByTag(TAG_TASK_FRAGMENT);
        if (apiTaskFragment == null) {
            apiTaskFragment = new ApiTaskFragment();
            // The list refreshes in the background, without a progress dialog.
            apiTaskFragment.setShowDialog(false);
            fm.beginTransaction().add(apiTaskFragment, TAG_TASK_FRAGMENT).commit();
        }
        setContentView(R.layout.activity_app_list);

        adapter = new AppListAdapter();
        ListView appsList = (ListView) findViewById(R.id.apps_list);
        appsList.setAdapter(adapter);
        appsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof App) {
                    openAppDetail(((App) item).id);
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back here from an opened app: the list is the container's.
        valrerenContext.codeOfTheDeathGlobalModeTrue();
        processNotifications();
        updateList();
        if (Tools.existConnection(this)) {
            valrerenContext.getManagerTask().addTask(new AppsTask(apiTaskFragment, valrerenContext.getConfigString(ApiConst.CONFIG_API_URL)));
            valrerenContext.getManagerTask().launch();
        }
    }

    /**
     * Bound from the layout.
     */
    public void search(View view) {
        startActivity(new Intent(this, AppSearchActivity.class));
    }

    private void openAppDetail(String appId) {
        Intent intent = new Intent(this, AppDetailActivity.class);
        intent.putExtra("id", appId);
        // A push that opened the list goes on with it, so opening the app leads to what it names.
        Notification.getNotificationFromIntent(getIntent()).populateIntent(intent);
        startActivity(intent);
    }

    private void processNotifications() {
        Notification notification = Notification.getNotificationFromIntent(getIntent());
        if (notification.appId != null && valrerenContext.getDatabaseManager().getAppRepository().findOneById(notification.appId) != null) {
            openAppDetail(notification.appId);
        }
        Notification.removeExtras(getIntent());
    }

    private void updateList() {
        AppRepository appRepository = valrerenContext.getDatabaseManager().getAppRepository();
        List<Object> items = new ArrayList<>();
        addGroup(items, R.string.in_progress, appRepository.findCurrentApps());
        addGroup(items, R.string.coming, appRepository.findCommingApps());
        addGroup(items, R.string.finished, appRepository.findFinishedApps());
        addGroup(items, R.string.my_apps, appRepository.findMyApps());
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * A group's header is shown only when the group has apps.
     */
    private void addGroup(List<Object> items, int title, Cursor cursor) {
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            items.add(new Header(getString(title)));
            do {
                items.add(App.getAppFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    @Override
    public void onTaskFinished(Integer code, Object result, ApiException error) {
        // app list refreshed
        if (code == 40 && error == null) {
            updateList();
            // The server learns which apps this device holds.
            valrerenContext.getManagerTask().addTask(new DeviceAppsTask(null));
            valrerenContext.getManagerTask().launch();
        }
    }

    @Override
    public ApiTaskFragment getApiTaskFragment() {
        return apiTaskFragment;
    }

    private class AppListAdapter extends BaseListAdapter {

        AppListAdapter() {
            super(AppListActivity.this);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position) instanceof Header ? 0 : 1;
        }

        @Override
        public boolean isEnabled(int position) {
            return !(getItem(position) instanceof Header);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object item = getItem(position);
            if (item instanceof Header) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.list_item_day_header, parent, false);
                }
                ((TextView) convertView.findViewById(R.id.title)).setText(((Header) item).getTitle());
                return convertView;
            }
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.part_detail_list_item_type_7, parent, false);
            }
            App app = (App) item;
            ((TextView) convertView.findViewById(R.id.name)).setText(app.title);
            TextView dates = (TextView) convertView.findViewById(R.id.dates);
            AppEvent event = valrerenContext.getDatabaseManager().getAppEventRepository().findOneByAppId(app.id);
            dates.setText(event == null ? "" : DateHelper.formatDate2(context, event.dateFrom, "dd/MM/yyyy", event.timezone) + " - "
                    + DateHelper.formatDate2(context, event.dateTo, "dd/MM/yyyy", event.timezone));
            Picasso.get().load(app.icon).fit().into((ImageView) convertView.findViewById(R.id.icon));
            return convertView;
        }
    }
}
