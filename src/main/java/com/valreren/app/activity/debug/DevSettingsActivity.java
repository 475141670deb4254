/*
 * Debug screen with two lists. A fixed key/value list is built once in onCreate from login state,
 * the API URL, the stored token and event versions. A task list is rebuilt every 2 seconds from
 * the task manager. Buttons open the event update screen, delete the user and token, or delete
 * only the token, each through the shared ValrerenContext. The refresh loop starts when onCreate
 * runs mHandlerTask directly, and stops when onDestroy removes its callback.
 */
package com.valreren.app.activity.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.EventUpdateActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.backgroundtask.manager.task.BaseTask;
import com.valreren.app.manager.UserManager;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.User;
import com.valreren.app.oauth.Token;
import com.valreren.app.utils.Tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DevSettingsActivity extends FragmentActivity {

	ValrerenContext valrerenContext = ValrerenContext.getInstance();
	
	UserManager userManager = valrerenContext.getUserManager();
	
	LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();

	ListView dataListView;

	DataAdapter dataAdapter;
	
	TaskAdapter taskAdapter;

	ListView taskListView;
	
	/**
	 * Created during construction on the activity's thread, so posted refreshes run there and may
	 * touch the list views.
	 */
	Handler mHandler = new Handler();

	/**
	 * Rebuilds the task list every 2 seconds by posting itself again, until onDestroy removes the
	 * callback.
	 */
	Runnable mHandlerTask = new Runnable() {

		@Override
		public void run() {
			updateTasks();
			mHandler.postDelayed(mHandlerTask, 2000);
		}
	};

	
	
	/**
	 * Each tick sets a fresh adapter over the current task list. taskListView must already be
	 * assigned before the first call.
	 */
	private void updateTasks() {
		taskAdapter = new TaskAdapter(this, valrerenContext.getManagerTask().getTasks());
		taskListView.setAdapter(taskAdapter);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dev_settings);
		dataListView = (ListView) findViewById(R.id.data);
		
		initData();
		
		dataAdapter = new DataAdapter(this, data);

        dataListView.setAdapter(dataAdapter);

        // Must come before mHandlerTask.run(), because the first tick uses taskListView.
        taskListView = (ListView) findViewById(R.id.taskListView);

        // Runs the first refresh at once; the runnable then reposts itself.
        mHandlerTask.run();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this removal, the runnable would keep reposting itself after the activity is
		// gone.
		mHandler.removeCallbacks(mHandlerTask);
	}
	
	/**
	 * LinkedHashMap keeps insertion order, so rows appear in the order they are put here. A
	 * repeated key overwrites its row: two events both named "Expo" give one row, showing the
	 * later event's version.
	 */
	private void initData(){
		if(valrerenContext.getApiManager().isUserLogged()){
			User u = valrerenContext.getUserManager().getUser();
			data.put("User logged", u.getAttendee().name);
		}else{
			data.put("User logged", "no user");
		}
		
		data.put("URL",valrerenContext.getAppPref().getApiUrl());

		
		if(valrerenContext.getApiManager().getPreferencesToken() != null){
			Token token = Token.create(valrerenContext.getApiManager().getPreferencesToken());
			// If Token.create returns null, the row shows an empty string.
			String keyApiToken = token != null?token.getAccessToken():"";
			data.put("key api token", keyApiToken);
		}
		
		ArrayList<AppEvent> allEvents = valrerenContext.getAppEventManager().getAllEvents();
		for (AppEvent appEvent : allEvents) {
			// String.format with "%s" turns a null name into the text "null" rather than failing.
			data.put(String.format("%s", appEvent.name), String.format("version: %s", appEvent.version));
		}
		
	}

	/**
	 * Gives list positions to the map's entries through a key array built when the adapter is
	 * created.
	 */
	private class DataAdapter extends BaseAdapter {

		Context context;

		LinkedHashMap<String, String> data;
		
		String[] keys;

		public DataAdapter(Context context, LinkedHashMap<String, String> data) {
			this.context = context;
			this.data = data;
			// The array follows the insertion order, so position 0 is the "User logged" row.
			keys = data.keySet().toArray(new String[data.size()]);
		}

		class Holder {
			public TextView label;
			public TextView value;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public String getItem(int position) {
			return data.get(getKey(position));
		}

		private String getKey(int position) {
			return keys[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			View rowView = convertView;

			// A new row is inflated only when there is no view to recycle. A recycled row reuses
			// the Holder stored in its tag, which avoids repeated findViewById calls.
			if (rowView == null) {
				holder = new Holder();
				rowView = LayoutInflater.from(context).inflate(
						R.layout.part_tab_data_row, parent, false);

				// text views
				holder.label = (TextView) rowView.findViewById(R.id.label);
				holder.value = (TextView) rowView.findViewById(R.id.value);

				rowView.setTag(holder);
			} else {
				holder = (Holder) rowView.getTag();
			}

			// text views
			String key = getKey(position);
			String value = getItem(position);
			holder.label.setText(key);
			holder.value.setText(value);

			return rowView;
		}
	}
	
	/**
	 * Takes a raw list; getView casts each item to BaseTask.
	 */
	private class TaskAdapter extends BaseAdapter {

		Context context;

		ArrayList tasks;

		public TaskAdapter(Context context, ArrayList tasks) {
			this.tasks = tasks;
			this.context = context;
		}

		class Holder {
			public TextView label;
			public TextView value;
		}

		@Override
		public int getCount() {
			return tasks.size();
		}

		@Override
		public Object getItem(int position) {
			return tasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			View rowView = convertView;

			if (rowView == null) {
				holder = new Holder();
				rowView = LayoutInflater.from(context).inflate(
						R.layout.part_tab_data_row, parent, false);

				// text views
				holder.label = (TextView) rowView.findViewById(R.id.label);
				holder.value = (TextView) rowView.findViewById(R.id.value);

				rowView.setTag(holder);
			} else {
				holder = (Holder) rowView.getTag();
			}

			// text views
			BaseTask task = (BaseTask) getItem(position);
			holder.label.setText(task.getId());
			// The value column shows the task's elapsed seconds, then its progress and status in
			// parentheses.
			holder.value.setText(task.currentTimeSeconds().toString() + "s (" + task.getProgress() + ")(" + task.getStatus() + ")");

			return rowView;
		}
	}

	/**
	 * Opens EventUpdateActivity only when a current event is selected; otherwise only a debug
	 * message is shown.
	 */
	public void update(View v){
		if(valrerenContext.getCurrentAppEvent() != null){
			Intent i = new Intent(this, EventUpdateActivity.class);
			startActivity(i);
		}else{
			Tools.debugMessage(this, "tiene que haber un evento seleccionado");
		}
	}
	/**
	 * Removes the stored user and the API token. The data list is not rebuilt, so the "User
	 * logged" row keeps its old value until the screen is created again.
	 */
	public void logout(View v){
		userManager.deleteUser();
		valrerenContext.getApiManager().deleteToken();
		Tools.debugMessage(this, "usuario borrado");
	}
	
	/**
	 * Removes only the token; the stored user stays.
	 */
	public void deleteToken(View v){
		valrerenContext.getApiManager().deleteToken();
		Tools.debugMessage(this, "token borrado");
	}
}
