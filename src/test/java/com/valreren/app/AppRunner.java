package com.valreren.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Html;
import android.support.v4.content.FileProvider;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.valreren.app.application.MainThreadBus;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.service.CheckUpdatesBackgroundService;

import org.junit.rules.ExternalResource;

import stubs.server.ApiServer;

/**
 * Runs the app under Robolectric as Android would: starts the launcher activity from the
 * manifest, then follows what the app does (activities started, finished and their results,
 * intent services started), and lets a user act on the screen. Used by the start and the tests.
 */
public class AppRunner {

    /** The extra of the system's permission request intent that names the permissions asked. */
    private static final String PERMISSIONS = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final List<Thread> services = new ArrayList<>();
    private final List<ShadowActivity.IntentForResult> outside = new ArrayList<>();
    private final List<Notification> notices = new ArrayList<>();
    private final AtomicInteger pendingTasks = new AtomicInteger();
    private Menu menu;
    private String lastToast;
    /** The fetched page's text and links, printed with the next screen; the links by their text. */
    private String webPage;
    private final Map<String, String> links = new LinkedHashMap<>();
    private int shownOutside;
    private boolean background;

    /** Starts the replacement API server on the port of the manifest's CONFIG_API_URL; returns its base URL. */
    public static String startServer() {
        try {
            Application app = RuntimeEnvironment.getApplication();
            String url = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("com.valreren.app.CONFIG_API_URL");
            return ApiServer.start(Uri.parse(url).getPort());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A test class's rule: the replacement server started before each test (its base URL in url) and stopped after. */
    public static class Server extends ExternalResource {
        public String url;

        @Override
        protected void before() {
            url = startServer();
        }

        @Override
        protected void after() {
            ApiServer.stop();
        }
    }

    /**
     * Installs the content providers the manifest declares, as Android does for the app, and runs
     * the app's AsyncTasks on threads whose pending work it counts. Each runner is a new process of
     * the app: its static event bus starts without the subscribers left by an earlier one, and no
     * background service runs or was stopped yet (static flags).
     */
    public AppRunner() {
        ValrerenApplication.bus = new MainThreadBus();
        ValrerenContext.setBackgroundServiceInit(false);
        CheckUpdatesBackgroundService.forzeStop = false;
        ExecutorService threads = Executors.newCachedThreadPool();
        ShadowPausedAsyncTask.overrideExecutor(command -> {
            pendingTasks.incrementAndGet();
            threads.execute(() -> {
                try {
                    command.run();
                } finally {
                    pendingTasks.decrementAndGet();
                }
            });
        });
        // Nor the FileProvider paths of an earlier run (kept statically), which point at its files.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Nor with ORMLite's shared database helper of an earlier run, which would keep its database.
        ReflectionHelpers.setStaticField(OpenHelperManager.class, "helper", null);
        ReflectionHelpers.setStaticField(OpenHelperManager.class, "instanceCount", 0);
        try {
            for (ProviderInfo provider : app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
                ContentProvider instance = (ContentProvider) Class.forName(provider.name).getConstructor().newInstance();
                instance.attachInfo(app, provider);
                ShadowContentResolver.registerProviderInternal(provider.authority, instance);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The device has a camera app, as the app asks before it opens one.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** Opens the app from its launcher: from its launcher activity, or back to its shown screen when it is in the background. */
    public Activity launch() {
        if (background) {
            foreground();
        } else {
            start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        }
        settle();
        return current();
    }

    /** Puts the app in the background as the Home key does: its shown screen is paused and stopped. */
    public void home() {
        stack.get(stack.size() - 1).pause().stop();
        background = true;
        settle();
    }

    /** A dialog or see-through screen shows over the shown screen and goes: that screen is paused and resumed, not stopped. */
    public void cover() {
        stack.get(stack.size() - 1).pause().resume();
        settle();
    }

    /** Brings the app from the background back to the front: its shown screen restarts. */
    private void foreground() {
        if (background && !stack.isEmpty()) {
            stack.get(stack.size() - 1).restart().resume();
        }
        background = false;
    }

    /** Taps the last system notification the app posted: what the app put in it is started, the app in front. */
    public void tapNotification() {
        newNotices();
        foreground();
        try {
            notices.get(notices.size() - 1).contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
        settle();
    }

    /** The system notifications posted since the last call, added to notices. */
    private List<Notification> newNotices() {
        List<Notification> added = new ArrayList<>();
        for (Notification posted : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (!notices.contains(posted)) {
                added.add(posted);
            }
        }
        notices.addAll(added);
        return added;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper and waits for background work until the app is quiet. */
    public void settle() {
        ShadowApplication shadowApp = shadowOf(app);
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
                shadowApp.getNextStartedActivity();
                if (started.intent.getComponent() == null) {
                    outside.add(started);
                } else {
                    start(started.intent, started.requestCode);
                }
                changed = true;
            }
            while (current() != null && current().isFinishing()) {
                finishTop();
                changed = true;
            }
            Intent service;
            while ((service = shadowApp.getNextStartedService()) != null) {
                runService(service);
                changed = true;
            }
            services.removeIf(thread -> !thread.isAlive());
            boolean busy = pendingTasks.get() > 0 || !services.isEmpty();
            if (busy) {
                sleep();
            }
            quiet = changed || busy || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
        }
    }

    private void start(Intent intent, int requestCode) {
        try {
            ComponentName component = intent.getComponent();
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            ActivityInfo info = app.getPackageManager().getActivityInfo(component, 0);
            boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                    || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) {
                    destroyTop();
                }
            } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && indexOf(type) >= 0) {
                while (current().getClass() != type) {
                    destroyTop();
                }
                if (!singleTop) {
                    destroyTop();
                }
            }
            if (current() != null && current().getClass() == type && singleTop) {
                stack.get(stack.size() - 1).newIntent(intent).resume();
                return;
            }
            ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (below != null) {
                below.pause();
            }
            stack.add(Robolectric.buildActivity(type, intent));
            requestCodes.add(requestCode);
            stack.get(stack.size() - 1).setup();
            if (below != null && !below.get().isFinishing()) {
                below.stop();
            } else if (below != null) {
                // A screen that finished as it started this one goes away, as on Android.
                stack.remove(below);
                requestCodes.remove(requestCodes.size() - 2);
                below.stop().destroy();
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot start " + intent, e);
        }
    }

    private int indexOf(Class<?> type) {
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).get().getClass() == type) {
                return i;
            }
        }
        return -1;
    }

