/*
 * Lists the generic items of the current event, narrowed by the base class's filters map, which
 * holds one filter per filter type. A search query becomes a SearchFilter. updateList chooses the
 * tag filter from the section. A section with no tags gets GenericItemFilter, which keeps only
 * items with no tag link. A section with tags uses its active tag if one is set, or else all of
 * its tags. Each call rebuilds the tag filter before reloading the adapter.
 */
package com.valreren.app.fragment;

import android.widget.ListAdapter;

import com.valreren.app.activity.GenericItemListActivity;
import com.valreren.app.adapter.GenericItemListAdapter;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.filter.Filter;
import com.valreren.app.filter.SearchFilter;
import com.valreren.app.filter.Tag2Filter;
import com.valreren.app.model.Section;
import com.valreren.app.repository.Tag2EntityInterface;
import com.valreren.app.repository.Tag2GenericItemRepository;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;

public class GenericItemListFragment extends ValrerenListFragment {

    @Override
    protected Filter getQueryFilter(String query) {
        return new SearchFilter(query);
    }

    @Override
    public void initTagFilter(String tagId) {
        // Replaces any earlier tag filter with one for this single tag id over the generic-item
        // tag links.
        filters.put(FILTER_TYPE_TAG, new Tag2Filter(valrerenContext.getDatabaseManager().getTag2GenericItemRepository(), tagId));
    }

    @Override
    public void updateList() {
        GenericItemListActivity genericItemListActivity = (GenericItemListActivity) getActivity();
        BaseListAdapter baseListAdapter = (BaseListAdapter) listView.getAdapter();

        // The section_type extra is the key under which the tag manager keeps the active tag for
        // this kind of section.
        String type = getActivity().getIntent().getStringExtra("section_type");
        Section section = genericItemListActivity.getSection();
        // With no tags on the section, the list shows only untagged items; with tags, it shows
        // items carrying the active tag or, if none is active, any of the section's tags.
        if (section.getTagsObject().size() == 0) {
            filters.put(FILTER_TYPE_TAG,
                    new GenericItemFilter(
                            valrerenContext.getDatabaseManager().getTag2GenericItemRepository()));
        } else {
            String tag = valrerenContext.getTagManager().getActiveTag(type);
            if (tag != null) {
                filters.put(FILTER_TYPE_TAG,
                        new Tag2Filter(
                                valrerenContext.getDatabaseManager().getTag2GenericItemRepository(),
                                tag));
            } else {
                ArrayList<String> tags = section.getTagsObject();
                filters.put(FILTER_TYPE_TAG,
                        new Tag2Filter(
                                valrerenContext.getDatabaseManager().getTag2GenericItemRepository(),
                                tags));
            }
        }
        // Items come from the current event, with every filter in the map applied, and the adapter
        // is notified so the list redraws.
        baseListAdapter.setItems(
                valrerenContext.getDatabaseManager()
                        .getGenericItemRepository()
                        .getAllByFilter(
                                valrerenContext
                                        .getCurrentAppEvent().id,
                                filters));
        baseListAdapter.notifyDataSetChanged();
    }

    @Override
    protected ListAdapter getAdapter() {
        GenericItemListAdapter adapter = new GenericItemListAdapter(getActivity());
        return adapter;
    }

    @Override
    protected boolean hasSearch() {
        return true;
    }

    /**
     * Holds the tag-link repository and, in applyFilter(Where), reads every link of the current
     * event each time it is applied.
     */
    private class GenericItemFilter extends Filter {
        private Tag2GenericItemRepository repository;

        GenericItemFilter(Tag2GenericItemRepository repository) {
            this.repository = repository;
        }

        @Override
        public void applyFilter(Where where) throws SQLException {
            // Example: links for items a and b add AND _id NOT IN (a, b), so only items with no
            // tag link remain.
            ArrayList list =
                    (ArrayList) repository.getAll(valrerenContext.getCurrentAppEvent().id);
            where.and().notIn("_id", idsFromList(list));
        }

        @Override
        public void applyFilter(QueryBuilder qb, Where where) throws SQLException {}

        @Override
        public String getValue() {
            return null;
        }

        /**
         * Yields one id per link, in the list's order; an item with several tags appears once for
         * each tag.
         */
        private ArrayList<String> idsFromList(ArrayList<Tag2EntityInterface> list) {
            ArrayList<String> ids = new ArrayList<>();
            for (Tag2EntityInterface item : list) {
                ids.add(item.getItemId());
            }
            return ids;
        }
    }
}
