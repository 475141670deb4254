/*
 * Builds the drawer list and renders each entry with theme colors, an icon and a pending-count
 * badge. The list is the section manager's sections plus login-dependent entries, sorted by
 * position. updateSections replaces the sections field and refreshes the adapter. The adapter and
 * the tap handler both index into that same field, so they must only change it through that
 * refresh. A tap closes the drawer when the activity has one, then hands the chosen section to the
 * section manager to start.
 */
package com.valreren.app.fragment.navigation;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.manager.SectionManager;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Section;
import com.valreren.app.utils.image.asynctask.BitmapCacheTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Drawer menu: the sections of the current event and the app's own entries (login or account,
 * event lists, messages…), ordered by position, with the pending count of each. A tap starts the
 * section's screen.
 */
public class NavigationDrawerFragment extends Fragment {

    private ValrerenContext valrerenContext = ValrerenContext.getInstance();
    private List<Section> sections = new ArrayList<>();
    private SectionsAdapter adapter = new SectionsAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // Theme colors are optional; a null value keeps the layout's own color.
        String background = ColorFaker.theme_menu_background_color();
        if (background != null) {
            listView.setBackgroundColor(Color.parseColor(background));
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer layout is looked up in the host activity on each tap. Activities
                // without one still start the section.
                DrawerLayout drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                }
                valrerenContext.getSectionManager().startActivitySection(getActivity(), sections.get(position));
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on each resume: login state and pending counts change while away.
        updateSections();
    }

    public void updateSections() {
        SectionManager sectionManager = valrerenContext.getSectionManager();
        // The sections are copied, so adding the login or account entry never changes the
        // collection the manager returned.
        sections = new ArrayList<>(sectionManager.getAllSections());
        // A logged-in user gets only the account entry. Others get login, plus register when an
        // app is loaded and it allows registration.
        if (valrerenContext.getApiManager().isUserLogged()) {
            sections.add(sectionManager.getMyAccountSection());
        } else {
            sections.add(sectionManager.getLoginSection());
            if (valrerenContext.getApp() != null && valrerenContext.getApp().allowUserRegistration) {
                sections.add(sectionManager.getRegisterSection());
            }
        }
        Collections.sort(sections, new Comparator<Section>() {
            @Override
            public int compare(Section lhs, Section rhs) {
                // Sections with no position sort last. For example, positions 2, null, 1 become 1,
                // 2, null. Collections.sort is stable, so unpositioned entries keep their
                // insertion order. The explicit comparison avoids the overflow that subtracting
                // Integer.MAX_VALUE could cause.
                int left = lhs.position != null ? lhs.position : Integer.MAX_VALUE;
                int right = rhs.position != null ? rhs.position : Integer.MAX_VALUE;
                return left < right ? -1 : (left == right ? 0 : 1);
            }
        });
        adapter.notifyDataSetChanged();
    }

    private class SectionsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sections.size();
        }

        @Override
        public Object getItem(int position) {
            return sections.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.part_navigation_drawer_item, parent, false);
            }
            Section section = sections.get(position);
            AppEvent appEvent = valrerenContext.getCurrentAppEvent();

            TextView title = (TextView) convertView.findViewById(R.id.title);
            title.setText(section.name);
            String textColor = ColorFaker.theme_menu_text_color();
            if (textColor != null) {
                title.setTextColor(Color.parseColor(textColor));
            }

            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            // The row may be recycled from another section. Clearing first keeps it from showing
            // the old icon while no built-in or cached icon applies.
            icon.setImageDrawable(null);
            // A built-in icon for the key wins over a url. The url icon is cached per event id, or
            // null with no event open, and its task is only executed when isCached reports false.
            if (Section.iconResources.containsKey(section.icon)) {
                icon.setImageResource(Section.iconResources.get(section.icon));
            } else if (section.iconUrl != null) {
                BitmapCacheTask task = new BitmapCacheTask(getActivity(), icon, section.iconUrl, appEvent != null ? appEvent.id : null);
                if (!task.isCached()) {
                    // THREAD_POOL_EXECUTOR lets several row icons load in parallel instead of
                    // queuing on AsyncTask's serial default executor.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

            TextView badge = (TextView) convertView.findViewById(R.id.badge);
            // The badge is hidden at zero, but its text is still set. A recycled row therefore
            // never carries another section's count.
            int pending = valrerenContext.getSectionManager().getNbItemsPending(section, appEvent);
            badge.setVisibility(pending > 0 ? View.VISIBLE : View.GONE);
            String badgeColor = ColorFaker.PartDrawermenuItemBarBadgeBackgroundColor();
            if (badgeColor != null) {
                badge.setBackgroundColor(Color.parseColor(badgeColor));
            }
            badge.setText(String.valueOf(pending));
            return convertView;
        }
    }
}
