package com.valreren.app.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.valreren.app.R;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.fragment.ValrerenDetailFragment;

/**
 * Detail screen: shows the subclass's detail fragment in R.id.detail_fragment and passes the task
 * results on to it.
 */
public abstract class ValrerenDetailActivity extends ValrerenDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment restored after recreation is kept rather than stacking a second one.
        if (getObjectDetailFragment() == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.detail_fragment, getDetailFragment()).commit();
        }
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_detail;
    }

    protected abstract ValrerenDetailFragment getDetailFragment();

    protected Fragment getObjectDetailFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.detail_fragment);
    }

    @Override
    public void onTaskFinished(Integer code, Object result, ApiException e) {
        super.onTaskFinished(code, result, e);
        Fragment fragment = getObjectDetailFragment();
        if (fragment instanceof ValrerenDetailFragment) {
            ((ValrerenDetailFragment) fragment).onTaskFinished(code, result, e);
        }
    }

    /**
     * Shows on the menu item whether the object is among the favourites.
     */
    protected void updateFavouriteItem(MenuItem item, String modelId, String modelType) {
        if (valrerenContext.getFavouriteManager().isFavourite(modelType, modelId)) {
            item.setTitle(R.string.remove_favourite);
            item.setIcon(R.drawable.ic_action_important);
        } else {
            item.setTitle(R.string.add_favourite);
            item.setIcon(R.drawable.ic_action_not_important);
        }
    }
}
