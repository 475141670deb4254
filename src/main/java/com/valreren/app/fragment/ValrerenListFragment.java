/*
 * Base for the app's list screens: it inflates a basic list, installs the subclass's adapter and
 * click handling, and keeps a map of named filters for each subclass's updateList to apply. Search
 * typed in the options menu updates textSearch and the query filter, then calls updateList.
 * onResume reapplies saved search text and the category argument before refreshing. A long press
 * starts a contextual action mode for picking several items and adding them to or removing them
 * from favourites. An observer on the adapter shows a section-specific empty message and icon
 * whenever the list has no items. The host activity must implement OnItemSelectedListener.
 */
package com.valreren.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.adapter.SelectableListAdapterInterface;
import com.valreren.app.api.ApiConst;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.filter.CategoryFilter;
import com.valreren.app.filter.Filter;
import com.valreren.app.fragment.base.ValrerenBaseFragment;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Section;
import com.valreren.app.model.base.IdInterface;
import com.valreren.app.ui.widget.CustomImageView;
import com.valreren.app.utils.FlurryTools;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.image.asynctask.BitmapCacheTask;

import java.util.HashMap;

import net.sf.junidecode.Junidecode;

public abstract class ValrerenListFragment extends ValrerenBaseFragment implements SearchView.OnQueryTextListener {

    /**
     * Keys into the filters map; because each key holds one filter, putting under a key replaces
     * the filter that was there.
     */
    public static final String FILTER_TYPE_QUERY = "FILTER_TYPE_QUERY";
    public static final String FILTER_TYPE_TAG = "FILTER_TYPE_TAG";
    public static final String FILTER_TYPE_DAY = "FILTER_TYPE_DAY";
    public static final String FILTER_TYPE_CATEGORY = "FILTER_TYPE_CATEGORY";
    public static final String FILTER_TYPE_SURVEY_IN_DATE = "FILTER_TYPE_SURVEY_IN_DATE";
    public static final String FILTER_CUSTOM = "FILTER_CUSTOM";
    public static final String SECTION_ID = "SECTION_ID";



    protected ValrerenContext valrerenContext =  ValrerenContext.getInstance();
    protected OnItemSelectedListener listener;
    protected ListView listView;
    /**
     * The adapter actually set on the list view, kept for subclasses and the empty-state observer.
     */
    ListAdapter baseListAdapter;

    protected View tagsContainerView;
    protected View dayContainerView;

    /**
     * Starts empty, so onResume adds no query filter until text has been typed.
     */
    public String textSearch="";
    public HashMap<String,Filter> filters = new HashMap<>();

    MenuItem searchItem;
    SearchView searchView;

    /**
     * Cached by getSection on first successful lookup.
     */
    Section section;

