/*
 * Hosts a drill-down of CommunicationFragment levels in one container. onCreate adds the root
 * level, and each tapped Category pushes a child level that gets the same Section plus that
 * category's id. Tapping any other item opens CommunicationDetailActivity. Text typed in the
 * search view is posted on the application bus as SearchEvent objects for subscribers. The back
 * key, and the home button while the drawer is off, pops one level and finishes the activity at
 * the root. downloadDocument remembers the document so that processTaskFinish can open it when the
 * download ends.
 */
package com.valreren.app.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.fragment.CommunicationFragment;
import com.valreren.app.fragment.navigation.NavigationDrawerFragment;
import com.valreren.app.model.Category;
import com.valreren.app.model.Communication;
import com.valreren.app.model.Document;
import com.valreren.app.model.Section;
import com.valreren.app.utils.FileUtils;

public class CommunicationActivity extends ValrerenDrawerActivity implements CommunicationFragment.CommunicationInterface, SearchView.OnQueryTextListener {
    /**
     * Tag given to every CommunicationFragment this activity adds or replaces, so the current
     * level can be found by tag.
     */
    public static final String TAG_COMMUNICATION_FRAGMENT = CommunicationActivity.class.getName() + ".TAG_COMMUNICATION_FRAGMENT";
    /**
     * Name shared by every back stack entry, including the root's.
     */
    private static final String TAG_BACK_STACK = CommunicationActivity.class.getName() + ".TAG_BACK_STACK";
    private SearchView searchView;
    private MenuItem searchItem;

    Document document;

    /**
     * Starts true and becomes false after disableDrawer(true); while it is false, the home button
     * acts as the back key.
     */
    Boolean activeDrawer = true;
    FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (grantedAccess) {
            fm = getFragmentManager();
            // The root is added only while the container is empty, so a fragment that is already
            // in the container is kept and not stacked a second time.
            if (fm.findFragmentById(R.id.fragment) == null) {
                Fragment fragment = new CommunicationFragment();
                Section section = getSection();
                Bundle args = new Bundle();
                args.putSerializable(CommunicationFragment.ARG_SECTION, section);
                fragment.setArguments(args);
                // The root also goes on the back stack, so the stack count is 1 at the top level;
                // onBackPressed depends on this when it compares the count with 1.
                fm.beginTransaction().add(R.id.fragment, fragment, TAG_COMMUNICATION_FRAGMENT).addToBackStack(TAG_BACK_STACK).commit();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        searchItem = menu.findItem(R.id.menu_search);

        // The compat call reads the action view from the menu item; it can be null, so the
        // listener is attached only when a view exists.
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        if (searchView != null) {
            searchView.setOnQueryTextListener(this);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_communications;
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return false;
    }

    @Override
    public void onClickItem(Object object) {
        if (object instanceof Category) {
            Category category = (Category) object;
            Fragment fragment = new CommunicationFragment();
            Section section = getSection();
            Bundle args = new Bundle();
            args.putSerializable(CommunicationFragment.ARG_SECTION, section);
            // The child level gets the tapped category's id as ARG_PARENT, next to the same
            // section the root uses.
            args.putString(CommunicationFragment.ARG_PARENT, category.id);
            fragment.setArguments(args);
            fm.beginTransaction().replace(R.id.fragment, fragment, TAG_COMMUNICATION_FRAGMENT).addToBackStack(TAG_BACK_STACK).commit();
            // With submit set to false the query is cleared without a submit callback, and the
            // view is collapsed before the new level shows.
            searchView.setQuery("", false);
            searchView.onActionViewCollapsed();
        } else {
            // Any object that is not a Category is cast to Communication, so callers must pass one
            // of these two types.
            Intent intent = new Intent(this, CommunicationDetailActivity.class);
            intent.putExtra(CommunicationDetailActivity.COMMUNICATION, (Communication) object);
            startActivity(intent);

        }
    }

    @Override
    public void disableDrawer(boolean disable) {
        // The flags are changed only when an action bar exists; without one, activeDrawer is left
        // as it was too.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (disable) {
                // Disabling shows a back arrow. Enabling only swaps the indicator back to the
                // drawer icon and does not reset the home flags.
                actionBar.setDisplayHomeAsUpEnabled(disable);
                actionBar.setDisplayShowHomeEnabled(disable);
                actionBar.setHomeAsUpIndicator(R.drawable.baseline_arrow_back_white_24);
            } else {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_drawer);
            }
            activeDrawer = !disable;
        }
    }


    private NavigationDrawerFragment getNavigationFragment() {
        return mNavigationDrawerFragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While the drawer is disabled, home goes through onBackPressed so it pops a level;
        // otherwise the base class handles it.
        if (!activeDrawer && item.getItemId() == android.R.id.home) {
            CommunicationActivity.this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {

        // A count above 1 means a child level is showing. At count 1 only the root entry is left,
        // and popping it would empty the container, so the activity finishes instead.
        if (fm.getBackStackEntryCount() > 1) {
            searchView.setQuery("", false);
            searchView.onActionViewCollapsed();
            fm.popBackStack();
        } else {
            finish();
        }

    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves a submit to the SearchView's default handling; filtering happens
        // on every text change instead.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Posts one event per text change. Returning true marks the change as handled.
        ValrerenApplication.bus.post(new SearchEvent(query));
        return true;
    }


    /**
     * As a non-static inner class, each SearchEvent keeps a reference to the activity that created
     * it.
     */
    public class SearchEvent {
        String text;

        public SearchEvent(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }



    /**
     * The document goes into a field because the completion callback gets only the task id and the
     * result, and it needs the document to open the file.
     */
    public void downloadDocument(Document document) {
        this.document = document;
        getApiTaskFragment().downloadDocument(document.url, document.getSuffix(), null);
    }


    @Override
    protected void processTaskFinish(Integer taskId, Object result) {
        // Task ids other than the download case are ignored.
        switch (taskId) {
            // document download finished
            case 2:
                FileUtils.starActivityFromDocument(this, document);
                break;
        }
    }
}
