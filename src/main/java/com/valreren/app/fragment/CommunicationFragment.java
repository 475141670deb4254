/*
 * Shows one level of a communications section: the child categories of a parent category, followed
 * by the communications filed under it. The section comes from ARG_SECTION. When ARG_PARENT is
 * absent, the section's first category becomes the parent and the drawer stays enabled; otherwise
 * the host is told to disable it. While resumed, a bus listener swaps the list for search results,
 * or back to the normal items. The host activity must implement CommunicationInterface, which
 * receives item clicks and the drawer flag.
 */
package com.valreren.app.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.CommunicationActivity;
import com.valreren.app.adapter.CommunicationAdapter;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.filter.Filter;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Category;
import com.valreren.app.model.Section;
import com.valreren.app.repository.CategoryRepository;
import com.valreren.app.repository.CommunicationRepository;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.squareup.otto.Subscribe;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class CommunicationFragment extends Fragment {
    public static final String ARG_SECTION = "com.valreren.app.fragment.CommunicationFragment.ARG_SECTION";
    public static final String ARG_PARENT = "com.valreren.app.fragment.CommunicationFragment.ARG_PARENT";
    /**
     * A single instance is kept in this field so the same object is registered and unregistered
     * with the bus.
     */
    Listener listener = new Listener();

    private class Listener {
        @Subscribe
        public void onSearchEvent(CommunicationActivity.SearchEvent event) {
            String searchString = event.getText();
            ArrayList<Object> communicationItems;

            // null, "" and "   " all trim to length 0 and restore getItems(). Any other text
            // searches the whole section in the current event, not just the current parent.
            if(searchString == null || searchString.trim().length() <= 0) {
                // Search is empty, use the normal items
                communicationItems = getItems();
            } else {
                // Search is not empty, lookup in the repository
                communicationItems = (ArrayList) communicationRepository.search(appEvent.id, section, searchString);
            }

            // notifyDataSetChanged fires the observer from onCreateView, which refreshes the
            // empty-list message.
            communicationAdapter.setItems(communicationItems);
            communicationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so each resume registers the
        // listener once.
        ValrerenApplication.bus.register(listener);
    }

    @Override
    public void onPause() {
        super.onPause();
        ValrerenApplication.bus.unregister(listener);
    }

    /**
     * Restricts categories to the section and to the given parent. A null parent matches rows
     * whose parent column is NULL. The QueryBuilder form adds nothing, and getValue returns null.
     */
    private static class SectionFilter extends Filter {
        Section section;
        String parent;

        public SectionFilter(Section section, String parent) {
            this.section = section;
            this.parent = parent;
        }

        @Override
        public void applyFilter(Where where) throws SQLException {
            where.and().eq("sectionId", section.id);
            if(parent != null) {
                where.and().eq("parent", parent);
            } else {
                where.and().isNull("parent");
            }
        }

        @Override
        public void applyFilter(QueryBuilder qb, Where where) throws SQLException {

        }

        @Override
        public String getValue() {
            return null;
        }
    }

    private static final String CATEGORY_SECTION_FILTER = "com.valreren.app.fragment.CommunicationFragment.CATEGORY_SECTION_FILTER";
    private static final String SEARCH_FILTER = "com.valreren.app.fragment.CommunicationFragment.SEARCH_FILTER";

    /**
     * The context and both repositories are fetched when the fragment object is constructed,
     * before any lifecycle call.
     */
    ValrerenContext valrerenContext = ValrerenContext.getInstance();
    TextView noItemsMessage;

    Section section;
    String parent;
    AppEvent appEvent;

    CategoryRepository categoryRepository = valrerenContext.getDatabaseManager().getCategoryRepository();
    CommunicationRepository communicationRepository = valrerenContext.getDatabaseManager().getCommunicationRepository();

    CommunicationAdapter communicationAdapter;
    Boolean disableDrawer = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_communication, container, false);

        appEvent = valrerenContext.getCurrentAppEvent();
        section = (Section) getArguments().getSerializable(ARG_SECTION);
        parent = getArguments().getString(ARG_PARENT);
        if(parent == null) { // On the section root
            // The section root needs at least one category: its id becomes the parent that every
            // later query and the title use.
            Category rootCategory = categoryRepository.findFirstCategory(appEvent.id, section);
            parent = rootCategory.id;
            disableDrawer = false;
        } else {
            disableDrawer = true;
        }

        // Sets the activity title from the parent category.
        setTitle(parent);

        ListView communicationsList = (ListView) layout.findViewById(R.id.communicationsList);
        noItemsMessage = (TextView) layout.findViewById(R.id.no_items_message);

        communicationAdapter = new CommunicationAdapter(getActivity());
        ArrayList<Object> communicationItems = getItems();
        communicationAdapter.setItems(communicationItems);
        // Keeps the empty-list message in sync after later changes. The items set just above come
        // before the observer, so updateNoItemsMessage is also called directly further down.
        communicationAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            @SuppressLint("StringFormatMatches")
            public void onChanged() {
                super.onChanged();
                updateNoItemsMessage();
            }
        });

        communicationsList.setAdapter(communicationAdapter);

        communicationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((CommunicationInterface)getActivity()).onClickItem(parent.getItemAtPosition(position));
            }
        });

        updateNoItemsMessage();

        return layout;
    }

    private ArrayList<Object> getItems() {
        // Puts categories first and communications after them. For example, 2 subcategories and 3
        // communications give 5 rows, with the categories at positions 0 and 1.
        HashMap<String, Filter> filters = new HashMap<>();
        filters.put(CATEGORY_SECTION_FILTER, new SectionFilter(section, parent));

        ArrayList<Object> allItems = (ArrayList) categoryRepository.getAllByFilter(appEvent.id, filters);
        Collection communications = (Collection) communicationRepository.findAllByCategory(parent, section, appEvent);
        allItems.addAll(communications);

        return allItems;
    }

    @SuppressLint("StringFormatMatches")
    private void updateNoItemsMessage() {
        if(communicationAdapter.getCount() > 0) {
            noItemsMessage.setVisibility(View.GONE);
        } else {
            noItemsMessage.setVisibility(View.VISIBLE);
            // no_items_info is formatted with the section name.
            noItemsMessage.setText(String.format(getString(R.string.no_items_info), section.name));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((CommunicationInterface)getActivity()).disableDrawer(disableDrawer);
    }

    private void setTitle(String parent) {
        // The category is looked up by the parent id and its title used directly, so the id must
        // match a stored category.
        Category category = (Category)categoryRepository.findOneById(parent);
        getActivity().setTitle(category.title);
    }

    public interface CommunicationInterface {
        void onClickItem(Object item);
        void disableDrawer(boolean disable);
    }
}
