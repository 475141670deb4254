/*
 * Shows one discussion thread of the current event as a scrolling comment list, with posting of
 * text or photo comments and paging back to older ones. Loading and sending go through the
 * inherited apiTaskFragment, whose results arrive in processTaskFinish under task id 8 (a page of
 * comments) or 9 (a created comment). A Handler loop started in onPostResume and stopped in onPause
 * polls for comments newer than lastCheck, backing off between polls when nothing new arrives.
 * Photo comments go from the storage permission check to AddPhotoDialogFragment, then
 * ImageCommentActivity, then onActivityResult and processImage, which saves the bitmap and sends
 * it.
 */
package com.valreren.app.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.activity.commentwall.AddPhotoDialogFragment;
import com.valreren.app.activity.commentwall.GalleryCommentsActivity;
import com.valreren.app.activity.commentwall.ImageCommentActivity;
import com.valreren.app.adapter.CommentsListAdapter;
import com.valreren.app.api.ApiCommentsCheckUnreadTask;
import com.valreren.app.api.ApiCommentsNewCommentsTask;
import com.valreren.app.api.ApiConst;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.manager.PhotoManager;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Section;
import com.valreren.app.parser.CommentCreateParser;
import com.valreren.app.parser.CommentListParser;
import com.valreren.app.ui.widget.CustomImageView;
import com.valreren.app.utils.BitmapTools;
import com.valreren.app.utils.ExifTools;
import com.valreren.app.utils.FileUtils;
import com.valreren.app.utils.FlurryTools;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;
import com.valreren.app.utils.image.ImageConfig;
import com.valreren.app.utils.image.asynctask.BitmapCacheTask;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class CommentsWallActivity extends ValrerenDrawerActivity implements AddPhotoDialogFragment.Removable {
    /**
     * Intent extra keys callers use to pass the thread id, its title and the agenda id; onCreate
     * reads all three, and the title becomes the screen title.
     */
    public static final String THREAD_ID = "thread_id";
    public static final String THREAD_TITLE = "thread_title";
    public static final String AGENDA_ID = "agenda_id";
    /**
     * Bundle key under which only hasImageForSend survives recreation; filephoto is not saved.
     */
    private static final String HAS_IMAGE_FOR_SEND = "HAS_IMAGE_FOR_SEND";


    private static final String TAG_CREATE_PHOTO_MESSAGE = "create_photo_message";
    /**
     * Fixed file name the outgoing photo is saved under, so each new photo replaces the previous
     * one; the same name is hashed to build its image-cache key.
     */
    private static final String MESSAGE_IMAGE = "message_image.jpg";
    /**
     * Passed to BitmapTools.getBitmapMaxSizeFromPath as the size limit when the picked image is
     * decoded.
     */
    private static final int IMAGE_MAX_SIZE = 300000;

    private static final String TAG_ADD_PHOTO = "add_photo_message";
    /**
     * Request code ImageCommentActivity is started with; onActivityResult treats every other code
     * as a fresh pick that must first go through that activity.
     */
    private static final int SELECT_IMAGE_COMMENT = 100;
    private static final int WRITE_EXTERNAL_STORAGE = 1;
    private static final int SIZE = 250;

    /**
     * Set during construction from the inherited valrerenContext, so it relies on that field
     * already holding a value once the superclass constructor has run.
     */
    PhotoManager photoManager = valrerenContext.getPhotoManager();

    CommentsListAdapter commentsListAdapter;
    ListView commentsListView;
    EditText newCommentTextEdit;
    Button newCommentButton;
    ImageView addImagebutton;

    Boolean hasImageForSend = false;

    CommentListParser commentListParser;
    CommentCreateParser commentCreateParser;

    File filephoto;

    /**
     * One-based page of the comment list; the more-comments button increments it before each
     * request, and processTaskFinish compares it with the server's page count.
     */
    Integer page = 1;

    CheckCommentsListener checkCommentsListener = new CheckCommentsListener();
    View moreCommentsButton;
    /**
     * Becomes true once the last page has been loaded; from then on the scroll listener keeps the
     * more-comments button hidden.
     */
    Boolean noMoreOldComments = false;

    /**
     * Polling bounds in milliseconds: checkInterval starts at the 1 s minimum and getInterval
     * doubles it up to the 5 minute maximum.
     */
    Long minInterval = 1000L, maxInterval = 300000L, checkInterval = minInterval;

    /**
     * Number of comments the last poll returned; any value above zero makes getInterval drop back
     * to the minimum delay.
     */
    Integer lastNbCommentsReceiver = 0;

    String agendaId, threadId, threadTitle;

    /**
     * Guards onResume so the first page is requested only once per activity instance, not on every
     * return to the screen.
     */
    Boolean firstLoad = false;
    Date lastCheck;

    /**
     * Requests the comments posted since the last check
     */
    private void checkNewComments() {
        // Without a current event no request is made, yet lastCheck still moves forward below.
        if (valrerenContext.getCurrentAppEvent() != null) {
            // lastCheck is null on the very first poll, because nothing has set it yet; the task
            // receives whatever value it holds.
            new ApiCommentsNewCommentsTask(checkCommentsListener, valrerenContext.getCurrentAppEvent(), lastCheck, threadId).execute();
        }
        // Stamped when the request is sent, not when it answers, so the next poll asks from this
        // moment.
        lastCheck = new Date();
    }

    /**
     * Skips the request on the first run of the check loop
     */
    Boolean checkNewFirstNotRun = true;

    /**
     * Calculates the interval for check comments.
     *
     * @return long
     */
    private long getInterval() {
        // Example with no new comments: 1000 becomes 2000, 4000, and so on to 256000, then 512000
        // is over the cap, so 300000 is used from there on. One poll that returns comments resets
        // it to 1000.
        if (lastNbCommentsReceiver > 0) {
            checkInterval = minInterval;
        } else {
            checkInterval = (checkInterval * 2 > maxInterval) ? maxInterval : checkInterval * 2;
        }

        return checkInterval;
    }

    /**
     * Control and call the loop to check comments.
     *
     */
    Handler handler = new Handler();
    Runnable mHandlerTask = new Runnable() {
        @Override
        public void run() {

            // The first run, made directly from onPostResume, skips the request and only schedules
            // the next one. The flag is never set back, so after a pause and resume the first run
            // already polls.
            if (checkNewFirstNotRun) {
                checkNewFirstNotRun = false;
            } else {
                // No poll is started while the task fragment is busy, which keeps polls from
                // overlapping a page load or a send; the loop still reschedules itself.
                if (!apiTaskFragment.isTaskRunning()) {
                    checkNewComments();
                }
            }

            // Each run posts the next one, so the loop goes on until onPause removes the pending
            // callback.
            handler.postDelayed(mHandlerTask, getInterval());
        }
    };

    protected void onPostResume() {
        super.onPostResume();

        // Polling starts only when a connection exists; otherwise the user is alerted and no loop
        // is scheduled for this resume.
        if (existsConnectionOrAlertUser()) {
            mHandlerTask.run();
        }

        initPhoto();
    }

    protected void onPause() {
        super.onPause();
        // Removes the pending poll so nothing runs while the activity is not in front; onPostResume
        // starts the loop again.
        handler.removeCallbacks(mHandlerTask);
    }

    protected void onCreate(Bundle savedInstanceState) {

        // Store the current time of check, this will be used later
        valrerenContext.setLastCheckComments((new Date()).getTime());
        // The timestamp is stored before super.onCreate and later goes to
        // ApiCommentsCheckUnreadTask after the first page loads.
        super.onCreate(savedInstanceState);

        agendaId = getIntent().getStringExtra(AGENDA_ID);
        threadId = getIntent().getStringExtra(THREAD_ID);
        threadTitle = getIntent().getStringExtra(THREAD_TITLE);

        setTitle(threadTitle);

        commentsListView = (ListView) findViewById(R.id.send_comment_list);
        commentsListView.setDivider(null);
        commentsListView.setDividerHeight(0);

        commentsListAdapter = new CommentsListAdapter(this);

        final TextView noCommentsWarning = (TextView) findViewById(R.id.no_comments_warning);
        final CustomImageView noitemImage = (CustomImageView) findViewById(R.id.no_items_icon);

        // Runs after every notifyDataSetChanged and toggles the empty-state label and icon by the
        // adapter's count.
        commentsListAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();

                if (commentsListAdapter.getCount() == 0) {
                    noCommentsWarning.setVisibility(View.VISIBLE);
                    noitemImage.setVisibility(View.VISIBLE);

                    // Set default icon and label
                    getSection();

                    // section is read after getSection(); when it is null the label and icon keep
                    // their layout defaults.
                    if (section != null) {
                        if (section.empty_label != null && section.empty_label.length() > 0) {
                            noCommentsWarning.setText(section.empty_label);
                        }

                        // A built-in icon key uses its bundled resource; any other key loads
                        // section.iconUrl through BitmapCacheTask.
                        if (Section.iconResources.containsKey(section.icon)) {
                            noitemImage.setImageResource(Section.iconResources.get(section.icon));
                            noitemImage.applyColor();
                        } else {
                            BitmapCacheTask task = new BitmapCacheTask(getBaseContext(), noitemImage, section.iconUrl, valrerenContext.getCurrentAppEvent().id);
                            // An uncached icon is downloaded on the thread pool. Only an icon
                            // already in the cache is tinted here, either when the section asks
                            // for a coloured URL icon or when the MENU_ICON_COLORED config flag is
                            // on and the icon is not the custom type.
                            if (!task.isCached()) {
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else if (section.hasIconUrl() && section.hasColored()) {
                                Tools.applyColor(noitemImage, Color.parseColor(ColorFaker.dashBoardMenuItemColor()));
                            } else if (valrerenContext.getConfigBoolean(ApiConst.MENU_ICON_COLORED) && !section.icon.equals("icon_type_custom")) {
                                Tools.applyColor(noitemImage, Color.parseColor(ColorFaker.dashBoardMenuItemColor()));
                            }
                        }
                    }
                } else {
                    noCommentsWarning.setVisibility(View.GONE);
                    noitemImage.setVisibility(View.GONE);
                }
            }
        });
        commentsListView.setAdapter(commentsListAdapter);

        moreCommentsButton = findViewById(R.id.more_comment_button);
        moreCommentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page number is increased before the request, so the answer is handled as an
                // older page in processTaskFinish.
                page++;
                apiTaskFragment.getCommentsList(valrerenContext.getCurrentAppEvent(), page, agendaId, threadId);
            }
        });

        newCommentButton = (Button) findViewById(R.id.new_comment_button);
        newCommentTextEdit = (EditText) findViewById(R.id.new_comment_text_edit);

        newCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String comment = newCommentTextEdit.getText().toString();
                // Blank or whitespace-only text sends nothing, and the keyboard stays open; the
                // field is cleared only once the server confirms the comment (task 9).
                if (!comment.trim().equals("")) {
                    apiTaskFragment.sendComment(valrerenContext.getCurrentAppEvent(), comment, agendaId, null, threadId);
                    Tools.closekeyboard(getApplicationContext(), newCommentTextEdit);
                }

            }
        });

        commentsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The more-comments button shows only when the list is scrolled to its first row
                // and older pages remain; every other scroll position hides it.
                if (firstVisibleItem == 0 && !noMoreOldComments) {
                    showMoreButton();
                } else {
                    hideMoreButton();
                }
            }
        });

        addImagebutton = (ImageView) findViewById(R.id.addImagebutton);
        addImagebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo dialog opens only with write-storage permission. Otherwise the request
                // is made, after an explanation alert if the system says one is due, and the
                // dialog then opens from onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(CommentsWallActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(CommentsWallActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        UITools.alertUser(CommentsWallActivity.this, "warning message", true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCompat.requestPermissions(CommentsWallActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        WRITE_EXTERNAL_STORAGE);
                            }
                        }, null);
                    } else {
                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(CommentsWallActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                WRITE_EXTERNAL_STORAGE);
                    }
                } else {
                    // Permission has already been granted
                    AddPhotoDialogFragment.newInstance(hasImageForSend).show(getSupportFragmentManager(), TAG_ADD_PHOTO);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    AddPhotoDialogFragment.newInstance(hasImageForSend).show(getSupportFragmentManager(), TAG_ADD_PHOTO);

                } else {
                    UITools.alertUser(CommentsWallActivity.this, "warning message with permissions explication", true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // do nothing.
                        }
                    }, "Go settings");
                }
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Two-step flow: a first result with any other request code clears the cache entry for the
        // chosen URI path and hands the URI to ImageCommentActivity. When that returns OK under
        // SELECT_IMAGE_COMMENT, the photo is decoded and sent.
        switch (requestCode) {
            case SELECT_IMAGE_COMMENT:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    // Stays 0 when the path cannot be resolved or the Exif lookup throws, so such
                    // an image is sent unrotated.
                    int orientation = 0;

                    try {
                        orientation = ExifTools.getOrientation(FileUtils.getPathFromURI(this, uri));
                    } catch (Exception e) {

                    }

                    Bitmap bitmap = BitmapTools.getBitmapMaxSizeFromPath(getContentResolver(), uri, IMAGE_MAX_SIZE);

                    processImage(bitmap, orientation, data);
                }
                break;
            default:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    // Clear the cached image for this path
                    valrerenContext.getImageCache().remove(uri.getPath());

                    Intent newIntent = new Intent(this, ImageCommentActivity.class);
                    newIntent.putExtra("com.valreren.app.activity.commentwall.URI", uri);
                    startActivityForResult(newIntent, SELECT_IMAGE_COMMENT);
                }
        }
    }

    protected void processImage(Bitmap bitmap, int orientation, Intent data) {

        // A bitmap that could not be decoded ends the flow silently, without sending anything.
        if (bitmap == null) {
            return;
        }

        try {
            // apply orientation.
            bitmap = BitmapTools.rotateBitmap(bitmap, orientation);

            // The rotated bitmap is written under MESSAGE_IMAGE, and the hashed file for that name
            // is what gets uploaded.
            valrerenContext.getPhotoManager().savePhoto(MESSAGE_IMAGE, null, bitmap);

            filephoto = photoManager.getFileHashed(MESSAGE_IMAGE, null);

            ImageConfig imageConfig = photoManager.getCommentAddImagePreviewConfig();
            try {
                // The preview's cache key is the hash of the file name plus the preview config's
                // hash; removing it keeps a cached preview of an earlier photo from being reused.
                String key = photoManager.getHash(MESSAGE_IMAGE) + imageConfig.getHash();
                valrerenContext.getImageCache().remove(key);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            try {
                String key = photoManager.getHash(MESSAGE_IMAGE) + imageConfig.getHash();
                valrerenContext.getImageCache().remove(key);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            // Text the user typed in ImageCommentActivity travels back in the result intent and
            // goes out with the photo.
            String comment = data.getStringExtra("com.valreren.app.activity.commentwall.TEXT");

            apiTaskFragment.sendComment(valrerenContext.getCurrentAppEvent(), comment, agendaId, filephoto, threadId);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            UITools.alertUser(this, getString(R.string.out_of_memory_error), true, null, null);
        }

    }

    @Override
    public void removeImagePhoto() {
        hasImageForSend = false;
        filephoto = null;

        initPhoto();
    }

    private void initPhoto() {
        // Both branches set the same drawable, so the button looks the same with or without a
        // pending photo.
        if (hasImageForSend && filephoto != null) {
            addImagebutton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_new_picture));
        } else {
            addImagebutton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_new_picture));
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restored before onPostResume, so initPhoto sees the saved flag; filephoto is still null
        // after recreation.
        hasImageForSend = savedInstanceState.getBoolean(HAS_IMAGE_FOR_SEND);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(HAS_IMAGE_FOR_SEND, hasImageForSend);
    }

    protected void onResume() {
        super.onResume();

        // Loads the page held in page, 1 on first creation, and never again on later resumes;
        // later updates come from polling and the more-comments button.
        if (!firstLoad) {
            apiTaskFragment.getCommentsList(valrerenContext.getCurrentAppEvent(), page, agendaId, threadId);
            firstLoad = true;
        }

        // Logs an analytics page view on every resume, using the section's type, id and name and
        // the current event id when one exists.
        if (getSection() != null) {
            AppEvent appEvent = valrerenContext.getCurrentAppEvent();
            flurryPageLogger.pageLogEvent(getSection().type, FlurryTools.getParams(getSection().id, getSection().type, getSection().name, (appEvent != null) ? appEvent.id : null));
        }
    }

    private void moveToBottom() {
        // Selects the last row so the newest comment is in view.
        commentsListView.setSelection(commentsListView.getCount() - 1);
    }

    @Override
    protected void processTaskFinishError(Integer taskId, Object result, ApiException e) {
        super.processTaskFinishError(taskId, result, e);

    }

    @Override
    protected void processTaskFinish(Integer taskId, Object result) {

        switch (taskId) {
            // Page of comments loaded
            case 8:
                commentListParser = (CommentListParser) result;

                checkMoreButton();

                // Example with pageCount 3: page 2 gives 3 > 3, false, so the button stays
                // available; page 3 gives 4 > 3, which locks it off. A single-page thread is
                // locked on its first load.
                if ((page + 1) > commentListParser.getMetadata().pageCount) {
                    noMoreOldComments = true;
                    hideMoreButton();
                }

                // Older pages are added to the loaded items and the selection moves to the index
                // equal to the batch size (a batch of 20 selects row 20); the first page replaces
                // all items and scrolls to the newest.
                if (page > 1) {
                    int oldCommentCount = commentListParser.getComments().size();
                    commentsListAdapter.addItems(commentListParser.getComments());
                    commentsListAdapter.notifyDataSetChanged();
                    commentsListView.setSelection(oldCommentCount);
                } else {
                    commentsListAdapter.setItems(commentListParser.getComments());
                    commentsListAdapter.notifyDataSetChanged();
                    moveToBottom();
                }

                // After each page load a signed-in user gets an unread check queued from the
                // timestamp stored in onCreate.
                if (valrerenContext.getCurrentAppEvent() != null && valrerenContext.getUserManager().getUser().getLogged()) {
                    managerTask.addTask(new ApiCommentsCheckUnreadTask(valrerenContext.getCurrentAppEvent(), valrerenContext.getLastCheckComments(), null));
                    managerTask.launch();
                }
                break;
            // Comment sent
            case 9:
                commentCreateParser = (CommentCreateParser) result;

                // The confirmed comment from the server is appended, and the input is cleared only
                // now, so text stays in place if sending fails.
                commentsListAdapter.addItem(commentCreateParser.getComment());
                newCommentTextEdit.setText("");

                moveToBottom();

                hasImageForSend = false;

                // The temporary photo file is deleted after a successful send, and the field is
                // cleared so the next comment starts without an attachment.
                if (filephoto != null && filephoto.isFile()) {
                    filephoto.delete();
                    filephoto = null;
                }

                commentsListAdapter.notifyDataSetChanged();
                moveToBottom();
                initPhoto();
                break;
        }

        // The first page sets the polling baseline; later pages and sent comments leave it at the
        // last poll's time, so comments others wrote since then still come with the next poll.
        if (lastCheck == null) {
            lastCheck = new Date();
        }
    }

    private void checkMoreButton() {

    }

    private void hideMoreButton() {
        // The list's BELOW rule points at R.id.container when the button is hidden and at
        // R.id.more_comments_container when shown, so the list gives up or takes back the button's
        // space.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commentsListView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, R.id.container);
        commentsListView.setLayoutParams(layoutParams);
        moreCommentsButton.setVisibility(View.GONE);
    }

    private void showMoreButton() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commentsListView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, R.id.more_comments_container);
        commentsListView.setLayoutParams(layoutParams);
        moreCommentsButton.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.comments_wall_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        // The gallery item opens GalleryCommentsActivity for the same agenda and thread with the
        // drawer turned off; other items go to the base class.
        switch (item.getItemId()) {
            case R.id.gallery:
                Intent intent = new Intent(this, GalleryCommentsActivity.class);
                intent.putExtra("com.valreren.app.activity.commentwall.AGENDA_ID", agendaId);
                intent.putExtra(THREAD_ID,threadId);
                intent.putExtra(ValrerenDrawerActivity.ACTIVE_DRAWER, false);
                startActivity(intent);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getContentViewLayout() {
        // Layout the base class inflates; onCreate looks up its views only after super.onCreate
        // has set it.
        return R.layout.activity_comments_wall;
    }

    /**
     * Receives the results of polling requests, apart from the task fragment's task-id path.
     */
    class CheckCommentsListener implements ApiTaskListener {

        @Override
        public void onTaskFinished(Integer taskId, Object result, ApiException exception) {
            // A failed poll changes nothing, so lastNbCommentsReceiver keeps its previous value
            // and the backoff carries on from it.
            if (exception == null) {
                commentListParser = (CommentListParser) result;
                // Stored before the check below, so getInterval resets to the minimum delay after
                // any poll that brought new comments.
                lastNbCommentsReceiver = commentListParser.getComments().size();

                if (lastNbCommentsReceiver > 0) {
                    // New comments are added, the list is refreshed and scrolled to the bottom; an
                    // empty result leaves the list untouched. lastCheck keeps the time the poll
                    // was sent, so comments made while it was answered come with the next one.
                    commentsListAdapter.addItems(commentListParser.getComments());
                    commentsListAdapter.notifyDataSetChanged();
                    moveToBottom();
                }
            }
        }

        @Override
        public void onTaskStarted() {

        }

        @Override
        public void setMessage(String message) {

        }

        @Override
        public void setProgress(int value, int max) {

        }
    }
}
