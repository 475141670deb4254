/*
 * Shows the details of one app event and lets the user download it. onStart asks the host
 * activity's apiTaskFragment for the event, either by redeeming a code from the arguments or by
 * its object id, but only while appEvent is null. The outcome arrives in onTaskFinished by task
 * id, which parses the event and fills the header, actions and description once. The download
 * button either syncs the event or opens InsertCodeDialog when a code is required; that check's
 * result must carry the same event id before the sync starts. The retained instance keeps appEvent
 * across recreation, so no new request is made and onResume rebuilds the views.
 */
package com.valreren.app.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.dialog.InsertCodeDialog;
import com.valreren.app.event.EventInfoEvent;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.model.AppEvent;
import com.valreren.app.ui.widget.button.ButtonType1View;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;

public class AppEventDetailFragment extends ValrerenDetailFragment {

    /**
     * Tag under which the code dialog is found and replaced in the fragment manager.
     */
    private static final String INSERT_CODE_DIALOG = "com.valreren.app.activity.INSERT_CODE_DIALOG";
    /**
     * Argument key for a redeem code; when it is present, the event is loaded by redeeming it
     * instead of by object id.
     */
    public static final String REDEEM_CODE = "com.valreren.app.fragment.REDEEM_CODE";

    ImageView photo;
    TextView subTitle;
    TextView title;
    TextView downloadLink;

    ViewGroup header;
    ViewGroup actions;
    ViewGroup description;
    LayoutInflater inflater;
    ViewGroup container;

    AppEvent appEvent;
    InsertCodeDialog insertCodeDialog;
    String redeemCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps appEvent and redeemCode across configuration changes so onStart does not request
        // the event again.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After recreation the new view's sections are empty, so they are filled again from the
        // kept event.
        if (appEvent != null) updateEventDataViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        redeemCode = getArguments().getString(REDEEM_CODE);
        if (appEvent == null) {
            // The host activity must be a ValrerenActionBarActivity.
            if (redeemCode != null) {
                ((ValrerenActionBarActivity) getActivity()).apiTaskFragment.redeemEvent(redeemCode);
            } else {
                String objectId = getObjectId();
                ((ValrerenActionBarActivity) getActivity()).apiTaskFragment.eventInfo(objectId);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_detail_app_event, container, false);
        // Kept so the sections can be inflated later, when the event data arrives.
        this.inflater = inflater;
        this.container = container;
        return rootView;
    }


    private View renderTextSection(LayoutInflater inflater, ViewGroup container, AppEvent appEvent) {
        View rootView = inflater.inflate(R.layout.part_detail_label_and_text_type_1, container, false);
        TextView label = (TextView) rootView.findViewById(R.id.label);
        label.setVisibility(View.GONE);
        TextView text = (TextView) rootView.findViewById(R.id.text);
        // The description is rendered from HTML, and the label above it is hidden.
        Tools.populateFromHTML(text, appEvent.description);

        return rootView;
    }

