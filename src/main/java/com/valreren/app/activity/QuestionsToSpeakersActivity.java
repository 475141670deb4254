/*
 * Lists the current event's agenda items whose question window is open at this moment, grouped by
 * day, with a search box that narrows the list as the user types. updateList rebuilds the shared
 * filter map, queries the agenda repository, keeps the items whose window contains the current
 * time, and installs a new adapter every time. When nothing remains, it shows an empty-state
 * message and the section's icon, either a bundled resource or an image loaded from the section's
 * URL, tinted according to the section and app config. Tapping an item opens
 * AgendaQuestionsActivity for that item.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.adapter.AgendaListAdapter;
import com.valreren.app.api.ApiConst;
import com.valreren.app.filter.Filter;
import com.valreren.app.filter.QuestionsToSpeakerFilter;
import com.valreren.app.filter.SearchFilter;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.Section;
import com.valreren.app.ui.widget.CustomImageView;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.image.asynctask.BitmapCacheTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class QuestionsToSpeakersActivity extends ValrerenDrawerActivity implements SearchView.OnQueryTextListener {

    /**
     * Persists across updateList calls; the questions filter is re-put each time and
     * "search_query" is added or removed to follow searchText.
     */
    HashMap<String, Filter> filters = new HashMap<String, Filter>();
    ListView listView;
    /**
     * Null means no search filter; it is set only by onQueryTextChange.
     */
    String searchText;
    TextView noItemsMessage;
    CustomImageView noitemImage;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // If the menu item has no SearchView, no listener is attached and the list stays
        // unsearchable.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        if (searchView != null) {
            searchView.setOnQueryTextListener(this);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects the current event to have an "agenda" section, whose isPublic flag is copied
        // onto this screen's section.
        Section agendaSection = valrerenContext.getDatabaseManager().getSectionRepository().findOneByType("agenda", valrerenContext.getCurrentAppEvent().id);
        this.getSection().isPublic = agendaSection.isPublic;

        setTitle(this.getSection().name);


        listView = (ListView) findViewById(R.id.list);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Object object = adapterView.getAdapter().getItem(i);
                if (object instanceof AgendaItem) {
                    AgendaItem item = (AgendaItem) object;
                    Intent intent = new Intent(QuestionsToSpeakersActivity.this, AgendaQuestionsActivity.class);
                    // The AgendaItem object itself travels as an extra; the incoming section_id is
                    // forwarded unchanged.
                    intent.putExtra(AgendaQuestionsActivity.ARG_AGENDA_ITEM, item);
                    intent.putExtra("section_id", getIntent().getStringExtra("section_id"));
                    startActivity(intent);

                }
            }
        });

        noItemsMessage = (TextView) findViewById(R.id.no_items_message);
        noitemImage = (CustomImageView) findViewById(R.id.no_items_icon);
        // Default empty message built from the section name; updateList replaces it with the
        // section's empty_label when one is set.
        noItemsMessage.setText(String.format(getString(R.string.no_items_info), getSection().name));
        updateList();
    }

    private void updateList() {
        filters.put("active_questions_to_speakers", new QuestionsToSpeakerFilter());
        if (searchText != null) {
            filters.put("search_query", new SearchFilter(searchText));
        } else {
            filters.remove("search_query");
        }
        ArrayList<AgendaItem> agendaItemsUnfiltered = valrerenContext.getDatabaseManager().getAgendaRepository().getAllByFilter(valrerenContext.getCurrentAppEvent().id, filters);
        ArrayList<AgendaItem> agendaItems = new ArrayList<AgendaItem>();
        // keep only items whose question period is currently open
        for (AgendaItem agendaItem : agendaItemsUnfiltered) {
            // Both bounds are strict. For a window from 10:00 to 11:00, an item is kept at 10:30
            // but dropped at exactly 10:00 or 11:00.
            if (agendaItem.questionsDateFrom.compareTo(new Date()) < 0 && agendaItem.questionsDateTo.compareTo(new Date()) > 0) {
                agendaItems.add(agendaItem);
            }
        }
        List items = valrerenContext.getAgendaItemManager().groupInDays(agendaItems);
        // A fresh adapter is built and set on every call instead of updating the old one.
        AgendaListAdapter adapter = new AgendaListAdapter(this, null, true);
        adapter.setItems(items);
        listView.setAdapter(adapter);
        if (items.size() > 0) {
            noItemsMessage.setVisibility(View.GONE);
            noitemImage.setVisibility(View.GONE);
        } else {
            noItemsMessage.setVisibility(View.VISIBLE);
            noitemImage.setVisibility(View.VISIBLE);
            getSection();
            if (this.section != null) {
                // A bundled icon is used when the section's icon key is in iconResources;
                // otherwise the icon comes from iconUrl through BitmapCacheTask.
                if (Section.iconResources.containsKey(this.section.icon)) {
                    noitemImage.setImageResource(Section.iconResources.get(this.section.icon));
                    noitemImage.applyColor();
                } else {
                    BitmapCacheTask task = new BitmapCacheTask(this, noitemImage, this.section.iconUrl, valrerenContext.getCurrentAppEvent().id);
                    // If the image is not cached, it is loaded on the thread-pool executor. If it
                    // is cached, it is tinted with the dashboard colour, either when the section
                    // has an icon URL and is marked coloured, or when the app config enables
                    // coloured menu icons and the icon is not "icon_type_custom".
                    if (!task.isCached()) {
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        if (this.section.hasIconUrl() && this.section.hasColored()) {
                            Tools.applyColor(noitemImage, Color.parseColor(ColorFaker.dashBoardMenuItemColor()));
                        } else if (valrerenContext.getConfigBoolean(ApiConst.MENU_ICON_COLORED) && ! this.section.icon.equals("icon_type_custom")) {
                            Tools.applyColor(noitemImage, Color.parseColor(ColorFaker.dashBoardMenuItemColor()));
                        }
                    }
                }
                // A non-empty empty_label overrides the default message; null or "" keeps it.
                if (this.section.empty_label != null && this.section.empty_label.length() > 0) {
                    noItemsMessage.setText(this.section.empty_label);
                }
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit handling to the SearchView; filtering already happens on
        // every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Blank or whitespace-only text clears the search; for example, "  " sets searchText to
        // null, so updateList removes the "search_query" filter.
        if (s != null && s.trim().length() > 0) {
            this.searchText = s;
        } else {
            this.searchText = null;
        }
        updateList();
        return false;
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_questions_to_speakers;
    }

}
