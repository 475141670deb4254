/*
 * Builds one combined favourites list from five kinds of item, each fetched from its own manager
 * for the current event. Before each fetch, updateList puts a SearchFilter built from textSearch
 * into the shared filters map. The items of each non-empty kind follow a header row. Tag filtering
 * is not supported, and the first contextual-menu item is hidden.
 */
package com.valreren.app.fragment;

import android.view.Menu;
import android.widget.ListAdapter;

import com.valreren.app.R;
import com.valreren.app.adapter.FavouriteListAdapter;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.adapter.header.Header;
import com.valreren.app.filter.Filter;
import com.valreren.app.filter.SearchFilter;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.Exhibitor;
import com.valreren.app.model.Section;
import com.valreren.app.model.Speaker;
import com.valreren.app.model.Sponsor;

import java.util.ArrayList;

/**
 * One list of favourite speakers, agenda items, exhibitors, attendees and sponsors, each group
 * under a header and left out when empty.
 */
public class FavouriteListFragment extends ValrerenListFragment {
    @Override
    protected boolean hasSearch() {
        return true;
    }

    @Override
    protected Filter getQueryFilter(String newText) {
        // Returns null, so onQueryTextChange puts a null query filter; updateList then replaces it
        // with SearchFilter(textSearch) before any query. That filter gets the raw text, not the
        // ASCII-reduced form.
        return null;
    }

    /**
     * Empty: this screen ignores tag ids.
     */
    @Override
    public void initTagFilter(String tagId) {

    }

    @Override
    public void updateList() {
        // Takes the adapter from the list view rather than the baseListAdapter field; both come
        // from the same setAdapter call in the base class.
        BaseListAdapter baseListAdapter= (BaseListAdapter) listView.getAdapter();
        ArrayList list=new ArrayList();

        // Even empty search text gets a SearchFilter here, since this line doesn't check
        // textSearch the way the base class does.
        filters.put(ValrerenListFragment.FILTER_TYPE_QUERY,new SearchFilter(textSearch));
        ArrayList<Speaker> speakers = valrerenContext.getSpeakerManager().getFromFavourites(valrerenContext.getCurrentAppEvent().id,filters);
        if(speakers.size()>0){
            // The header shows the event's "speakers" section name when that section exists, else
            // the localized fallback string.
            Section section=  valrerenContext.getDatabaseManager().getSectionRepository().findOneByType("speakers", valrerenContext.getCurrentAppEvent().id);
            list.add(new Header(section != null ?section.name : getString(R.string.speakers)));
            for(Speaker item:speakers){
                list.add(item);
            }
        }

        // The same query filter is put again before each group's fetch, so every group is matched
        // against the same text.
        filters.put(ValrerenListFragment.FILTER_TYPE_QUERY,new SearchFilter(textSearch));
        ArrayList<AgendaItem> agendaItems = valrerenContext.getAgendaItemManager().getFromFavourites(valrerenContext.getCurrentAppEvent().id,filters);
        if(agendaItems.size()>0){
            // Agenda items take their header from the "agenda" section; addAll below appends them
            // just as the loops do for the other groups.
            Section section=  valrerenContext.getDatabaseManager().getSectionRepository().findOneByType("agenda", valrerenContext.getCurrentAppEvent().id);
            list.add(new Header(section != null ? section.name : getString(R.string.agenda)));
            list.addAll(agendaItems);
        }

        filters.put(ValrerenListFragment.FILTER_TYPE_QUERY,new SearchFilter(textSearch));
        ArrayList<Exhibitor> exhibitors= valrerenContext.getExhibitorManager().getFromFavourites(valrerenContext.getCurrentAppEvent().id,filters);
        if(exhibitors.size()>0){
            // The "exhibitor" type string matches the one ExhibitorDetailFragment reports as its
            // section type.
            Section section=  valrerenContext.getDatabaseManager().getSectionRepository().findOneByType("exhibitor", valrerenContext.getCurrentAppEvent().id);
            list.add(new Header(section != null ? section.name : getString(R.string.exhibitors)));

            for(Exhibitor item:exhibitors){
                list.add(item);
            }
        }

        filters.put(ValrerenListFragment.FILTER_TYPE_QUERY,new SearchFilter(textSearch));
        ArrayList<Attendee> attendees= valrerenContext.getAttendeeManager().getFromFavourites(valrerenContext.getCurrentAppEvent().id,filters);
        if(attendees.size()>0){
            // Attendees are headed by the "attendees" section name or the attendees string.
            Section section=  valrerenContext.getDatabaseManager().getSectionRepository().findOneByType("attendees", valrerenContext.getCurrentAppEvent().id);
            list.add(new Header(section != null ? section.name : getString(R.string.attendees)));

            for(Attendee item:attendees){
                list.add(item);
            }
        }

        filters.put(ValrerenListFragment.FILTER_TYPE_QUERY,new SearchFilter(textSearch));
        ArrayList<Sponsor> sponsors= valrerenContext.getSponsorManager().getFromFavourites(valrerenContext.getCurrentAppEvent().id,filters);
        if(sponsors.size()>0){
            // Sponsors come last, under the "sponsors" section name or the sponsors string.
            Section section=  valrerenContext.getDatabaseManager().getSectionRepository().findOneByType("sponsors", valrerenContext.getCurrentAppEvent().id);
            list.add(new Header(section != null ? section.name : getString(R.string.sponsors)));
            for(Sponsor item:sponsors){
                list.add(item);
            }
        }

        // The group order here sets the display order: speakers, agenda items, exhibitors,
        // attendees, sponsors.
        baseListAdapter.setItems(list);
        // Headers are added only with at least one item, so no favourites gives a count of 0 and
        // the base class's observer shows the empty message.
        baseListAdapter.notifyDataSetChanged();
    }

    @Override
    protected ListAdapter getAdapter() {
        return new FavouriteListAdapter(getActivity());
    }

    @Override
    protected String getNoItemsMessage() {
        // Replaces the section-based empty text with a fixed no-favourites warning.
        return getString(R.string.no_favorites_warning);
    }

    @Override
    protected void configureCABMenu(Menu menu) {
        super.configureCABMenu(menu);
        // After the base setup, hides the first item of the menu inflated from R.menu.cab_menu.
        menu.getItem(0).setVisible(false);
    }
}