    private View renderActions(LayoutInflater inflater, ViewGroup container, final AppEvent appEvent) {
        ButtonType1View buttonType1View = new ButtonType1View(getActivity());
        buttonType1View.setText(getString(R.string.download_event));
        Drawable downloadIcon = getResources().getDrawable(R.drawable.ic_document_download);
        buttonType1View.setCustomIconDrawable(downloadIcon);
        buttonType1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection the click does nothing.
                if (Tools.existConnection(getActivity().getApplicationContext())) {
                    // Attaches the code the event was opened with before it is downloaded.
                    appEvent.previewCode = redeemCode;
                    // A null flag counts as no code needed.
                    if (appEvent.needs_introduce_download_code != null && appEvent.needs_introduce_download_code) {
                        showInsertCodeDialog();
                    } else{
                        downloadEvent(appEvent);
                    }
                }
            }
        });

        return buttonType1View;

    }

    private void downloadEvent(AppEvent appEvent) {
        ((ValrerenActionBarActivity) getActivity()).apiTaskFragment.sync(appEvent);
    }

    private void showInsertCodeDialog() {
        // Any dialog already shown under the same tag is removed first. Adding to the back stack
        // lets Back dismiss the new one.
        FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();

        Fragment prev = getActivity().getFragmentManager().findFragmentByTag(INSERT_CODE_DIALOG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        insertCodeDialog = new InsertCodeDialog();
        insertCodeDialog.setApiTaskFragment(((ValrerenActionBarActivity) getActivity()).apiTaskFragment, true);
        insertCodeDialog.show(ft, INSERT_CODE_DIALOG);

    }

    private View renderHeader(LayoutInflater inflater, ViewGroup container, AppEvent appEvent) {
        View rootView = inflater.inflate(R.layout.part_detail_header_type_1, container, false);

        photo = (ImageView) rootView.findViewById(R.id.image);

        title = (TextView) rootView.findViewById(R.id.title);
        subTitle = (TextView) rootView.findViewById(R.id.subtitle);

        title.setText(appEvent.name);
        // Subtitle reads start date, then " - ", then end date, each formatted as dd/MM/yyyy.
        subTitle.setText(DateHelper.formatDate(getActivity(), appEvent.dateFrom, "dd/MM/yyyy", true) + " - " + DateHelper.formatDate(getActivity(), appEvent.dateTo, "dd/MM/yyyy", true));

        new ImageDownloader().download(appEvent.getPhotoObject().detailMediumRect, photo, null, valrerenContext.getPhotoManager().getAppEventDetailConfig());

        return rootView;
    }

    @Override
    protected String getObjectTitle() {
        // Empty until the event has loaded.
        return appEvent != null ? appEvent.name : "";
    }

    @Override
    public void onTaskFinished(Integer taskId, Object result, ApiException exception) {
        super.onTaskFinished(taskId, result, exception);
        if (exception == null) {
            switch (taskId.intValue()) {
                // If the result is not an EventInfoEvent, appEvent stays an empty but non-null
                // object. onStart then makes no new request and no views are built.
                case 23:
                    appEvent = new AppEvent();
                    if (result instanceof EventInfoEvent) {
                        appEvent.parse(((EventInfoEvent) result).getEvent());
                        updateEventDataViews();
                    }
                    appEvent.previewCode = redeemCode;
                    break;
                // The result is cast without a type check.
                case 24:
                    appEvent = new AppEvent();
                    appEvent.parse(((EventInfoEvent) result).getEvent());
                    updateEventDataViews();
                    break;
                case 36:
                    // The entered code must unlock the event being shown
                    EventInfoEvent eventInfoEvent = (EventInfoEvent) result;
                    // The checked code must belong to the event on screen, so appEvent must
                    // already be loaded here.
                    if (eventInfoEvent.getEvent().id.equals(appEvent.id)) {
                        appEvent = new AppEvent();
                        appEvent.parse(eventInfoEvent.getEvent());
                        downloadEvent(appEvent);
                    } else {
                        showErrorCheckRedeemCode();
                    }
                    break;
            }
        } else {
            // Of the failed tasks, only the code check shows an alert here; other errors go only
            // to the superclass.
            if (taskId == 36) {
                showErrorCheckRedeemCode();
            }
        }
    }

    private void showErrorCheckRedeemCode() {
        UITools.alertUser(getActivity(), getString(R.string.invalid_code), true, null, null);
    }

    private void updateEventDataViews() {
        View rootView = getView();
        getActivity().setTitle(appEvent.name);
        header = (ViewGroup) rootView.findViewById(R.id.header);
        // An empty header means the sections were not built yet. This stops onResume and task
        // results from adding them twice, while the title is still set each time.
        if (header.getChildCount() == 0) {
            header.addView(renderHeader(inflater, container, appEvent));
            actions = (ViewGroup) rootView.findViewById(R.id.actions);
            actions.addView(renderActions(inflater, container, appEvent));
            description = (ViewGroup) rootView.findViewById(R.id.description);
            description.addView(renderTextSection(inflater, container, appEvent));
        }
    }

    @Override
    protected String getSectionType() {
        return "all_events";
    }
}