    @SuppressLint("WrongViewCast")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.fragment_list_basic, container, false);
        listView = (ListView)view.findViewById(R.id.valreren_list_basic);
        // getAdapter is called once, here; the adapter it returns lives as long as this view.
        listView.setAdapter(getAdapter());
        listView.setOnItemClickListener(getOnItemClickListener());
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // While the action mode is active, long presses are not consumed.
                if (mActionMode!=null) return false;
                Object listValue = parent.getItemAtPosition(position);
                // Only IdInterface items can be selected, and the press is consumed for them even
                // if the adapter can't select.
                if (listValue instanceof IdInterface) {
                    Adapter listAdapter = parent.getAdapter();
                    if(listAdapter instanceof SelectableListAdapterInterface){
                        SelectableListAdapterInterface adapter = (SelectableListAdapterInterface) listAdapter;
                        // Earlier selections are cleared first, so a new action mode starts with
                        // just the pressed item; mActionMode is set before updateCabTitle, which
                        // does nothing while it is null.
                        adapter.selectItemCabHasMapClear();
                        mActionMode = getActivity().startActionMode(mActionModeCallback);
                        adapter.toggleSelectItemCab((IdInterface) listValue);
                        updateCabTitle();
                        ((BaseAdapter) listAdapter).notifyDataSetChanged();
                    }
                    return true;
                }

                return false;
            }
        });

        baseListAdapter = listView.getAdapter();

        TextView noItemTextMessages = (TextView) view.findViewById(R.id.no_items_message);
        final CustomImageView noitemImage = (CustomImageView) view.findViewById(R.id.no_items_icon);
        // The empty-state observer is registered only if the layout has the message view.
        if (noItemTextMessages != null) {
            baseListAdapter.registerDataSetObserver(new DataSetObserver() {

                @Override
                public void onChanged() {
                    super.onChanged();
                    // Fires on every notifyDataSetChanged; a non-empty list hides the message and
                    // icon.
                    if (baseListAdapter.getCount() > 0) {
                        noItemTextMessages.setVisibility(View.GONE);
                        noitemImage.setVisibility(View.GONE);
                    } else {
                        noItemTextMessages.setVisibility(View.VISIBLE);
                        noitemImage.setVisibility(View.VISIBLE);

                        // Called for its side effect of caching the section in the field read
                        // below.
                        getSection();

                        if(section!=null) {
                            // Built-in icon names map to drawable resources and are tinted at
                            // once; any other icon is loaded from the section's icon URL, keyed by
                            // the current event id or null.
                            if(Section.iconResources.containsKey(section.icon))
                            {
                                noitemImage.setImageResource(Section.iconResources.get(section.icon));
                                noitemImage.applyColor();
                            }
                            else {
                                BitmapCacheTask bitmapCacheTask = new BitmapCacheTask(getActivity(), noitemImage, section.iconUrl, valrerenContext.getCurrentAppEvent() == null ? null : valrerenContext.getCurrentAppEvent().id);
                                // An uncached icon is loaded on the thread-pool executor, and this
                                // branch applies no tint.
                                if (!bitmapCacheTask.isCached())
                                    bitmapCacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                else {
                                    // A cached icon is tinted with the info text color when the
                                    // section has an icon URL and is marked colored; without a URL
                                    // it takes the dashboard color, but only if MENU_ICON_COLORED
                                    // is on and the icon isn't "icon_type_custom".
                                    if (section.hasIconUrl()) {
                                        if (section.hasColored()) Tools.applyColor(noitemImage, getResources().getColor(R.color.info_text_color));
                                    }
                                    else{
                                        if(valrerenContext.getConfigBoolean(ApiConst.MENU_ICON_COLORED) && !section.icon.equals("icon_type_custom")){
                                            Tools.applyColor(noitemImage, Color.parseColor(ColorFaker.dashBoardMenuItemColor()));
                                        }
                                    }
                                }
                            }
                        }

                        // The message is re-set each time the list becomes empty.
                        noItemTextMessages.setText(getNoItemsMessage());
                    }
                }
            });
        }

        // These are looked up in the hosting activity, not in this fragment's view, and can be
        // null if the activity lacks them.
        tagsContainerView = getActivity().findViewById(R.id.active_tag_layout);
        dayContainerView = getActivity().findViewById(R.id.active_day_layout);

        return view;
    }

    @SuppressLint("StringFormatMatches")
    protected String getNoItemsMessage(){
        // Uses the section's empty_label when non-empty, else the no_items_info format with the
        // section name; with no section it returns "".
        Section section=getSection();
        if(section != null){
            String emptyLabel= section.empty_label;
            if(emptyLabel != null && emptyLabel.length() > 0)
                return emptyLabel;
            else
                return String.format(getString(R.string.no_items_info), section.name);
        }
        return "";
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // Attaching to a host that doesn't implement OnItemSelectedListener throws
        // ClassCastException, failing the attach.
        if(activity instanceof OnItemSelectedListener)
            listener = (OnItemSelectedListener) activity;
        else
            throw new ClassCastException(activity.toString() + " must implemenet OnItemSelectedListener");
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // With the drawer open, this returns before adding any item and before the super call.
        if(drawerIsOpen()) return;
        if(hasSearch()) {
            inflater.inflate(R.menu.menu_search, menu);
            searchItem = menu.findItem(R.id.menu_search);
            searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            if (searchView != null) {
                searchView.setOnQueryTextListener(this);
                // Search text and hint are drawn in white on the action bar.
                EditText editText = (EditText) searchView.findViewById(R.id.search_src_text);
                editText.setTextColor(Color.WHITE);
                editText.setHintTextColor(Color.WHITE);
                //setCursorColor
                try {
                    // Sets the cursor drawable through a private TextView field by reflection; any
                    // exception is swallowed, leaving the default cursor.
                    java.lang.reflect.Field mCursorDrawableRes = android.widget.TextView.class.getDeclaredField("mCursorDrawableRes");
                    mCursorDrawableRes.setAccessible(true);
                    mCursorDrawableRes.set(editText, R.drawable.color_cursor_search);
                }catch (Exception e){ }
            }

            // hashSubMenu is false by default; subclasses returning true get the options item made
            // visible and then passed to onCreateOptionsMenuSubmenuCustom.
            if(hashSubMenu()){
                MenuItem menuItemSubmenu= menu.findItem(R.id.options);
                menuItemSubmenu.setVisible(true);
                onCreateOptionsMenuSubmenuCustom(menu, menuItemSubmenu);
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    protected void onCreateOptionsMenuSubmenuCustom(Menu menu, MenuItem menuItemSubmenu){
    }

    protected boolean hashSubMenu() {
        return false;
    }

    protected abstract boolean hasSearch();

    /**
     * Returns false when there is no activity or it is not a ValrerenDrawerActivity.
     */
    private boolean drawerIsOpen() {
        FragmentActivity activity= getActivity();
        if(activity!=null){
            if(activity instanceof ValrerenDrawerActivity){
                return ((ValrerenDrawerActivity) activity).isOpen();
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Search text from an earlier query is reapplied, reduced to ASCII as when typed, because
        // the query filter may have been removed, for example by hideFilters.
        if(!textSearch.isEmpty()){
            filters.put(FILTER_TYPE_QUERY,getQueryFilter(Junidecode.unidecode(textSearch)));
        }

        // A category id in the arguments adds a CategoryFilter; getArguments must be non-null
        // here, and this class never removes that filter.
        String categoryId=getArguments().getString(ARG_CATEGORY_ID,null);
        if(categoryId!=null){
            filters.put(FILTER_TYPE_CATEGORY,new CategoryFilter(categoryId));
        }

        // Runs after both filters are in place, so the first list already reflects them.
        updateList();

        // Logs a page event only when firstTimeFragmentCreated is set; the section must be found,
        // because its fields are read without a check.
        if(firstTimeFragmentCreated){
            Section section=getSection();
            AppEvent appEvent=valrerenContext.getCurrentAppEvent();
            FlurryTools.pageLogEvent(getFlurryName(), FlurryTools.getParams(section.id, section.type, section.name, (appEvent != null) ? appEvent.id : null));
        }
    }

    protected String getFlurryName(){
        // The page event name is the section's type, which subclasses may override.
        return getSection().type;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting only drops keyboard focus; returning false leaves the default SearchView
        // handling in place.
        searchView.clearFocus();
        return false;

    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The raw text is kept, while the filter gets the Junidecode ASCII form, so typing "Café"
        // filters with "Cafe".
        this.textSearch=newText;

        // Clearing the box removes the query filter and drops focus before the list is rebuilt.
        if(newText.isEmpty()) {
            filters.remove(FILTER_TYPE_QUERY);
            searchView.clearFocus();
        }else {
           filters.put(FILTER_TYPE_QUERY, getQueryFilter(Junidecode.unidecode(textSearch)));
        }

        updateList();
        return false;
    }

    protected abstract Filter getQueryFilter(String newText);

    protected abstract ListAdapter getAdapter();

    protected  AdapterView.OnItemClickListener getOnItemClickListener(){
        return  new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without an action mode, a tap goes to the host listener; during one, it toggles
                // that item's selection and refreshes the count title.
                if(mActionMode==null){
                    listener.onItemSelected(parent, view, position, id);
                }else {
                    Object item= parent.getAdapter().getItem(position);
                    Adapter listAdapter = parent.getAdapter();
                    if(item instanceof IdInterface && (listAdapter instanceof SelectableListAdapterInterface)){
                        SelectableListAdapterInterface adapter = (SelectableListAdapterInterface) listAdapter;
                        adapter.toggleSelectItemCab((IdInterface) item);
                        updateCabTitle();
                        ((BaseAdapter)listAdapter).notifyDataSetChanged();
                    }
                }
            }
        };
    }


    /**
     * Each subclass rebuilds its items from the filters map and notifies its adapter.
     */
    public abstract void updateList();

    public abstract void initTagFilter(String tagId);

    public interface OnItemSelectedListener {
        void onItemSelected(AdapterView<?> parent, View view, int position, long id);
        boolean isTagsEnabled();
        boolean isDaysEnabled();

    }

    /**
     * Non-null exactly while the contextual bar is shown; click and long-press handling both
     * branch on it.
     */
    ActionMode mActionMode =null;

    private ActionMode.Callback mActionModeCallback=new ActionMode.Callback() {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            // Each subclass gets the chance to adjust the inflated menu, for example to hide
            // items, through configureCABMenu.
            inflater.inflate(getCabMenuResource(), menu);
            configureCABMenu(menu);

            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // After adding or removing favourites, the selection is cleared, the mode is closed
            // and updateList refreshes the items; finishing also calls onDestroyActionMode, which
            // clears again.
            switch (item.getItemId()) {
                case R.id.action_add_favourite:
                    ((SelectableListAdapterInterface) listView.getAdapter()).addSelectedToFavourite();
                    clear();
                    mode.finish(); // Action picked, so close the CAB
                    updateList();
                    return true;
                case R.id.action_remove_favourite:
                    ((SelectableListAdapterInterface) listView.getAdapter()).removeSelectedToFavourite();
                    clear();
                    mode.finish(); // Action picked, so close the CAB
                    updateList();
                    return true;
                default:
                    return false;
            }
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Resetting this returns taps to normal selection and lets long press start a new
            // mode.
            mActionMode = null;
            clear();
        }

        private void clear(){
            ((SelectableListAdapterInterface) listView.getAdapter()).selectItemCabHasMapClear();
            ((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
            // If the mode is still active, the title becomes "0 items".
            updateCabTitle();
        }
    };

    private int getCabMenuResource() {
        return R.menu.cab_menu;
    }

    protected void configureCABMenu(Menu menu) {

    }

    private void updateCabTitle() {
        if(mActionMode!=null){
            // The title shows the selected count, so three selected items read "3 items".
            mActionMode.setTitle(((SelectableListAdapterInterface) listView.getAdapter()).getCountSelected() + " items");
        }
    }

    protected Section getSection(){
        // Scans all sections for one whose id equals the SECTION_ID argument; if several match,
        // the last one wins, and with no match it stays null and the scan repeats on the next
        // call.
        if(section==null)
            for(Section section:valrerenContext.getSectionManager().getAllSections()){
                if(section.id.equals(getArguments().getString(SECTION_ID))){
                    this.section=section;
                }
            }
        return section ;
    }

    /**
     * Hides the activity's tag and day bars, drops the query filter and rebuilds the options menu;
     * textSearch is kept, so onResume restores the filter.
     */
    protected void hideFilters(){
        tagsContainerView.setVisibility(View.GONE);
        dayContainerView.setVisibility(View.GONE);
        filters.remove(FILTER_TYPE_QUERY);
        getActivity().invalidateOptionsMenu();
    }


    /**
     * Showing the bars again doesn't restore the query filter; only onResume or new typing does.
     */
    protected void showFilters(){
        tagsContainerView.setVisibility(View.VISIBLE);
        dayContainerView.setVisibility(View.VISIBLE);
        getActivity().invalidateOptionsMenu();
    }

    public ListAdapter getBaseListAdapter() {
        return baseListAdapter;
    }
}
