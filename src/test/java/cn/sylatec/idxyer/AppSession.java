package cn.sylatec.idxyer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.sylatec.library.beltenia.DXYGPushUniformService;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.sso.v2.model.SSOUserBean;
import sso.SSOAccountStore;

/**
 * Runs the app under Robolectric the way the system would: starts the launcher activity of the
 * manifest through the Application, starts each activity the app asks for, finishes and resumes
 * them, lets the main looper and the clock run, and carries out a user's commands (click, type,
 * back, dump, shot) on the screen in front.
 */
public final class AppSession {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** the intents started for a result, with their request codes */
    private final Map<Intent.FilterComparison, Integer> forResult = new HashMap<>();
    private final PrintStream out;
    private final File shotDir;
    private int shots;
    private int services;
    /** whether a crash is printed and the session goes on (the start driver), rather than thrown (a test) */
    private boolean survivesCrashes;
    /** the last toast printed */
    private Toast toastSeen;

    public AppSession(PrintStream out, File shotDir) {
        this.out = out;
        this.shotDir = shotDir;
        // the permissions a user grants when the app first asks for them
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
    }

    private static Application boundBy;

    /**
     * FileDownloader's service (its own process, :filedownloader, on a device; Robolectric starts none) as the
     * system hands it to the app that binds it
     */
    public static void downloadService() {
        Application app = RuntimeEnvironment.getApplication();
        if (boundBy != null) { // an earlier test's app bound it
            FileDownloader.setup(boundBy);
            FileDownloader.getImpl().unBindService();
        }
        boundBy = app;
        FileDownloader.setup(app);
        FileDownloadService.SeparateProcessService service =
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(intent));
        // both processes share this JVM's snapshot flow, which the service just took: the app's side receives them
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    /**
     * the media the device's players find (null where none): each shows its first frame as its playback begins,
     * which a device's player tells with MEDIA_INFO_VIDEO_RENDERING_START
     */
    public static void registerMedia(ShadowMediaPlayer.MediaInfoProvider media) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo found = media.get(source);
            if (found != null) {
                found.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
            return found;
        });
    }

    /**
     * From now on an exception thrown while the app runs is printed as a crash and the session goes on,
     * as a user sees the app die and starts it again, back on the screen under the one that died
     */
    public void surviveCrashes() {
        survivesCrashes = true;
    }

    private void crashed(Throwable e) {
        report(e);
        if (stack.size() > 1) {
            ActivityController<? extends Activity> dead = stack.pop();
            try {
                dead.pause().stop().destroy();
            } catch (RuntimeException | Error ignored) {
                // the process died with it
            }
            stack.peek().restart().resume();
        }
    }

    private void report(Throwable e) {
        if (!survivesCrashes) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw (Error) e;
        }
        out.println("(crash: " + e + ")");
        e.printStackTrace(out);
    }

    /** starts the manifest's launcher activity, as tapping the app icon does */
    public Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        if (launcher == null) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        intent.setComponent(new ComponentName(app.getPackageName(), launcher.activityInfo.name));
        start(intent);
        settle();
        return current();
    }

    /** a session started with this user's account kept on the device and the guide done, as after a sign-in */
    public static AppSession signedIn(String username, String nickname) {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        SSOUserBean account = new SSOUserBean();
        account.username = username;
        account.token = "t-" + username;
        account.nickname = nickname;
        SSOAccountStore.getInstance(null).save(account);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        session.launch();
        return session;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** the activity in front, or the dialog over it */
    public String describe() {
        Activity activity = current();
        Dialog dialog = dialog();
        return (activity == null ? "no activity" : activity.getClass().getName())
                + (dialog == null ? "" : " + dialog");
    }

    /**
     * Lets the app run for a while: the main looper's messages and delayed messages (the clock moves
     * on), answers from the network threads, and the activities started or finished meanwhile.
     */
    public void settle() {
        for (int i = 0; i < 50; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                followActivities();
            } catch (RuntimeException | Error e) {
                crashed(e);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        try {
            shadowOf(Looper.getMainLooper()).idle();
            followActivities();
        } catch (RuntimeException | Error e) {
            crashed(e);
        }
    }

    private void followActivities() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            startService(next);
        }
        ShadowActivity.IntentForResult started;
        while (!stack.isEmpty() && (started = shadowOf(stack.peek().get()).getNextStartedActivityForResult()) != null) {
            forResult.put(new Intent.FilterComparison(started.intent), started.requestCode);
        }
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            start(next);
        }
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            Activity done = stack.pop().pause().stop().destroy().get();
            if (!stack.isEmpty()) {
                stack.peek().restart();
                // the caller that started it for a result gets its result before it resumes
                Integer requestCode = forResult.remove(new Intent.FilterComparison(done.getIntent()));
                if (requestCode != null && requestCode >= 0) {
                    shadowOf(stack.peek().get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
                            shadowOf(done).getResultIntent());
                }
                stack.peek().resume();
            }
        }
        // activities that finished while covered
        for (ActivityController<? extends Activity> c : stack.toArray(new ActivityController[0])) {
            if (c != stack.peek() && c.get().isFinishing()) {
                stack.remove(c);
                c.pause().stop().destroy();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                out.println("(no activity for " + intent + ")");
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent.setComponent(component);
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            out.println("(activity not built: " + component.getClassName() + ")");
            return;
        }
        if (singleTask(component)) {
            for (ActivityController<? extends Activity> c : stack) {
                if (c.get().getClass() == type) {
                    while (stack.peek() != c) {
                        stack.pop().pause().stop().destroy();
                    }
                    c.newIntent(intent);
                    if (!c.get().isFinishing()) {
                        c.resume();
                    }
                    return;
                }
            }
        }
        ActivityController<? extends Activity> below = stack.isEmpty() || stack.peek().get().isFinishing() ? null : stack.peek();
        if (below != null) {
            below.pause().stop();
        }
        try {
            stack.push(Robolectric.buildActivity(type, intent).setup());
        } catch (RuntimeException | Error e) {
            report(e); // died opening: the screen under it comes back
            if (below != null) {
                below.restart().resume();
            }
        }
    }

    /**
     * a started service is created and handed the intent, as the system does: one instance a service, shared
     * with the binds to it (Robolectric's real bound services, where the session turns them on)
     */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || boundBy != null && component.getClassName().equals(FileDownloadService.SeparateProcessService.class.getName())) {
            return; // no component, or FileDownloader's service, which runs already (downloadService)
        }
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
            Map<ComponentName, Object> running = ReflectionHelpers.getField(ReflectionHelpers.getField(
                    Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices"), "records");
            Object record = running.get(component);
            Service service = record == null ? null : ReflectionHelpers.getField(record, "service");
            if (service == null) {
                service = Robolectric.buildService(type, intent).create().get();
                if (record == null) {
                    record = ReflectionHelpers.callConstructor(
                            Class.forName("org.robolectric.shadows.RealBoundServices$ServiceRecord"),
                            ReflectionHelpers.ClassParameter.from(ComponentName.class, component));
                    ReflectionHelpers.setField(record, "service", service);
                    running.put(component, record);
                }
            }
            service.onStartCommand(intent, 0, ++services);
        } catch (ClassNotFoundException e) {
            out.println("(service not built: " + component.getClassName() + ")");
        }
    }

    private boolean singleTask(ComponentName component) {
        try {
            ActivityInfo info = app.getPackageManager().getActivityInfo(component, 0);
            return info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                    || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** the window a user sees on top: the showing dialog, else the activity */
    public View screen() {
        Dialog dialog = dialog();
        if (dialog != null && dialog.getWindow() != null) {
            return dialog.getWindow().getDecorView();
        }
        Activity activity = current();
        return activity == null ? null : activity.getWindow().getDecorView();
    }

    /** carries out one command; false on quit */
    public boolean command(String line) {
        String[] parts = line.split("\\s+", 3);
        String cmd = parts[0];
        String answer = pageAnswer();
        try {
            switch (cmd) {
                case "":
                    return true;
                case "quit":
                    return false;
                case "click": {
                    if (parts.length == 3 && parts[1].equals("notify") && parts[2].matches("\\d+")) {
                        tapNotification(Integer.parseInt(parts[2]));
                        break;
                    }
                    View target = find(parts.length > 1 ? line.substring(line.indexOf(' ') + 1).trim() : "");
                    View view = target;
                    // a tap on a view that takes no clicks lands on the nearest one around it that does,
                    // or on the row of a list (an item click); one that watches the touches themselves
                    // (a player's gestures) gets a finger's tap
                    while (!view.isClickable() && !watchesTouches(view) && view.getParent() instanceof View
                            && !(view.getParent() instanceof AdapterView)) {
                        view = (View) view.getParent();
                    }
                    if (!view.isClickable() && view.getParent() instanceof AdapterView) {
                        AdapterView<?> list = (AdapterView<?>) view.getParent();
                        int position = list.getPositionForView(view);
                        list.performItemClick(view, position, list.getItemIdAtPosition(position));
                    } else if (watchesTouches(view)) {
                        touch(view);
                    } else {
                        view.performClick();
                    }
                    break;
                }
                case "scroll": {
                    String[] args = line.split("\\s+");
                    scroll(find(args.length > 1 ? args[1] : ""), args.length > 2 && args[2].equals("up") ? -1 : 1);
                    break;
                }
                case "type": {
                    View view = find(parts[1]);
                    ((EditText) view).setText(parts.length > 2 ? parts[2] : "");
                    break;
                }
                case "back":
                    if (dialog() != null) {
                        dialog().onBackPressed();
                    } else if (current() != null) {
                        current().onBackPressed();
                    }
                    break;
                case "push":
                    // the push channel hands the message's payload to the app's service, as Getui delivers it
                    app.startService(new Intent(app, DXYGPushUniformService.class)
                            .putExtra(DXYGPushUniformService.EXTRA_PAYLOAD, line.substring(4).trim()));
                    break;
                case "page": // the call a button of the shown web page makes (Robolectric runs no page script)
                    pageCall(parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "{}");
                    break;
                case "answer": // the shown page's script answers the last script the screen evaluated on it
                    shadowOf(shownPage()).getLastEvaluatedJavascriptCallback().onReceiveValue(line.substring(6).trim());
                    break;
                case "wait": // the app runs on and its clock moves (as after every command)
                    break;
                case "notify": {
                    List<StatusBarNotification> posted = notifications();
                    for (int i = 0; i < posted.size(); i++) {
                        Bundle extras = posted.get(i).getNotification().extras;
                        out.println((i + 1) + ". " + extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                                + extras.getCharSequence(Notification.EXTRA_TEXT));
                    }
                    if (posted.isEmpty()) {
                        out.println("(no notifications)");
                    }
                    return true;
                }
                case "dump":
                    out.println("== " + describe());
                    dump(screen(), 0);
                    return true;
                case "shot":
                    out.println("shot: " + (parts.length > 1 ? shot(parts[1]) : shot()).getPath());
                    return true;
                default:
                    out.println("commands: click ID|TEXT, click notify N, scroll ID [up], type ID TEXT, page METHOD [JSON], answer JSON, push JSON, notify, wait, back, dump, shot [NAME], quit");
                    return true;
            }
        } catch (RuntimeException e) {
            out.println("(" + cmd + " failed: " + e + ")");
        }
        settle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != toastSeen) { // a toast the command brought up
            toastSeen = toast;
            out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        out.println("now: " + describe());
        if (cmd.equals("page") && pageAnswer() != null && !pageAnswer().equals(answer)) {
            out.println("page answered: " + pageAnswer());
        }
        return true;
    }

    /** the shown web page's script calling its bridge, from the script's own thread as a page does */
    private void pageCall(String method, String json) {
        Map<String, Object> bridges = ReflectionHelpers.getField(shadowOf(shownPage()), "javascriptInterfaces");
        for (Object bridge : bridges.values()) {
            Thread script = new Thread(() -> ReflectionHelpers.callInstanceMethod(bridge, "invoke",
                    ReflectionHelpers.ClassParameter.from(String.class, method),
                    ReflectionHelpers.ClassParameter.from(String.class, json),
                    ReflectionHelpers.ClassParameter.from(int.class, 0)));
            script.start();
            try {
                script.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** the script the app last ran in the shown web page (a bridge call's answer), or null */
    private String pageAnswer() {
        WebView page = findPage(screen());
        return page == null ? null : shadowOf(page).getLastEvaluatedJavascript();
    }

    /** the web page on screen (the screen's own, under a dialog such as a progress one), loaded */
    private WebView shownPage() {
        WebView page = findPage(screen());
        if (page == null && current() != null) {
            page = findPage(current().getWindow().getDecorView());
        }
        if (page == null || shadowOf(page).getLastLoadedUrl() == null) {
            throw new IllegalArgumentException("no web page loaded");
        }
        return page;
    }

    private static WebView findPage(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView page = findPage(((ViewGroup) view).getChildAt(i));
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    private static boolean watchesTouches(View view) {
        Object listeners = ReflectionHelpers.getField(view, "mListenerInfo");
        return listeners != null && ReflectionHelpers.getField(listeners, "mOnTouchListener") != null;
    }

    /** a finger's tap on the middle of the view: down and up, as the touch screen sends them */
    private static void touch(View view) {
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    view.getWidth() / 2f, view.getHeight() / 2f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** the notifications in the shade, the oldest first */
    private List<StatusBarNotification> notifications() {
        List<StatusBarNotification> posted = new ArrayList<>(Arrays.asList(
                app.getSystemService(NotificationManager.class).getActiveNotifications()));
        posted.sort(Comparator.comparingLong(n -> n.getNotification().when));
        return posted;
    }

    /** taps the Nth notification of the shade: its content intent is sent, and it goes if it cancels itself */
    private void tapNotification(int n) {
        StatusBarNotification tapped = notifications().get(n - 1);
        if ((tapped.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            app.getSystemService(NotificationManager.class).cancel(tapped.getTag(), tapped.getId());
        }
        try {
            tapped.getNotification().contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
    }

    /** the shown view with the id (a resource name such as main_tab_mine) or else with the text */
    public View find(String idOrText) {
        View root = screen();
        Resources res = app.getResources();
        int id = res.getIdentifier(idOrText, "id", app.getPackageName());
        if (id == 0) {
            id = res.getIdentifier(idOrText, "id", "android");
        }
        View found = look(root, id, idOrText);
        if (found == null) {
            found = scrollTo(root, id, idOrText);
        }
        if (found == null) {
            throw new IllegalArgumentException("nothing shown with id or text '" + idOrText + "'");
        }
        return found;
    }

    private static View look(View root, int id, String text) {
        View found = id == 0 ? null : findShown(root, id);
        return found != null ? found : findText(root, text);
    }

    /**
     * the view with the id or text in a row of a list on screen that is not laid out yet, the list scrolled
     * to it as a user swipes, screen by screen (down, then back up)
     */
    private static View scrollTo(View root, int id, String text) {
        List<View> lists = new ArrayList<>();
        collectLists(root, lists);
        for (View list : lists) {
            for (int direction : new int[] {1, -1}) {
                for (int i = 0; i < 30 && list.canScrollVertically(direction); i++) {
                    scroll(list, direction);
                    View found = look(list, id, text);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    private static void collectLists(View view, List<View> lists) {
        if (view == null || !view.isShown()) {
            return;
        }
        if (view instanceof RecyclerView || view instanceof AbsListView) {
            lists.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectLists(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    /** scrolls a list or scroll view a screen down (direction 1) or up (-1), and lays out what comes into view */
    private static void scroll(View view, int direction) {
        int distance = direction * Math.max(1, view.getHeight() - view.getPaddingTop() - view.getPaddingBottom());
        if (view instanceof AbsListView) {
            ((AbsListView) view).scrollListBy(distance);
        } else {
            view.scrollBy(0, distance); // RecyclerView, ScrollView and NestedScrollView keep within their content
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findShown(View view, int id) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findShown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** the texts shown on the screen in front, one per line */
    public String shownText() {
        StringBuilder text = new StringBuilder();
        collectText(screen(), text, true);
        return text.toString();
    }

    /** the texts under a view, shown or not (a pager's pages out of sight), one per line */
    public static String allText(View view) {
        StringBuilder text = new StringBuilder();
        collectText(view, text, false);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text, boolean shownOnly) {
        if (view == null || shownOnly && !view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text, shownOnly);
            }
        }
    }

    private void dump(View view, int depth) {
        if (view == null || !view.isShown()) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                // an id made in code
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof Checkable && ((Checkable) view).isChecked()) {
            line.append(" [checked]");
        }
        if (!view.isEnabled()) {
            line.append(" [disabled]");
        }
        out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1);
            }
        }
    }

    /** a PNG of the screen in front */
    public File shot() {
        return shot("shot-" + (++shots));
    }

    /** a PNG of the screen in front, under the name */
    public File shot(String name) {
        View root = screen();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        shotDir.mkdirs();
        File file = new File(shotDir, name + ".png");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }
}
