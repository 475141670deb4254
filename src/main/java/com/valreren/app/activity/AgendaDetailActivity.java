/*
 * Shows one agenda item and its menu actions. The detail fragment gets the item id and category id
 * from the launching intent. The menu adds the item to the calendar, or toggles it in the personal
 * agenda through the favourite manager. Adding an item that overlaps another asks for confirmation
 * first. The favourite item's title and icon are kept in step with the stored state, and errors
 * from task 32 are shown when the exception asks for it.
 */
package com.valreren.app.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDetailActivity;
import com.valreren.app.api.ApiConst;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.fragment.AgendaDetailFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.fragment.base.ValrerenBaseFragment;
import com.valreren.app.model.Section;
import com.valreren.app.utils.UITools;

public class AgendaDetailActivity extends ValrerenDetailActivity {
    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        AgendaDetailFragment fragment = new AgendaDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putString("id", getIntent().getStringExtra("id"));
        // The category id arrives under the HomeActivity key and is passed on under the fragment's
        // own argument key.
        arguments.putString(ValrerenBaseFragment.ARG_CATEGORY_ID, getIntent().getStringExtra(HomeActivity.CATEGORY_ID));
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onTaskFinished(Integer taskId, Object result, ApiException error) {
        super.onTaskFinished(taskId, result, error);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.agenda, menu);
        MenuItem itemMyAgenda = menu.findItem(R.id.action_add_favourite);
        // With CNF_MY_AGENDA_ENABLED off, the favourite action is hidden; otherwise its label and
        // icon are set from the current favourite state.
        if (!valrerenContext.getConfigBoolean(ApiConst.CNF_MY_AGENDA_ENABLED)) {
            itemMyAgenda.setVisible(false);
        } else {
            MenuItem item = menu.findItem(R.id.action_add_favourite);
            updateFavouriteItem(item, getIntent().getStringExtra("id"), "agenda_item");
        }
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressLint("StringFormatMatches")
    protected void updateFavouriteItem(MenuItem item, String modelId, String modelType) {
        Section section = getSection();
        boolean isFavourite = valrerenContext.getFavouriteManager().isFavourite(modelType, modelId);
        if (!isFavourite) {
            if (section != null) {
                item.setTitle(String.format(
                        getString(R.string.add_to_my_agenda),
                        String.format(getString(R.string.my_agenda), getSection().name)
                ));
            }
            item.setIcon(R.drawable.ic_add_my_agenda_button);
        } else {
            if (section != null) {
                item.setTitle(String.format(
                        getString(R.string.remove_from_my_agenda),
                        String.format(getString(R.string.my_agenda), getSection().name)
                ));
            }
            item.setIcon(R.drawable.ic_my_agenda_button);
        }
    }

    @Override
    protected void processTaskFinishError(Integer taskId, Object result, ApiException error) {
        super.processTaskFinishError(taskId, result, error);
        // Only task id 32 gets the alert; other errors are handled by the superclass alone.
        if (taskId.intValue() == 32) {
            if (error.mustAlertUser()) {
                UITools.alertUser(this, error.getMessage(), true, null, null, getString(R.string.ok));
            }
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_agenda:
                valrerenContext.getAgendaItemManager().addToCalendar(this, getIntent().getStringExtra("id"));
                break;

            case R.id.action_add_favourite:
                final String agendaItemId = getIntent().getStringExtra("id");

                // Removing never warns. Only adding an item whose time overlaps goes through the
                // confirmation dialog.
                boolean isAlreadySelectedFavourite = valrerenContext.getFavouriteManager().isFavourite("agenda_item", agendaItemId);
                if (!isAlreadySelectedFavourite) {
                    boolean timeOverlap = valrerenContext.getFavouriteManager().isAgendaItemOverlap(agendaItemId);
                    if (timeOverlap) {
                        warningToAddFavourite(agendaItemId, item);
                    } else {
                        // Toggles first, then refreshes the menu item so it shows the stored
                        // result.
                        valrerenContext.getFavouriteManager().toggleFavourite(agendaItemId, "agenda_item", valrerenContext.getCurrentAppEvent().id);
                        updateFavouriteItem(item, getIntent().getStringExtra("id"), "agenda_item");
                    }
                } else {
                    valrerenContext.getFavouriteManager().toggleFavourite(agendaItemId, "agenda_item", valrerenContext.getCurrentAppEvent().id);
                    updateFavouriteItem(item, getIntent().getStringExtra("id"), "agenda_item");
                }
                break;
        }

        // Both cases fall through to the superclass, so it also sees the selection.
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("StringFormatMatches")
    private void warningToAddFavourite(final String agendaItemId, final MenuItem item) {
        // The positive button, labelled add, does the same toggle and refresh as a direct add. The
        // negative listener does nothing, so the item stays out of the agenda.
        UITools.alertUser(
                AgendaDetailActivity.this,
                String.format(getString(R.string.my_agenda_coincident_item), (getSection() != null) ? getSection().name : getString(R.string.agenda)),
                true,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        valrerenContext.getFavouriteManager().toggleFavourite(agendaItemId, "agenda_item", valrerenContext.getCurrentAppEvent().id);
                        updateFavouriteItem(item, getIntent().getStringExtra("id"), "agenda_item");
                    }
                },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                },
                getString(R.string.add)
        );
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}
