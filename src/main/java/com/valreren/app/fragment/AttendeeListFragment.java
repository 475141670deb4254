/*
 * Lists the attendees of the current event, with a search box and a sort submenu. The submenu
 * picks the name mode, the company mode, or the logged-in mode when the app flag allows it. The
 * chosen mode lives in filterType. It is read from the arguments in onCreateView, restored from
 * saved state, and copied into the AttendeTagFilter stored under FILTER_TYPE_TAG in the inherited
 * filters map. updateList rebuilds the cursor from the attendee-event repository using those
 * filters and filterType. The filter's joins add the optional tag and the login or company
 * condition.
 */
package com.valreren.app.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.valreren.app.R;
import com.valreren.app.adapter.AttendeeListAdapter;
import com.valreren.app.filter.Filter;
import com.valreren.app.filter.SearchFilter;
import com.valreren.app.model.Tag;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class AttendeeListFragment extends ValrerenListFragment {
	
	/**
	 * Mode values kept in filterType and in the bundles. 0, the name mode, is the default
	 * everywhere a value is missing.
	 */
	public static final int ATTENDEE_LIST_FILTER_TYPE_NAME=0;
	public static final int ATTENDEE_LIST_FILTER_TYPE_COMPANY=1;
	public static final int ATTENDEE_LIST_FILTER_TYPE_LOGIN=2;
	
	Integer filterType = AttendeeListFragment.ATTENDEE_LIST_FILTER_TYPE_NAME;

	/**
	 * The same key is used for fragment arguments, for saved state, and by AttendeeDetailFragment
	 * when it reopens the list.
	 */
	public static final String FILTER_TYPE ="com.valreren.app.fragment.AttendeeListFragment.FILTER_TYPE";
	Cursor cursor;
	Tag tag;
	

    MenuItem byNameItem, byCompanyItem, loggedInItem;
	
    /**
     * Works only through the QueryBuilder form of applyFilter; the Where form does nothing. type
     * must be set before a query runs, and both initTagFilter and updateList call setType before
     * storing the filter.
     */
    public class AttendeTagFilter extends Filter {
    	
		public void setType(Integer type) {
			this.type=type;
		}

		Tag tag; //A null tag means no filtering
    	Integer type;
    	
		public AttendeTagFilter(Tag tag) {
    		super();
    		this.tag = tag;
    	}

		@Override
		public String getValue() {
			return tag.getName();
		}

		@Override
		public void applyFilter(QueryBuilder qb, Where where)
				throws SQLException {
			
			// Builds an attendee subquery. With a tag, it left-joins the tag-attendee rows whose
			// tag_id matches, adds the mode's condition, then left-joins the whole subquery into
			// the outer query.
			Dao attendeeDao = valrerenContext.getDatabaseManager().getAttendeeRepository().getDao();
			Dao tagAttendeDao = valrerenContext.getDatabaseManager().getTagAttendeeRepository().getDao();
			
			QueryBuilder userTagsQb= attendeeDao.queryBuilder();
			QueryBuilder othersQb = tagAttendeDao.queryBuilder();
			
			if(tag!=null){
				othersQb.where().eq("tag_id", tag.getId());
				userTagsQb.leftJoin(othersQb);
			}

			// Only the login and company modes add a condition. The name mode adds none, so it
			// restricts nothing here.
			if(type==AttendeeListFragment.ATTENDEE_LIST_FILTER_TYPE_LOGIN)
				userTagsQb.where().eq("hasLogged", true);
			
			if(type!=null && type==AttendeeListFragment.ATTENDEE_LIST_FILTER_TYPE_COMPANY){
				userTagsQb.where().isNotNull("company");
			}
			
			qb.leftJoin(userTagsQb);
		}

		@Override
		public void applyFilter(Where where) throws SQLException {
			// NO-OP
			
		}
    }


	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
        // getArguments() must be non-null. A missing key falls back to the name mode.
        filterType = getArguments().getInt(FILTER_TYPE, AttendeeListFragment.ATTENDEE_LIST_FILTER_TYPE_NAME);

        return view;
        
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so the mode survives recreation. onViewStateRestored runs after onCreateView, so a
		// saved value overrides the argument value.
		outState.putInt(FILTER_TYPE, filterType);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
        if(savedInstanceState!=null)
        	filterType =savedInstanceState.getInt(FILTER_TYPE);
	}


	
	@Override
	
	protected void onCreateOptionsMenuSubmenuCustom(Menu menu, MenuItem SubMenuItem) {
		SubMenuItem.setIcon(R.drawable.ic_action_sort);
		byNameItem = SubMenuItem.getSubMenu().add(R.string.atttende_order_menu_alphabetical);
        byCompanyItem = SubMenuItem.getSubMenu().add(R.string.atttende_order_menu_by_company);
		// loggedInItem exists only when show_logged_filter_in_attendee is set. Every use of
		// loggedInItem checks the same flag, so the flag must not change while the menu is alive.
		if (valrerenContext.getApp().show_logged_filter_in_attendee) {
			loggedInItem = SubMenuItem.getSubMenu().add(R.string.attendee_filter_by_logged_in);
		}
        // Marks the current choice before the listeners are attached; byNameItem and byCompanyItem
        // must already exist, because updateSelectedItemMenu uses them.
        updateSelectedItemMenu();
		if (valrerenContext.getApp().show_logged_filter_in_attendee) {
			loggedInItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// Each of the three listeners does the same steps in this order: set the mode,
					// push it into the stored filter, move the active icon, and reload the list.
					// The cast assumes an AttendeTagFilter is already stored under
					// FILTER_TYPE_TAG.
					filterType = AttendeeListFragment.ATTENDEE_LIST_FILTER_TYPE_LOGIN;
					((AttendeTagFilter) filters.get(FILTER_TYPE_TAG)).setType(filterType);
					updateSelectedItemMenu();
					updateList();
					return true;
				}
			});
		}
        byCompanyItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
            	filterType =AttendeeListFragment.ATTENDEE_LIST_FILTER_TYPE_COMPANY;
                ((AttendeTagFilter)filters.get(FILTER_TYPE_TAG)).setType(filterType);
                updateSelectedItemMenu();
                updateList();
			return true;
            }
        });
        byNameItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
				filterType =AttendeeListFragment.ATTENDEE_LIST_FILTER_TYPE_NAME;
                ((AttendeTagFilter)filters.get(FILTER_TYPE_TAG)).setType(filterType);
                updateSelectedItemMenu();
                updateList();
			return true;
            }
        });
		
		
		// The base submenu setup runs after the custom items and listeners are added.
		super.onCreateOptionsMenuSubmenuCustom(menu, SubMenuItem);
	}
	
	private void updateSelectedItemMenu(){
		// Exactly one of the shown items gets the active icon and the others are cleared. Any
		// other value leaves all icons unchanged.
		switch (filterType) {
		case AttendeeListFragment.ATTENDEE_LIST_FILTER_TYPE_NAME:
	        byNameItem.setIcon(R.drawable.ic_tag_active);
	        byCompanyItem.setIcon(null);
			if (valrerenContext.getApp().show_logged_filter_in_attendee) {
				loggedInItem.setIcon(null);
			}
			break;

		case AttendeeListFragment.ATTENDEE_LIST_FILTER_TYPE_COMPANY:
			byCompanyItem.setIcon(R.drawable.ic_tag_active);
			byNameItem.setIcon(null);
			if (valrerenContext.getApp().show_logged_filter_in_attendee) {
				loggedInItem.setIcon(null);
			}
			break;
			
		case AttendeeListFragment.ATTENDEE_LIST_FILTER_TYPE_LOGIN:
			if (valrerenContext.getApp().show_logged_filter_in_attendee) {
				loggedInItem.setIcon(R.drawable.ic_tag_active);
			}
			byNameItem.setIcon(null);
			byCompanyItem.setIcon(null);
			break;

		default:
			break;
		}
	}
	
	
	@Override
	protected ListAdapter getAdapter() {		
		// The adapter is created with flags 0. updateList later gives it its cursors.
		return new AttendeeListAdapter(
                getActivity(),
                cursor,
                0);
	}

	@Override
	public void initTagFilter(String tagId) {
		// The looked-up tag replaces any earlier filter under FILTER_TYPE_TAG, carrying the
		// current mode.
		tag = (Tag) valrerenContext.getDatabaseManager().getTagRepository().findOneById(tagId);
		
		AttendeTagFilter attendeTagFilter = new AttendeTagFilter(tag);  
		attendeTagFilter.setType(filterType);
		filters.put(FILTER_TYPE_TAG, attendeTagFilter);
	}
	
	@Override
	public void updateList() {

		
		
		// When no tag was chosen, a filter with a null tag still carries the mode, so the login
		// and company conditions apply without a tag join.
		if(!filters.containsKey(FILTER_TYPE_TAG)){
			AttendeTagFilter attendeTagFilter = new AttendeTagFilter(null);
			attendeTagFilter.setType(filterType);
			filters.put(FILTER_TYPE_TAG, attendeTagFilter);
		} else {
			((AttendeTagFilter) filters.get(FILTER_TYPE_TAG)).setType(filterType);
		}

		AttendeeListAdapter adapter =(AttendeeListAdapter) baseListAdapter;
		// The old cursor is dropped and the list invalidated before the new query runs. The
		// two-argument changeCursor also passes filterType to AttendeeListAdapter.
		adapter.changeCursor(null);
		adapter.notifyDataSetInvalidated();

		
		adapter.changeCursor(valrerenContext.getDatabaseManager().getAttendeeEventRepository().getAllByFilterCursor(valrerenContext.getCurrentAppEvent().id, filters, filterType), filterType);
		
	}

	@Override
	protected Filter getQueryFilter(String query) {
		// Each search query is wrapped in a new SearchFilter.
		return new SearchFilter(query);

	}

	@Override
	protected boolean hasSearch() {
		// Returns true, which asks the base fragment for its search box.
		return true;
	}

	public int getFilterType() {
		return filterType;
	}

	@Override
	protected boolean hashSubMenu() {
		return true;
	}
	
	
	
}
