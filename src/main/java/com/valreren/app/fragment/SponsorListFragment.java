/*
 * Lists the current event's sponsors grouped under headers. updateList puts each sponsor in a
 * bucket by its first tag, keeping tags in the order they are first seen. It then flattens the
 * buckets into one mixed list of header strings and Sponsor objects for the adapter. Untagged
 * sponsors come last, behind an empty-string header only when some sponsor had a tag.
 */
package com.valreren.app.fragment;

import android.widget.ListAdapter;

import com.valreren.app.adapter.SponsorListAdapter;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.filter.Filter;
import com.valreren.app.filter.SearchFilter;
import com.valreren.app.model.Sponsor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SponsorListFragment extends ValrerenListFragment {

    @Override
    protected Filter getQueryFilter(String query) {
        return new SearchFilter(query);
    }

    @Override
    public void updateList() {
        BaseListAdapter adapter = (BaseListAdapter) listView.getAdapter();
        List<Sponsor> sponsorList = (List<Sponsor>) valrerenContext.getDatabaseManager().getSponsorRepository().getAllByFilter(valrerenContext.getCurrentAppEvent().id, filters);
        List<Object> list = new LinkedList();
        //Lista ordenada de tags, para mantener un mismo orden siempre.
        Map<String, ArrayList<Sponsor>> tagsDict = new LinkedHashMap();
        List<Sponsor> untagged = new LinkedList();
        //Si existe almenos un tag
        boolean hasATag = false;
        for (Sponsor sponsor:sponsorList) {
            if(sponsor.getTagsObject()!=null&&sponsor.getTagsObject().size()>0) {
                hasATag = true;
                // Only the first tag counts, so a sponsor with several tags still appears once.
                String tag = sponsor.getTagsObject().get(0);
                ArrayList<Sponsor> sponsors = tagsDict.containsKey(tag)?tagsDict.get(tag):new ArrayList<Sponsor>();
                sponsors.add(sponsor);
                tagsDict.put(tag, sponsors);
            } else {
                untagged.add(sponsor);
            }
        }

        // Example: A[gold], B[], C[silver], D[gold] gives gold, A, D, silver, C, then "", B.
        for (Map.Entry<String, ArrayList<Sponsor>> entry: tagsDict.entrySet()){
            list.add(entry
                    .getKey());
            for (Sponsor sponsor:entry.getValue())
                list.add(sponsor);
        }
        // The blank header separates the untagged sponsors only when a tagged group sits above
        // them; with no tags at all, the list is just sponsors.
        if(hasATag&& untagged.size()>0)
            list.add("");
        for (Sponsor sponsor: untagged)
            list.add(sponsor);
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected ListAdapter getAdapter() {
        return new SponsorListAdapter(getActivity());
    }

    @Override
    protected boolean hasSearch() {
        return true;
    }

    @Override
    public void initTagFilter(String tag) {}
}
