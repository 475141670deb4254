/*
 * Activities call the launcher methods of this fragment. Each launcher builds an ApiTask with the
 * fragment as its listener, then queues it on the ManagerTask and starts it. The task reports back
 * through the listener methods. onTaskStarted counts running tasks and opens one shared progress
 * dialog if enabled. setMessage and setProgress post their updates to the main thread.
 * onTaskFinished lowers the count, closes the dialog when the count reaches zero, and passes the
 * result to the attached activity. Because the instance is retained, the counter and flags survive
 * activity recreation, while callbacks and the dialog belong to the current activity only.
 */
package com.valreren.app.api.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.valreren.app.activity.otherservices.OtherServiceActivity;
import com.valreren.app.api.ApiAttendeeSyncTask;
import com.valreren.app.api.ApiCheckNotificationsTask;
import com.valreren.app.api.ApiCheckRedeemCodeTask;
import com.valreren.app.api.ApiCommentsListTask;
import com.valreren.app.api.ApiConst;
import com.valreren.app.api.ApiCreateCommentTask;
import com.valreren.app.api.ApiDeviceRegisterAppEventTask;
import com.valreren.app.api.ApiDeviceUnRegisterAppEventTask;
import com.valreren.app.api.ApiDownloadAppTask;
import com.valreren.app.api.ApiDownloadDocumentTask;
import com.valreren.app.api.ApiEventAttendTask;
import com.valreren.app.api.ApiEventInfoTask;
import com.valreren.app.api.ApiEventSyncTask;
import com.valreren.app.api.ApiEventUnAttendTask;
import com.valreren.app.api.ApiGetAgendaQuestionsTask;
import com.valreren.app.api.ApiGlobalLoginTask;
import com.valreren.app.api.ApiLoginOtherServiceTask;
import com.valreren.app.api.ApiLoginTask;
import com.valreren.app.api.ApiMessageCreateTask;
import com.valreren.app.api.ApiMessageMarkReadTask;
import com.valreren.app.api.ApiMessageReplyTask;
import com.valreren.app.api.ApiProfileUpdateMatchesTask;
import com.valreren.app.api.ApiProfileUpdateTask;
import com.valreren.app.api.ApiRedeemEventTask;
import com.valreren.app.api.ApiSendAgendaQuestionTask;
import com.valreren.app.api.ApiSyncTask;
import com.valreren.app.api.ApiTask;
import com.valreren.app.api.AppContainerDataTask;
import com.valreren.app.api.AppPrivateConfigTask;
import com.valreren.app.api.CreateRatingTask;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskFragmentListener;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.MessageThread;
import com.valreren.app.model.Openable;
import com.valreren.app.model.Speaker;
import com.valreren.app.model.base.Ratingable;
import com.valreren.app.profile.Register;
import com.valreren.app.ui.dialog.CustomProgressDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * Headless fragment, retained across recreation, that starts API tasks through the ManagerTask,
 * shows a progress dialog while they run when asked to, and hands every result to the host
 * activity's ApiTaskFragmentListener.
 */
public class ApiTaskFragment extends Fragment implements ApiTaskListener {

