/*
 * Shows a social media entry by opening its URL in whatever app handles a view intent, and builds
 * no layout of its own. onCreate loads the record by the fragment's object id. onResume then
 * launches the link and, outside tablet mode, finishes the host activity.
 */
package com.valreren.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valreren.app.model.SocialMedia;

public class SocialMediaDetailFragment extends ValrerenDetailFragment {

    SocialMedia socialMedia;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        socialMedia = valrerenContext.getDatabaseManager().getSocialMediaRepository().findOneById(getObjectId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The link is opened only while the base class's firstTimeFragmentCreated flag is set.
        if (firstTimeFragmentCreated) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(socialMedia.url)));
            if (!isTabletMode())
                getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning null means no view is built here; the redirect in onResume does all the work.
        return null;
    }

    @Override
    protected String getObjectTitle() {
        return socialMedia.name;
    }

    @Override
    protected String getSectionType() {
        return "social media";
    }
}