    private void destroyTop() {
        ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
        requestCodes.remove(requestCodes.size() - 1);
        top.pause().stop().destroy();
    }

    private void finishTop() {
        Activity finished = current();
        int requestCode = requestCodes.get(requestCodes.size() - 1);
        destroyTop();
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            if (top.get().isFinishing()) {
                return;
            }
            top.restart();
            if (requestCode >= 0) {
                ShadowActivity shadow = shadowOf(finished);
                shadowOf(top.get()).callOnActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
            }
            top.resume();
        }
    }

    /**
     * Answers the last screen of another app that the app opened (a picker, the camera) as that app would on
     * closing, and returns the intent that opened it.
     */
    public Intent answer(int resultCode, Intent data) {
        ShadowActivity.IntentForResult asked = outside.remove(outside.size() - 1);
        shownOutside = Math.min(shownOutside, outside.size());
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        top.pause().stop().restart();
        shadowOf(top.get()).callOnActivityResult(asked.requestCode, resultCode, data);
        top.resume();
        settle();
        return asked.intent;
    }

    /** Answers the last picker or camera with the image file at this path (its Uri as data), or with none as Back there does. */
    public void answer(String path) {
        answer(path.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                path.isEmpty() ? null : new Intent().setData(Uri.fromFile(new File(path).getAbsoluteFile())));
    }

    /** Answers the shown screen's last permission request (the system's screen) as a tap on Allow does. */
    public void allow() {
        outside.removeIf(sent -> sent.intent.hasExtra(PERMISSIONS));
        shownOutside = Math.min(shownOutside, outside.size());
        ShadowActivity.PermissionsRequest asked = shadowOf(current()).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        current().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        settle();
    }

    /** The last intent the app sent to another app (a browser, a viewer), or null. */
    public Intent lastOutside() {
        return outside.isEmpty() ? null : outside.get(outside.size() - 1).intent;
    }

    /** Runs a started intent service's work on its own thread, as IntentService does. */
    private void runService(Intent intent) {
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (!IntentService.class.isAssignableFrom(type)) {
                return;
            }
            IntentService service = Robolectric.buildIntentService(type.asSubclass(IntentService.class), intent).create().get();
            Method work = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            work.setAccessible(true);
            Thread thread = new Thread(() -> {
                try {
                    work.invoke(service, intent);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
            services.add(thread);
            thread.start();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A shown drop-down (a spinner's choices), else the shown dialog's window, else the current activity's. */
    private View root() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            return popup.getContentView();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return current().getWindow().getDecorView();
    }

    public View find(String idOrText) {
        return findAll(idOrText).get(0);
    }

    /** The shown views of this id name or text, those of that id name first (a field before its label). */
    private List<View> findAll(String idOrText) {
        List<View> found = new ArrayList<>();
        collect(root(), idOrText, found);
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                View action = menu.getItem(i).getActionView();
                if (action != null) {
                    collect(action, idOrText, found);
                }
            }
        }
        if (found.isEmpty()) {
            throw new IllegalArgumentException("no shown view " + idOrText + " on\n" + screen());
        }
        found.sort(Comparator.comparing(view -> !idOrText.equals(idName(view))));
        return found;
    }

    /** Adds the shown views at or in view of this id name, or of this text as the screen prints it. */
    private void collect(View view, String idOrText, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (idOrText.equals(idName(view))
                || view instanceof TextView && idOrText.equalsIgnoreCase(((TextView) view).getText().toString().replace("\n", " ").trim())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), idOrText, found);
            }
        }
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID || (view.getId() >>> 24) == 0) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Taps a view: a list row becomes an item click, else the first clickable view from it up; of several shown views
     * of that id name or text, the first that takes the tap. "<id or text> <n>" not shown as such taps the cell at
     * position n (from 0) of the list or grid there.
     */
    public void tap(String idOrText) {
        Matcher cell = Pattern.compile("(.+)\\s+(\\d+)").matcher(idOrText);
        if (!canFind(idOrText) && cell.matches()) {
            AbsListView list = viewIn(find(cell.group(1)), AbsListView.class);
            int position = Integer.parseInt(cell.group(2));
            list.setSelection(position);
            settle();
            click(list.getChildAt(position - list.getFirstVisiblePosition()), false);
        } else {
            for (View view : findAll(idOrText)) {
                if (click(view, false)) {
                    break;
                }
            }
        }
    }

    public void longTap(String idOrText) {
        click(find(idOrText), true);
    }

    /** Clicks the view as a tap on it does; whether a list or a view from it up took the click. */
    private boolean click(View view, boolean longClick) {
        boolean taken = false;
        for (View v = view; v != null && !taken; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            taken = true;
            // A spinner opens its choices on a tap, a row of them is then tapped as a list row.
            if (v.getParent() instanceof AdapterView && !(v.getParent() instanceof Spinner)) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                long id = list.getItemIdAtPosition(position);
                if (longClick) {
                    list.getOnItemLongClickListener().onItemLongClick(list, v, position, id);
                } else {
                    list.performItemClick(v, position, id);
                }
            } else if (v.getParent() instanceof it.sephiroth.android.library.widget.AdapterView) {
                ((it.sephiroth.android.library.widget.AdapterView<?>) v.getParent()).performItemClick(v,
                        ((ViewGroup) v.getParent()).indexOfChild(v), 0);
            } else if (longClick ? v.isLongClickable() : v.isClickable()) {
                if (longClick) {
                    v.performLongClick();
                } else {
                    v.performClick();
                }
            } else {
                taken = false;
            }
        }
        settle();
        return taken;
    }

    /** Whether find() finds a shown view of this id name or text. */
    public boolean canFind(String idOrText) {
        try {
            find(idOrText);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Whether the screen shows a view with exactly this text. */
    public boolean shows(String text) {
        return screen().contains("\"" + text + "\"");
    }

    /** The text of the shown text view (or field) of this id name or text. */
    public String text(String idOrText) {
        return ((TextView) find(idOrText)).getText().toString();
    }

    public void type(String idName, String text) {
        View view = find(idName);
        ((EditText) view).setText(text);
        settle();
    }

    /** Builds the options menu as the action bar would and picks an item by title or id name ("home": the home button). */
    public void pickMenu(String titleOrId) {
        Activity activity = current();
        MenuItem item = findMenuItem(titleOrId);
        if (item == null) {
            throw new IllegalArgumentException("no menu item " + titleOrId + " on\n" + screen());
        }
        // As the action bar does: the item's own click listener first, then the activity.
        if (!((MenuItemImpl) item).invoke()) {
            activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        }
        settle();
    }

    private MenuItem findMenuItem(String titleOrId) {
        buildMenu();
        if ("home".equals(titleOrId)) {
            return menu.add(0, android.R.id.home, 0, "");
        }
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (titleOrId.equalsIgnoreCase(String.valueOf(item.getTitle())) || titleOrId.equals(menuIdName(item))) {
                return item;
            }
            if (item.hasSubMenu()) {
                for (int j = 0; j < item.getSubMenu().size(); j++) {
                    MenuItem sub = item.getSubMenu().getItem(j);
                    if (titleOrId.equalsIgnoreCase(String.valueOf(sub.getTitle())) || titleOrId.equals(menuIdName(sub))) {
                        return sub;
                    }
                }
            }
        }
        return null;
    }

    private void buildMenu() {
        Activity activity = current();
        menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
    }

    private String menuIdName(MenuItem item) {
        try {
            return item.getItemId() == 0 ? null : app.getResources().getResourceEntryName(item.getItemId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Scrolls the list or grid at or in a view to its last row, or with "top" to its first, as a swipe would; else
     * brings the item of a list or grid on the screen that shows this text into view.
     */
    public void scroll(String idOrText, boolean toTop) {
        AbsListView list = canFind(idOrText) ? viewIn(find(idOrText), AbsListView.class) : null;
        if (list != null) {
            list.setSelection(toTop ? 0 : list.getCount() - 1);
        } else if (!scrollTo(root(), idOrText)) {
            throw new IllegalArgumentException("no list shows " + idOrText + " on\n" + screen());
        }
        settle();
    }

    /** Scrolls the first list or grid at or in a view that has an item showing this text to that item. */
    private boolean scrollTo(View view, String text) {
        for (int i = 0; view instanceof AbsListView && i < ((AbsListView) view).getCount(); i++) {
            List<View> found = new ArrayList<>();
            collect(((AbsListView) view).getAdapter().getView(i, null, (ViewGroup) view), text, found);
            if (!found.isEmpty()) {
                ((AbsListView) view).setSelection(i);
                return true;
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (scrollTo(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Sets a rating bar to n stars as a tap on the middle of its n-th star does. */
    public void rate(String idOrText, int stars) {
        RatingBar bar = (RatingBar) find(idOrText);
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (stars - 0.5f) / bar.getNumStars();
        long time = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, 1, 0));
        settle();
    }

    /** The first view of this type at or in a view (a list or grid, a WebView), or null. */
    private <T extends View> T viewIn(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = viewIn(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Back, then a second passes on the screen shown again and a frame is drawn (as wait 1 does): its animations end. */
    public void back() {
        current().onBackPressed();
        settle();
        frame(Duration.ofSeconds(1));
    }

    /** Time passes on the main looper, the whole window is drawn (a frame), and the app settles. */
    private void frame(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        // the whole window: views outside a smaller canvas are not drawn and keep animating
        if (current() != null) {
            View window = root();
            window.draw(new Canvas(Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
                    Bitmap.Config.ARGB_8888)));
        }
        settle();
    }

    /**
     * Plays the shown WebView's part as a browser would. With no link text: fetches the page that it was last asked to
     * load, whose text and links the screen prints next. With one: follows that link of the fetched page through the
     * WebView's own WebViewClient, and loads it in the WebView when the client does not take it.
     */
    public void web(String linkText) {
        WebView webView = viewIn(root(), WebView.class);
        if (webView == null) {
            throw new IllegalArgumentException("no WebView on\n" + screen());
        }
        if (linkText.isEmpty()) {
            String url = shadowOf(webView).getLastLoadedUrl();
            String html;
            try (InputStream in = new URL(url).openStream()) {
                html = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?is).*<body[^>]*>|</body>.*", "");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            StringBuilder out = new StringBuilder("  [web] " + url + "\n  [page] "
                    + Html.fromHtml(html).toString().trim().replaceAll("\\s+", " ") + "\n");
            links.clear();
            Matcher link = Pattern.compile("(?is)<a\\s[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>").matcher(html);
            while (link.find()) {
                String text = Html.fromHtml(link.group(2)).toString().trim();
                links.put(text, URI.create(url).resolve(Html.fromHtml(link.group(1)).toString()).toString());
                out.append("  [link] ").append(text).append(": ").append(links.get(text)).append('\n');
            }
            webPage = out.toString();
        } else if (!links.containsKey(linkText)) {
            throw new IllegalArgumentException("no link " + linkText + " on the page web fetched last");
        } else if (!shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, links.get(linkText))) {
            webView.loadUrl(links.get(linkText));
        }
        settle();
    }

    /** Hands a data message to the service the manifest registers for Firebase's messages, as Firebase does. */
    public void push(Map<String, String> data) {
        Intent messaging = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        try {
            Class<?> type = Class.forName(app.getPackageManager().resolveService(messaging, 0).serviceInfo.name);
            Robolectric.buildService(type.asSubclass(FirebaseMessagingService.class)).create().get()
                    .onMessageReceived(new RemoteMessage(data));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        settle();
    }

    /**
     * The server's operator acts on the running server: "update <event id> <text>=<new text>" gives the event a newer
     * version with that text changed in its content; "revoke" refuses every token it issued.
     */
    public void server(String action) {
        Matcher update = Pattern.compile("update\\s+(\\S+)\\s+([^=]+)=(.*)").matcher(action);
        if (update.matches()) {
            ApiServer.updateEvent(update.group(1), update.group(2), update.group(3));
        } else if (action.equals("revoke")) {
            ApiServer.revokeTokens();
        } else {
            throw new IllegalArgumentException("unknown server action: " + action);
        }
    }

    /**
     * Runs one step line: tap, longtap, type, menu, back, scroll <id or text> [top], push key=value... (a data
     * message; a word without "=" goes on the value before it), wait [seconds] (time passes, default 3, and a
     * frame is drawn so animations reach their end), launch, home, notification, answer [path], allow,
     * rate <id or text> <n>, server <action>, or web [link text].
     */
    public void step(String line) {
        String[] words = line.trim().split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "tap": tap(rest); break;
            case "longtap": longTap(rest); break;
            case "type":
                String[] target = rest.split("\\s+", 2);
                type(target[0], target.length > 1 ? target[1] : "");
                break;
            case "menu": pickMenu(rest); break;
            case "back": back(); break;
            case "launch": launch(); break;
            case "home": home(); break;
            case "notification": tapNotification(); break;
            case "answer": answer(rest); break;
            case "allow": allow(); break;
            case "rate": rate(rest.replaceFirst("\\s+\\d+$", ""), Integer.parseInt(rest.replaceFirst(".*\\s", ""))); break;
            case "server": server(rest); break;
            case "scroll": scroll(rest.replaceFirst("\\s+top$", ""), rest.endsWith(" top")); break;
            case "push":
                Map<String, String> data = new LinkedHashMap<>();
                String key = null;
                for (String word : rest.split("\\s+")) {
                    if (word.contains("=")) {
                        key = word.substring(0, word.indexOf('='));
                        data.put(key, word.substring(word.indexOf('=') + 1));
                    } else {
                        data.put(key, data.get(key) + " " + word);
                    }
                }
                push(data);
                break;
            case "wait": frame(Duration.ofSeconds(rest.isEmpty() ? 3 : Long.parseLong(rest))); break;
            case "web": web(rest); break;
            default: throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    public void steps(String... lines) {
        for (String line : lines) {
            step(line);
        }
    }

    /**
     * What the screen shows: the activity, each shown view (class, id name, text), menu, toast; or that the app is
     * closed or in the background. Then what the app sent out since: intents to other apps (pickers, permission
     * requests), system notifications.
     */
    public String screen() {
        if (current() == null || background) {
            return "== (app " + (background ? "in the background" : "closed") + ")\n" + asked();
        }
        StringBuilder out = new StringBuilder("== " + current().getClass().getSimpleName() + "\n");
        dump(root(), 0, out);
        buildMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                out.append("  [menu] ").append(menu.getItem(i).getTitle())
                        .append(menuIdName(menu.getItem(i)) == null ? "" : " #" + menuIdName(menu.getItem(i))).append('\n');
            }
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            out.append("  [toast] ").append(toast).append('\n');
        }
        lastToast = toast;
        if (webPage != null) {
            out.append(webPage);
            webPage = null;
        }
        return out.append(asked()).toString();
    }

    /** The intents sent to other apps and the system notifications posted since the last call, a line each. */
    private String asked() {
        StringBuilder out = new StringBuilder();
        for (ShadowActivity.IntentForResult sent : outside.subList(shownOutside, outside.size())) {
            Intent intent = sent.intent;
            out.append("  [outside] ").append(intent.getAction()).append(intent.getData() == null ? "" : " " + intent.getData())
                    .append(intent.getType() == null ? "" : " (" + intent.getType() + ")")
                    .append(intent.hasExtra(Intent.EXTRA_TEXT) ? " \"" + intent.getStringExtra(Intent.EXTRA_TEXT).trim().replace("\n", " ") + "\"" : "")
                    .append(intent.hasExtra(PERMISSIONS) ? " " + String.join(", ", intent.getStringArrayExtra(PERMISSIONS)) : "").append('\n');
        }
        shownOutside = outside.size();
        for (Notification notice : newNotices()) {
            out.append("  [notification] ").append(notice.extras.getCharSequence(Notification.EXTRA_TITLE)).append(": ")
                    .append(notice.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        return out.toString();
    }

    private void dump(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (text.isEmpty() && view instanceof EditText && ((EditText) view).getHint() != null) {
            text = "(" + ((EditText) view).getHint() + ")";
        }
        if (id != null || !text.isEmpty() || !(view instanceof ViewGroup)) {
            out.append("  ".repeat(depth + 1)).append(view.getClass().getSimpleName());
            if (id != null) {
                out.append(" #").append(id);
            }
            if (!text.isEmpty()) {
                out.append(" \"").append(text.replace("\n", " ")).append('"');
            }
            if (view instanceof Checkable && ((Checkable) view).isChecked()) {
                out.append(" [checked]");
            }
            if (view instanceof RatingBar) {
                out.append(" [").append(((RatingBar) view).getRating()).append(" stars]");
            }
            if (view instanceof TextView && ((TextView) view).getError() != null) {
                out.append(" [error: ").append(((TextView) view).getError()).append(']');
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), depth + 1, out);
            }
        }
    }

    public void savePng(File file) throws IOException {
        if (current() == null || background) {
            file.delete();
            return;
        }
        View view = root();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