    /**
     * This is null between onDetach and the next onAttach, and results that finish in that gap are
     * not forwarded.
     */
    private ApiTaskFragmentListener callbacks;
    private ValrerenContext valrerenContext = ValrerenContext.getInstance();
    /**
     * Bound to the main looper, so updates posted from worker threads run where the dialog may be
     * touched.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Read only when a task starts, so changing it does not affect a dialog that is already open.
     */
    private boolean showDialog = true;
    private int progressDialogType = CustomProgressDialog.PROGRESS_DIALOG_TYPE_1;
    private CustomProgressDialog progressDialog;
    /**
     * Changed only by onTaskStarted and onTaskFinished, which both run on the main thread, so
     * plain increments are enough.
     */
    private int runningTasks = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ApiTaskFragmentListener, or this cast throws
        // ClassCastException.
        callbacks = (ApiTaskFragmentListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields across configuration changes, so running tasks still
        // have a live listener.
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The dialog belongs to the old activity's window
        dismissProgressDialog();
        callbacks = null;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public void setProgressDialogType(int progressDialogType) {
        this.progressDialogType = progressDialogType;
    }

    public boolean isTaskRunning() {
        return runningTasks > 0;
    }

    /* ApiTaskListener: onTaskStarted and onTaskFinished run on the main thread, setMessage and
       setProgress on the task's worker thread. */

    @Override
    public void onTaskStarted() {
        runningTasks++;
        // Overlapping tasks share one dialog. For example, two starts give a count of 2 and one
        // dialog, the first finish leaves 1 and the dialog stays open, and the second finish
        // reaches 0 and closes it. While the fragment is detached, getActivity is null and no
        // dialog opens.
        if (showDialog && progressDialog == null && getActivity() != null) {
            progressDialog = new CustomProgressDialog(getActivity());
            progressDialog.setType(progressDialogType);
            // The dialog cannot be dismissed by the user; it closes only through
            // dismissProgressDialog.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    public void onTaskFinished(Integer taskId, Object result, ApiException error) {
        // Clamped at zero, so an extra finish cannot make the count negative and keep the dialog
        // from closing later.
        runningTasks = Math.max(0, runningTasks - 1);
        if (runningTasks == 0) {
            dismissProgressDialog();
        }
        if (callbacks != null) {
            callbacks.onTaskFinished(taskId, result, error);
        }
    }

    @Override
    public void setMessage(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog may have closed before this posted runnable runs, so the update is
                // dropped in that case.
                if (progressDialog != null) {
                    progressDialog.setMessage(message);
                }
            }
        });
    }

    @Override
    public void setProgress(final int max, final int current) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.setProgress(max, current);
                }
            }
        });
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Clearing the field lets the next onTaskStarted create a fresh dialog for the current
            // activity.
            progressDialog = null;
        }
    }

    private void launch(ApiTask task) {
        // The task is queued before launch is called, so it is in the queue when the manager
        // starts running.
        valrerenContext.getManagerTask().addTask(task);
        valrerenContext.getManagerTask().launch();
    }

    /* Task launchers */

    public void downloadApp(String appName) {
        // The configured API URL is passed as the URL prefix for the download.
        launch(new ApiDownloadAppTask(this, valrerenContext.getConfigString(ApiConst.CONFIG_API_URL), appName));
    }

    public void appContainerData(String code) {
        launch(new AppContainerDataTask(this, code));
    }

    /**
     * appContainerCode and appName are passed through unchanged to the task.
     */
    public void appPrivateConfig(String urlPrefix, String appContainerCode, String appName) {
        launch(new AppPrivateConfigTask(this, urlPrefix, appContainerCode, appName));
    }

    public void registerAppEvent(AppEvent appEvent, String gcmKey) {
        launch(new ApiDeviceRegisterAppEventTask(this, appEvent, gcmKey));
    }

    public void unRegisterAppEvent(String appEventId) {
        launch(new ApiDeviceUnRegisterAppEventTask(this, appEventId));
    }

    public void redeemEvent(String code) {
        launch(new ApiRedeemEventTask(this, code));
    }

    /**
     * Checks the download code entered for the event shown; the result comes back as code 36.
     */
    public void checkRedeemCode(String code) {
        launch(new ApiCheckRedeemCodeTask(this, code));
    }

    public void eventInfo(String id) {
        launch(new ApiEventInfoTask(this, id));
    }

    public void globalLogin(String password) {
        launch(new ApiGlobalLoginTask(this, password));
    }

    public void login(String username, String password) {
        launch(new ApiLoginTask(this, username, password));
    }

    public void loginOtherService(OtherServiceActivity.OtherService otherService) {
        launch(new ApiLoginOtherServiceTask(this, otherService));
    }

    public void downloadDocument(String url, String suffix, Openable openable) {
        launch(new ApiDownloadDocumentTask(this, url, suffix, openable));
    }

    public void profileUpdate(Register register) {
        launch(new ApiProfileUpdateTask(this, register));
    }

    public void profileUpdateMatches(ArrayList<String> selected, boolean iSearch) {
        launch(new ApiProfileUpdateMatchesTask(this, selected, iSearch));
    }

    public void getCommentsList(AppEvent appEvent, Integer page, String agendaId, String threadId) {
        launch(new ApiCommentsListTask(this, appEvent, page, agendaId, threadId));
    }

    public void sendComment(AppEvent appEvent, String body, String agendaId, File image, String threadId) {
        launch(new ApiCreateCommentTask(this, appEvent, body, agendaId, image, threadId));
    }

    public void eventAttend(AppEvent appEvent) {
        launch(new ApiEventAttendTask(this, appEvent));
    }

    public void eventUnAttend(AppEvent appEvent) {
        launch(new ApiEventUnAttendTask(this, appEvent));
    }

    /**
     * The dialog flag applies to this sync only: the task's start is reported while launching.
     */
    public void syncAttendees(AppEvent appEvent, boolean showDialog) {
        boolean previous = this.showDialog;
        this.showDialog = showDialog;
        launch(new ApiAttendeeSyncTask(this, appEvent));
        // The earlier setting is restored right after launch, so later launches use it again.
        this.showDialog = previous;
    }

    public void sendAgendaQuestion(AppEvent appEvent, AgendaItem agendaItem, Speaker speaker, String fullname, String question) {
        launch(new ApiSendAgendaQuestionTask(this, appEvent, agendaItem, speaker, fullname, question));
    }

    public void getAgendaQuestions(AppEvent appEvent, AgendaItem agendaItem) {
        launch(new ApiGetAgendaQuestionsTask(this, appEvent, agendaItem));
    }

    public void syncEvents() {
        launch(new ApiEventSyncTask(this));
    }

    public void sync(AppEvent appEvent) {
        launch(new ApiSyncTask(this, appEvent));
    }

    public void sendMessage(AppEvent appEvent, String body, MessageThread messageThread) {
        launch(new ApiMessageReplyTask(this, body, messageThread));
    }

    public void markMessageThreadAsRead(MessageThread messageThread) {
        launch(new ApiMessageMarkReadTask(this, messageThread));
    }

    public void createThread(AppEvent appEvent, String subject, String body, Attendee attendee) {
        launch(new ApiMessageCreateTask(this, appEvent, subject, body, attendee));
    }

    public void createRating(AppEvent appEvent, Ratingable ratingable, float value) {
        launch(new CreateRatingTask(this, appEvent, ratingable, value));
    }

    public void checkNotifications(AppEvent appEvent) {
        // A null event checks the app's global notifications instead of one event's.
        launch(new ApiCheckNotificationsTask(this, appEvent));
    }
}
