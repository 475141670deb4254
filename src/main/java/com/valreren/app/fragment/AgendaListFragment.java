/*
 * Lists the agenda items of the current app event, grouped by day, and switches between the full
 * agenda and a "my agenda" view that queries with MyAgendaFilter alone. The showMyAgenda flag is
 * the shared state. It chooses the filter set in updateList, whether search is offered, the
 * empty-list message and which bottom button is highlighted. renderAgendaButtons, called from
 * onCreateView, builds the two buttons whose clicks call showMyAgenda or hideMyAgenda; each
 * restyles the buttons, shows or hides filters and reloads the list. The flag is saved and
 * restored with the instance state, and onResume reapplies it, so the buttons must already exist
 * by then.
 */
package com.valreren.app.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.adapter.AgendaListAdapter;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.api.ApiConst;
import com.valreren.app.data.DatableComparator;
import com.valreren.app.filter.Filter;
import com.valreren.app.filter.MyAgendaFilter;
import com.valreren.app.filter.SearchFilter;
import com.valreren.app.filter.Tag2Filter;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class AgendaListFragment extends ValrerenListFragment {

    /**
     * Bundle key under which the current mode is saved and restored.
     */
    private static final String SHOW_MY_AGENDA = "com.valreren.app.fragment.AgendaListFragment.SHOW_MY_AGENDA";
    ViewGroup bottomActions;
    View buttonAgenda;
    View buttonMyAgenda;
    Boolean showMyAgenda = false;

    @Override
    protected boolean hasSearch() {
        // Search is offered only in the full agenda mode.
        return !showMyAgenda;
    }

    @Override
    public void initTagFilter(String tagId) {
        // Tag filtering goes through the tag-to-agenda-item repository, under the same map key
        // that other list fragments use for their tag filter.
        filters.put(FILTER_TYPE_TAG, new Tag2Filter(valrerenContext.getDatabaseManager().getTag2AgendaItemRepository(), tagId));
    }

    @Override
    protected Filter getQueryFilter(String searchQuery) {
        return new SearchFilter(searchQuery);
    }

    @Override
    public void updateList() {

        // The hosting activity's intent supplies the section type, which selects the active day
        // stored by the tag manager.
        String sectionType = getActivity().getIntent().getStringExtra("section_type");
        Long activeDay = valrerenContext.getTagManager().getActiveDay(sectionType);

        // The custom slot is cleared so the full-agenda query never carries it. The my-agenda
        // branch below builds its own map holding only MyAgendaFilter, so tag and search filters
        // in the shared map do not apply there.
        if(filters.containsKey(FILTER_CUSTOM)){
            filters.remove(FILTER_CUSTOM);
        }

        ArrayList<AgendaItem> items;
        if(showMyAgenda){
            items = valrerenContext.getDatabaseManager().getAgendaRepository().getAllByFilter(valrerenContext.getCurrentAppEvent().id,
                    new HashMap<String, Filter>(){{
                        put(FILTER_CUSTOM, new MyAgendaFilter());
                    }}
            );
        }else{
            items = valrerenContext.getDatabaseManager().getAgendaRepository().getAllByFilter(valrerenContext.getCurrentAppEvent().id, filters);
        }

        List r = valrerenContext.getAgendaItemManager().groupInDays(items);
        List result = new ArrayList<>();

        // Day filtering runs only in full mode with a selected day; both null and 0 mean no day is
        // selected.
        if(!showMyAgenda && activeDay != null && activeDay != 0) {
            //Filtering by day
            for (DatableComparator agendaItem : (List<DatableComparator>) r) {
                // Keeps entries whose date lies in [activeDay, activeDay + 1 day). For example,
                // with activeDay at midnight of a given day, an entry at 10:00 that day passes
                // both checks and one at 00:00 the next day fails the second. The calendar is
                // rebuilt on each pass because add() mutates it. Every element of the grouped list
                // must implement DatableComparator for the cast to hold.
                GregorianCalendar day = new GregorianCalendar();
                day.setTime(new Date(activeDay));
                if (agendaItem.getDateToCompare().compareTo(day.getTime()) >= 0) {
                    day.add(Calendar.DAY_OF_MONTH, 1);
                    if (agendaItem.getDateToCompare().compareTo(day.getTime()) < 0) {
                        result.add(agendaItem);
                    }
                }
            }

            // Without a selected day, r keeps the whole grouped list.
            r = result;

        }

        ((BaseListAdapter) baseListAdapter).setItems(r);
        ((BaseListAdapter) baseListAdapter).notifyDataSetChanged();
    }

    @Override
    protected ListAdapter getAdapter() {

        // The category id comes from the fragment arguments, so they must be set before the
        // adapter is requested.
        String categoryId = getArguments().getString(ARG_CATEGORY_ID);

        return new AgendaListAdapter(getActivity(), categoryId, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The button row lives in the activity layout, not in this fragment's view.
        bottomActions = (ViewGroup) getActivity().findViewById(R.id.bottomActions);

        //El boton de ver mi agenda solo se debe mostrar si la variable de configuracion esta a true

        if(!valrerenContext.getConfigBoolean(ApiConst.CNF_MY_AGENDA_ENABLED)){
            // The row is only hidden; the buttons are still added below so that onResume can style
            // them. The long-press handler checks the same setting on its own.
            bottomActions.setVisibility(View.GONE);
        }

        bottomActions.addView(renderAgendaButtons());

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Returning true consumes the long press, so no normal item click follows.
                if(!valrerenContext.getConfigBoolean(ApiConst.CNF_MY_AGENDA_ENABLED)){
                    return true;
                }

               Object object = parent.getItemAtPosition(position);

                if (object instanceof AgendaItem) {

                    final AgendaItem agendaItem = (AgendaItem) object;
                    String objectId = agendaItem.id;

                    // An item that is not yet a favourite is added directly unless it overlaps
                    // another, in which case the user must confirm. An item that is already a
                    // favourite is removed without checks.
                    if (!valrerenContext.getFavouriteManager().isFavourite("agenda_item", objectId)){
                        //Solo avisamos si no está ya en mi agenda
                        if(!valrerenContext.getFavouriteManager().isAgendaItemOverlap(agendaItem)){
                            valrerenContext.getFavouriteManager().toggleFavourite(objectId, "agenda_item", valrerenContext.getCurrentAppEvent().id);
                        }else{
                            warningToAddFavourite(agendaItem);
                        }
                    }else{
                        //Si estaba en favoritos entonces quitamos sin hacer mas comprobaciones
                        valrerenContext.getFavouriteManager().toggleFavourite(objectId, "agenda_item", valrerenContext.getCurrentAppEvent().id);
                    }


                    // Re-querying makes a removed item leave the my-agenda view at once. In the
                    // overlap case the dialog has not been answered yet, so this reload runs
                    // before any change.
                    updateList();
                }

                return true;
            }
        });

        return rootView;
    }

    @SuppressLint("StringFormatMatches")
    private void warningToAddFavourite(final AgendaItem agendaItem) {

        // The section name is formatted into the warning. The positive button, labelled with the
        // add string, adds the item; the negative button does nothing.
        UITools.alertUser(getActivity(), String.format(getString(R.string.my_agenda_coincident_item), getSection().name), true, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // This adds the item, which was not a favourite when the dialog opened, but only
                // redraws existing rows instead of calling updateList.
                valrerenContext.getFavouriteManager().toggleFavourite(agendaItem.id, "agenda_item", valrerenContext.getCurrentAppEvent().id);
                ((BaseListAdapter) baseListAdapter).notifyDataSetChanged();
            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }, getString(R.string.add));

    }

    private View renderAgendaButtons() {

        // Inflated without a parent, so the row is attached only by the addView call in
        // onCreateView.
        View actionsContent = getActivity().getLayoutInflater().inflate(R.layout.agenda_buttons, null);

        ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
        // The background colour comes from the configured theme UI colour string, which parseColor
        // must be able to read.
        shapeDrawable.getPaint().setColor(android.graphics.Color.parseColor(ColorFaker.getConfig().theme_ui_color));
        shapeDrawable.getPaint().setStrokeWidth(Tools.dpToPx(getContext(), 1));
        actionsContent.setBackgroundDrawable(shapeDrawable);

        buttonMyAgenda = actionsContent.findViewById(R.id.myAgendaButton);
        ((TextView)buttonMyAgenda.findViewById(R.id.myAgendaText)).setText(getTitleMyAgenda());
        buttonMyAgenda.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                showMyAgenda();
            }
        });

        buttonAgenda = actionsContent.findViewById(R.id.agendaButton);
        ((TextView)buttonAgenda.findViewById(R.id.agendaText)).setText(getTitleAgenda());
        buttonAgenda.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                hideMyAgenda();
            }
        });

        return actionsContent;
    }

    private String getTitleAgenda() {
        return getSection().name;
    }

    @SuppressLint("StringFormatMatches")
    private String getTitleMyAgenda() {
       return String.format(getString(R.string.my_agenda), getSection().name);
    }

    /**
     * Mirror of showMyAgenda: the agenda button takes the theme colour with final_color_1 content,
     * the my-agenda button the reverse. The title, filter visibility and list then follow the
     * mode.
     */
    private void hideMyAgenda() {
        getActivity().setTitle(getTitleAgenda());
        showMyAgenda = false;
        buttonMyAgenda.setBackgroundColor(getResources().getColor(R.color.final_color_1));
        ((TextView)buttonMyAgenda.findViewById(R.id.myAgendaText)).setTextColor(android.graphics.Color.parseColor(ColorFaker.get_theme_ui_color()));
        Tools.applyColor((ImageView)buttonMyAgenda.findViewById(R.id.myAgendaImage), android.graphics.Color.parseColor(ColorFaker.get_theme_ui_color()));

        buttonAgenda.setBackgroundColor(android.graphics.Color.parseColor(ColorFaker.get_theme_ui_color()));
        ((TextView)buttonAgenda.findViewById(R.id.agendaText)).setTextColor(getResources().getColor(R.color.final_color_1));
        Tools.applyColor((ImageView)buttonAgenda.findViewById(R.id.agendaImage), getResources().getColor(R.color.final_color_1));

        showFilters();
        updateList();
    }

    /**
     * Styling must happen after renderAgendaButtons has assigned both button fields. Filters are
     * hidden because the my-agenda query ignores them.
     */
    private void showMyAgenda() {
        getActivity().setTitle(getTitleMyAgenda());
        showMyAgenda = true;
        buttonMyAgenda.setBackgroundColor(android.graphics.Color.parseColor(ColorFaker.get_theme_ui_color()));
        ((TextView)buttonMyAgenda.findViewById(R.id.myAgendaText)).setTextColor(getResources().getColor(R.color.final_color_1));
        Tools.applyColor((ImageView)buttonMyAgenda.findViewById(R.id.myAgendaImage), getResources().getColor(R.color.final_color_1));

        buttonAgenda.setBackgroundColor(getResources().getColor(R.color.final_color_1));
        ((TextView)buttonAgenda.findViewById(R.id.agendaText)).setTextColor(android.graphics.Color.parseColor(ColorFaker.get_theme_ui_color()));
        Tools.applyColor((ImageView)buttonAgenda.findViewById(R.id.agendaImage), android.graphics.Color.parseColor(ColorFaker.get_theme_ui_color()));

        hideFilters();
        updateList();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplies the saved mode, including title, button colours, filters and list contents.
        if(showMyAgenda) {
            showMyAgenda();
        } else {
            hideMyAgenda();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SHOW_MY_AGENDA, showMyAgenda);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if(savedInstanceState!=null){
            // Runs before onResume, so the restored mode is the one that gets applied. A missing
            // key reads as false.
            showMyAgenda = savedInstanceState.getBoolean(SHOW_MY_AGENDA);
        }
    }


    @SuppressLint("StringFormatMatches")
    @Override
    protected String getNoItemsMessage(){
        String message;

        // Only the my-agenda mode has its own empty message, naming the section.
        if(!showMyAgenda){
            message = super.getNoItemsMessage();
        }else{
            message = String.format(getString(R.string.my_agenda_no_items_info_android), getSection().name);
        }

        return message;
    }
}
