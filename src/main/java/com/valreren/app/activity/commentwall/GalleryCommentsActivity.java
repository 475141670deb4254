package com.valreren.app.activity.commentwall;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.fragment.GalleryCommentsFragment;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Section;
import com.valreren.app.utils.FlurryTools;

public class GalleryCommentsActivity extends ValrerenDrawerActivity {

	public final static String AGENDA_ID = "com.valreren.app.activity.commentwall.AGENDA_ID";

    public final static String THREAD_ID = "thread_id";

	String agendaId;

	String threadId;

    GalleryCommentsFragment galleryCommentsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// All setup is skipped when access is not granted, leaving galleryCommentsFragment null;
		// onBackPressed then leaves the screen as usual.
		if(grantedAccess){
			//extras
            agendaId = getIntent().getExtras().getString(AGENDA_ID);
			threadId = getIntent().getExtras().getString(THREAD_ID);

            FragmentManager fragmentManager = getSupportFragmentManager();
            // After a configuration change the fragment manager restores the fragment itself, so
            // it is looked up first to avoid adding a second copy.
            galleryCommentsFragment = (GalleryCommentsFragment) fragmentManager
            		.findFragmentById(R.id.galleryFragment);

            //if null then the fragment doesn't exist yet
            if (galleryCommentsFragment == null) {
                galleryCommentsFragment = new GalleryCommentsFragment();

                Bundle args = new Bundle();
				// These keys are passed as literals, so they must match what
				// GalleryCommentsFragment reads from its arguments.
				args.putString("com.valreren.app.fragment.AGENDA_ID", agendaId);
				args.putString("com.valreren.app.fragment.THREAD_ID", threadId);
                Section section = getSection();
                if (section != null) {
                    args.putString("section_id", section.id);
                }
				galleryCommentsFragment.setArguments(args);

				fragmentManager
						.beginTransaction().add(R.id.galleryFragment, galleryCommentsFragment)
						.commit();
            }
			
			// Normalised only after the fragment arguments are built, so the fragment may still
			// receive null while the analytics call gets an empty string.
			if(agendaId == null){
				agendaId = "";
			}

			//flurry
			AppEvent appEvent = valrerenContext.getCurrentAppEvent();
			FlurryTools.logEvent("Page - gallery", FlurryTools.getParams(agendaId, "comments_wall_gallery", "", (appEvent != null?appEvent.id:null)));
		}
	}

	@Override
	public void onBackPressed() {
		// The fragment decides whether back leaves the screen; a false return consumes the press,
		// and without a fragment back leaves it.
		if(galleryCommentsFragment == null || galleryCommentsFragment.backPressed()){
			super.onBackPressed();
		}
	}

	@Override
    protected int getContentViewLayout() {
        return R.layout.activity_gallery_comments;
    }

}
