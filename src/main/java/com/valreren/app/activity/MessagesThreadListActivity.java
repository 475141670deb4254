/*
 * Lists the user's private message threads from local storage and refreshes them from the server
 * while the screen is visible. onResume registers this activity on the event bus, shows the stored
 * threads at once and, when a connection exists, queues an ApiLoadMessagesThreadTask. The list
 * reloads when a LoadMessagesThreadEvent arrives, and onPause unregisters. A data set observer on
 * the adapter shows an empty-state label and icon, taken from the current section, whenever there
 * are no threads. Tapping a thread opens MessageListActivity with that thread's id.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.adapter.MessageThreadListAdapter;
import com.valreren.app.api.ApiConst;
import com.valreren.app.api.ApiLoadMessagesThreadTask;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.event.LoadMessagesThreadEvent;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.manager.MessageThreadManager;
import com.valreren.app.model.MessageThread;
import com.valreren.app.model.Section;
import com.valreren.app.service.Notification;
import com.valreren.app.ui.widget.CustomImageView;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.image.asynctask.BitmapCacheTask;
import com.squareup.otto.Subscribe;

public class MessagesThreadListActivity extends ValrerenDrawerActivity {

  MessageThreadListAdapter messageThreadListAdapter;
  MessageThreadManager messageThreadManager =
      valrerenContext.getMessageThreadManager();
  ListView messageThreadListView;

  /**
   * Task results are ignored here; the list refreshes through the LoadMessagesThreadEvent
   * subscription instead.
   */
  @Override
  public void onTaskFinished(Integer identifier, Object result, ApiException exception) {

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    messageThreadListView = (ListView) findViewById(R.id.message_thread_list);
    messageThreadListAdapter = new MessageThreadListAdapter(this);

    final TextView noMessagesWarning = (TextView) findViewById(R.id.no_messages_warning);
    final CustomImageView noitemImage = (CustomImageView) findViewById(R.id.no_items_icon);

    // show the section's empty label and icon while there are no threads
    messageThreadListAdapter.registerDataSetObserver(new DataSetObserver() {
      @Override
      public void onChanged() {
        super.onChanged();
        // Runs after each notifyDataSetChanged, so the empty-state views follow every
        // updateMessageThreadList call.
        if (messageThreadListAdapter.getCount() == 0) {
          noMessagesWarning.setVisibility(View.VISIBLE);
          noitemImage.setVisibility(View.VISIBLE);
          // The return value is discarded; the section field is what the following lines read.
          getSection();
          if (section != null) {
            // A null or empty empty_label leaves the layout's default text in place.
            if (section.empty_label != null && section.empty_label.length() > 0) {
              noMessagesWarning.setText(section.empty_label);
            }

            // A known icon key uses a bundled resource. Any other key loads section.iconUrl
            // through BitmapCacheTask, keyed by the current event id.
            if (Section.iconResources.containsKey(section.icon)) {
              noitemImage.setImageResource(Section.iconResources.get(section.icon));
              noitemImage.applyColor();
            } else {
              BitmapCacheTask task = new BitmapCacheTask(getBaseContext(), noitemImage,
                  section.iconUrl,
                  valrerenContext.getCurrentAppEvent().id);
              // A cached icon is tinted with the dashboard colour right away in either of two
              // cases: the section has an icon URL and is marked coloured, or the
              // MENU_ICON_COLORED config flag is on and the icon is not "icon_type_custom". An
              // uncached icon is loaded on the shared thread pool, and this branch applies no
              // tint.
              if (task.isCached()) {
                if (section.hasIconUrl() && section.hasColored()) {
                  Tools.applyColor(noitemImage, Color.parseColor(ColorFaker.dashBoardMenuItemColor()));
                } else if (valrerenContext.getConfigBoolean(ApiConst.MENU_ICON_COLORED) &&
                    !section.icon.equals("icon_type_custom")) {
                  Tools.applyColor(noitemImage, Color.parseColor(ColorFaker.dashBoardMenuItemColor()));
                }
              } else {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
              }
            }
          }
        } else {
          noMessagesWarning.setVisibility(View.GONE);
          noitemImage.setVisibility(View.GONE);
        }
      }
    });
    // The observer is registered before the adapter is attached, so the first notifyDataSetChanged
    // already toggles the empty-state views.
    messageThreadListView.setAdapter(messageThreadListAdapter);

    messageThreadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageThread messageThread = (MessageThread) parent.getItemAtPosition(position);

        Intent intent = new Intent(MessagesThreadListActivity.this, MessageListActivity.class);
        if (getSection() != null) {
          intent.putExtra("section_id", getSection().id);
        }
        intent.putExtra(MessageListActivity.THREAD_ID, messageThread.id);
        startActivity(intent);
      }
    });
    Notification.removeExtras(getIntent());

  }

  @Override
  protected void onResume() {
    super.onResume();
    // Registering before the refresh and load means an event posted by the new task reaches this
    // screen; the matching unregister is in onPause.
    register(this);
    updateMessageThreadList();
    // With no connection, only the locally stored threads are shown.
    if (Tools.existConnection(this)) {
      loadMessagesThread();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    unregister(this);
  }

  private void loadMessagesThread() {
    // The task is queued on managerTask with a null argument and started at once.
    managerTask.addTask(new ApiLoadMessagesThreadTask(null));
    managerTask.launch();
  }

  private void updateMessageThreadList() {
    messageThreadListAdapter.setItems(messageThreadManager.getAllMessageThreads());
    messageThreadListAdapter.notifyDataSetChanged();
  }

  @Subscribe
  public void onLoadMessagesThreadEvent(LoadMessagesThreadEvent event) {
    updateMessageThreadList();
    Tools.debugMessage(getApplicationContext(), "update messages");
  }

  @Override
  protected int getContentViewLayout() {
    return R.layout.activity_messages_thread_list;
  }

  /**
   * Reports the private messages section as the active section for this screen.
   */
  @Override
  protected Section getFakeSectionActive() {
    return valrerenContext.getSectionManager().getPrivateMessagesSection();
  }
}
