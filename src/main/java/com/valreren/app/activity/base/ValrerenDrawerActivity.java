/*
 * Builds each drawer screen: the shared drawer layout with the subclass layout inflated into
 * content_frame, one NavigationDrawerFragment, and a drawer that either opens from the home button
 * or stays locked closed. The section from getSection titles the screen and decides access. A
 * section marked not public needs a logged user; anyone else is sent to LoginActivity with the
 * section id and this screen finishes. Home and back act on an open drawer first, then fall
 * through to ValrerenActionBarActivity's back navigation.
 */
package com.valreren.app.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.valreren.app.R;
import com.valreren.app.activity.LoginActivity;
import com.valreren.app.fragment.navigation.NavigationDrawerFragment;
import com.valreren.app.model.Section;

/**
 * Screen with the navigation drawer of sections around the subclass layout. Private sections need
 * a logged user; without one the screen hands over to LoginActivity, which comes back to the
 * section afterwards ("from_section").
 */
public abstract class ValrerenDrawerActivity extends ValrerenActionBarActivity {

    /**
     * Intent extra read with default true; getDetailIntent in the list screens sets it false for
     * the details they open.
     */
    public static final String ACTIVE_DRAWER = "com.valreren.app.activity.base.ValrerenDrawerActivity,ACTIVE_DRAWER";

    protected boolean grantedAccess;
    protected NavigationDrawerFragment mNavigationDrawerFragment;
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: content_frame and drawer_layout exist only once activity_drawer is
        // inflated, and subclasses look up their views after super.onCreate.
        setContentView(R.layout.activity_drawer);
        getLayoutInflater().inflate(getContentViewLayout(), (ViewGroup) findViewById(R.id.content_frame), true);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores the drawer fragment, so a new one is
        // added only when none is found.
        mNavigationDrawerFragment = (NavigationDrawerFragment) fm.findFragmentById(R.id.navigation_drawer);
        if (mNavigationDrawerFragment == null) {
            mNavigationDrawerFragment = new NavigationDrawerFragment();
            fm.beginTransaction().add(R.id.navigation_drawer, mNavigationDrawerFragment).commit();
        }

        ActionBar actionBar = getSupportActionBar();
        if (isActiveDrawer()) {
            drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerOpened(View drawerView) {
                    // Rebuilds the action-bar menu so it can follow the drawer's open state.
                    invalidateOptionsMenu();
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    invalidateOptionsMenu();
                }
            });
            if (actionBar != null) {
                // Replaces the back arrow set by the base onCreate with the drawer icon; the home
                // button then toggles the drawer in onOptionsItemSelected.
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_drawer);
            }
        } else {
            // Locked closed, the drawer cannot be swiped open, and the home button keeps the base
            // behaviour of going back.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        if (getSection() != null) {
            setTitle(getSection().name);
        }
        grantedAccess = hasAccess();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again here, as a subclass may change its section's visibility in onCreate.
        grantedAccess = hasAccess();
        if (!grantedAccess) {
            Intent intent = new Intent(this, LoginActivity.class);
            // getSection() is not null here, because hasAccess returns true for a null section.
            intent.putExtra("from_section", getSection().id);
            startActivity(intent);
            // Finishing removes the screen, so back from the login does not land on a section the
            // user may not see.
            finish();
        }
    }

    private boolean hasAccess() {
        Section section = getSection();
        // A null isPublic counts as public. For example, isPublic false with no logged user gives
        // false, and the same section after login gives true.
        return section == null || section.isPublic == null || section.isPublic
                || valrerenContext.getApiManager().isUserLogged();
    }

    protected abstract int getContentViewLayout();

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    /**
     * Drawer usable on this screen; screens opened from a list or a detail get a back arrow
     * instead.
     */
    public boolean isActiveDrawer() {
        return getIntent().getBooleanExtra(ACTIVE_DRAWER, true);
    }

    public boolean isOpen() {
        // drawerLayout is null until onCreate sets the layout, and isOpen is false then.
        return drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isActiveDrawer()) {
            if (isOpen()) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer instead of leaving the screen.
        if (isOpen()) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
