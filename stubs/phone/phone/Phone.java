// Stand-in for the phone: a plain host driver on Robolectric. It starts the server stand-in and the
// app's launcher, reads one command a line from standard input and prints each screen.
// Commands: start <Activity> [name=value | name:int=1 | name:long=1 | name:bool=true …],
// tap <id-name | visible text>, type <id-name> <text>, enter <id-name> (the keyboard's action key),
// swipe <id-name | visible text> up|down (a finger's drag), back, shot <file.png>, screen, quit.
package phone;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellatia.vellatia.net.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

    /** Runs the session below as a Robolectric test; app errors go to target/phone.log. */
    public static void main(String[] args) {
        PrintStream err = System.err;
        Result result = new JUnitCore().run(Request.method(Phone.class, "session"));
        for (Failure f : result.getFailures()) {
            err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** One activity on the stack, and who started it for a result. */
    private static class Entry {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Entry caller;
        Intent requestIntent;
        int requestCode = -1;
        boolean resumed;
    }

    private final List<Entry> stack = new ArrayList<>();
    private PrintStream out;
    private Application app;
    private int toasts;
    private Activity first;
    private Entry entering;
    /** What settle draws the windows on, as the device's frames do. */
    private Canvas frame;

    @Test
    public void session() throws Exception {
        out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        System.setErr(new PrintStream(new FileOutputStream("target/phone.log"), true, "UTF-8"));
        app = RuntimeEnvironment.getApplication();
        // a phone with its storage card in, so downloads (videos, PDFs) have somewhere to go
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // frames come as on a 60 Hz screen, so animations take their steps in the time they are meant to
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        StubServer server = StubServer.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line = in.readLine();
        if (line == null || !line.trim().startsWith("start ")) {
            launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, null, -1);
            settle();
            show();
        }
        for (; line != null; line = in.readLine()) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.println("> " + line);
            if (line.equals("quit")) {
                break;
            }
            try {
                command(line);
            } catch (Exception | AssertionError e) {
                out.println("! " + e);
            }
            settle();
            show();
        }
        server.stop();
    }

    private void command(String line) throws Exception {
        String[] w = line.split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "start":
                start(arg.split("\\s+"));
                break;
            case "tap":
                click(find(arg));
                break;
            case "type":
                String[] t = arg.split("\\s+", 2);
                View v = find(t[0]);
                if (!(v instanceof TextView)) {
                    throw new IllegalArgumentException("不是输入框: " + t[0]);
                }
                // Unlike typing on a phone, the whole text is set in one setText call with no key
                // events or keyboard, so TextWatchers run once and key listeners see nothing.
                v.requestFocus();
                ((TextView) v).setText(t.length > 1 ? t[1] : "");
                break;
            case "enter":
                // the keyboard's action key (search, done…) on a field
                TextView field = (TextView) find(arg);
                int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
                break;
            case "swipe":
                String[] s = arg.split("\\s+");
                if (s.length != 2 || !s[1].matches("up|down")) {
                    throw new IllegalArgumentException("swipe <id-name | 文字> up|down");
                }
                swipe(find(s[0]), s[1].equals("up"));
                break;
            case "back":
                back();
                break;
            case "shot":
                settle();
                shot(arg);
                break;
            case "screen":
                break;
            default:
                throw new IllegalArgumentException("未知命令: " + w[0]);
        }
    }

    // ---- activities

    private Entry top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** start <Activity> [extras]: the activity named by its class name or the end of it. */
    private void start(String[] args) throws Exception {
        String name = null;
        for (ActivityInfo ai : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (ai.name.equals(args[0]) || ai.name.endsWith("." + args[0])) {
                name = ai.name;
            }
        }
        if (name == null) {
            throw new IllegalArgumentException("清单中没有 " + args[0]);
        }
        Intent intent = new Intent().setComponent(new ComponentName(app.getPackageName(), name));
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            String key = args[i].substring(0, eq), value = args[i].substring(eq + 1);
            if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":long")) {
                intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
            } else if (key.endsWith(":bool")) {
                intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        launch(intent, null, top(), -1);
    }

    /** Starts an activity of the app on top of the stack, as the system would. */
    private void launch(Intent intent, Bundle options, Entry caller, int requestCode) {
        ComponentName c = intent.getComponent();
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) && caller != null) {
            // the user allows what the app asks for
            String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            shadowOf(app).grantPermissions(names);
            // Every result is 0, PackageManager.PERMISSION_GRANTED, so each requested permission
            // comes back granted: no dialog appears and a denial cannot happen.
            Intent result = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]);
            out.println("[权限] 允许 " + String.join(", ", names));
            shadowOf(caller.activity).receiveResult(intent, Activity.RESULT_OK, result);
            return;
        }
        // Implicit intents (no component) and other apps' activities are only printed, where
        // Android would resolve an implicit intent to a matching activity, even one of this app.
        if (c == null || !c.getPackageName().equals(app.getPackageName())) {
            out.println("[外部应用] " + intent);
            return;
        }
        // Android honours FLAG_ACTIVITY_CLEAR_TASK only together with FLAG_ACTIVITY_NEW_TASK; here
        // the flag alone finishes every activity on the stack.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Entry e : stack) {
                e.activity.finish();
            }
        }
        Entry below = top();
        if (below != null && below.resumed) {
            below.controller.pause();
            below.resumed = false;
        }
        // Each start pushes a new instance: launch modes and flags such as FLAG_ACTIVITY_CLEAR_TOP
        // or FLAG_ACTIVITY_SINGLE_TOP are not read, where Android would reuse an instance or clear
        // the ones above it.
        Entry e = new Entry();
        e.caller = caller;
        e.requestIntent = intent;
        e.requestCode = requestCode;
        try {
            Class<? extends Activity> cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
            e.controller = Robolectric.buildActivity(cls, intent, options);
            e.activity = e.controller.get();
            if (first == null) {
                first = e.activity;
            }
            stack.add(e);
            e.controller.setup();
            e.resumed = true;
        } catch (Exception | LinkageError ex) {
            stack.remove(e);
            out.println("! 无法打开 " + c.getShortClassName() + ": " + ex);
            ex.printStackTrace();
            if (below != null && !below.activity.isFinishing()) {
                below.controller.resume();
                below.resumed = true;
            }
            return;
        }
        if (below != null) {
            below.controller.stop();
        }
        if (options != null && options.getInt("android:activity.animType") == 5) {
            // Robolectric plays no scene transitions: play the window's shared-element enter
            // transition on the new screen once it is laid out
            entering = e;
        }
    }

    private void playEnterTransition() {
        View decor = entering.activity.getWindow().getDecorView();
        Transition transition = entering.activity.getWindow().getSharedElementEnterTransition();
        if (!decor.isLaidOut() || !stack.contains(entering)) {
            return;
        }
        entering = null;
        if (transition != null) {
            TransitionManager.beginDelayedTransition((ViewGroup) decor, transition);
            decor.requestLayout();
        }
    }

    /** Starts what the app started and takes off what it finished; true when something changed. */
    private boolean syncActivities() {
        boolean changed = false;
        // the started-activities queue is one for the whole app; any activity's shadow reads it
        for (ShadowActivity.IntentForResult next; first != null && (next = shadowOf(first).getNextStartedActivityForResult()) != null; ) {
            launch(next.intent, next.options, top(), next.requestCode);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (!e.activity.isFinishing() && !e.activity.isDestroyed()) {
                continue;
            }
            boolean wasTop = e == top();
            stack.remove(i);
            changed = true;
            try {
                if (!e.activity.isDestroyed()) {
                    if (e.resumed) {
                        e.controller.pause();
                    }
                    if (e.requestCode >= 0 && e.caller != null && stack.contains(e.caller)) {
                        ShadowActivity result = shadowOf(e.activity);
                        shadowOf(e.caller.activity).receiveResult(e.requestIntent, result.getResultCode(), result.getResultIntent());
                    }
                    if (wasTop && !stack.isEmpty() && !top().activity.isFinishing()) {
                        top().controller.restart().resume();
                        top().resumed = true;
                    }
                    e.controller.stop().destroy();
                }
            } catch (RuntimeException ex) {
                out.println("! " + ex);
                ex.printStackTrace();
            }
        }
        return changed;
    }

    /**
     * Runs the main looper until the app's calls have ended and nothing more happens for a while.
     * The clock jumps to tasks due within a second (animations, short delays), 5 s at most a time.
     */
    private void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 30000;
        long jumped = 0;
        for (int quiet = 0; quiet < 10 && System.currentTimeMillis() < end; ) {
            boolean busy = !looper.isIdle();
            looper.idle();
            // drawing moves what moves as it is drawn (image crossfades, a pager's smooth scroll)
            draw();
            busy |= dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0;
            boolean jump = false;
            if (!busy && jumped < 5000) {
                long next = looper.getNextScheduledTaskTime().toMillis();
                long wait = next - SystemClock.uptimeMillis();
                if (next > 0 && wait <= 1000) {
                    looper.idleFor(Duration.ofMillis(Math.max(wait, 1)));
                    jumped += Math.max(wait, 1);
                    jump = true;
                }
            }
            busy |= syncActivities();
            if (entering != null) {
                playEnterTransition();
                busy = true;
            }
            quiet = busy || jump ? 0 : quiet + 1;
            if (!jump) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private void draw() {
        for (View root : roots()) {
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                if (frame == null || frame.getWidth() < root.getWidth() || frame.getHeight() < root.getHeight()) {
                    frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
                }
                root.draw(frame);
            }
        }
    }

    /** A finger on the middle of the view, dragged over half its height, up or down, then lifted. */
    private void swipe(View v, boolean up) {
        View root = roots().get(0);
        int[] at = new int[2];
        int[] origin = new int[2];
        v.getLocationInWindow(at);
        root.getLocationInWindow(origin);
        float x = at[0] - origin[0] + v.getWidth() / 2f;
        float from = at[1] - origin[1] + v.getHeight() * (up ? 0.75f : 0.25f);
        float to = at[1] - origin[1] + v.getHeight() * (up ? 0.25f : 0.75f);
        long down = SystemClock.uptimeMillis();
        int steps = 10;
        for (int i = 0; i <= steps + 1; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i <= steps ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            float y = from + (to - from) * Math.min(i, steps) / steps;
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            root.dispatchTouchEvent(e);
            e.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private void back() {
        List<Dialog> dialogs = dialogs();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (!dialogs.isEmpty()) {
            dialogs.get(dialogs.size() - 1).onBackPressed();
        } else if (popup != null && popup.isShowing()) {
            popup.dismiss();
        } else if (top() != null) {
            Activity a = top().activity;
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    // ---- views

    private List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        Activity owner = top() == null ? null : top().activity;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && (d.getOwnerActivity() == null || d.getOwnerActivity() == owner)) {
                shown.add(d);
            }
        }
        return shown;
    }

    /** The windows on screen, the uppermost first. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = dialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            roots.add(dialogs.get(i).getWindow().getDecorView());
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            roots.add(popup.getContentView());
        }
        if (top() != null) {
            roots.add(top().activity.getWindow().getDecorView());
        }
        return roots;
    }

    /** The visible views of a window, in drawing order; offscreen ViewPager pages left out. */
    private static void visible(View v, List<View> views) {
        // a web page has no size here, as Robolectric loads no pages
        if (v.getVisibility() != View.VISIBLE || v.isLaidOut() && (v.getWidth() == 0 || v.getHeight() == 0) && !(v instanceof WebView)) {
            return;
        }
        views.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View child = g.getChildAt(i);
                if (g instanceof ViewPager && (child.getRight() <= g.getScrollX() || child.getLeft() >= g.getScrollX() + g.getWidth())) {
                    continue;
                }
                visible(child, views);
            }
        }
    }

    private String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A visible view by id name, else by its exact text, else by a text that contains it. */
    private View find(String key) {
        List<List<View>> windows = new ArrayList<>();
        List<View> roots = roots();
        // a dialog takes all touches
        for (View root : dialogs().isEmpty() ? roots : roots.subList(0, 1)) {
            List<View> views = new ArrayList<>();
            visible(root, views);
            windows.add(views);
        }
        for (int pass = 0; pass < 3; pass++) {
            for (List<View> views : windows) {
                for (View v : views) {
                    String text = v instanceof TextView ? ((TextView) v).getText().toString().trim() : null;
                    if (pass == 0 ? key.equals(idName(v))
                            : text != null && (pass == 1 ? text.equals(key) : !key.isEmpty() && text.contains(key))) {
                        return v;
                    }
                }
            }
        }
        throw new IllegalArgumentException("屏幕上没有 " + key);
    }

    /** Taps a view: the nearest one that takes clicks, or the list row it is in. */
    private static void click(View v) {
        // Calls performClick directly instead of sending touch events as a finger would, so
        // onTouch listeners, touch interception and pressed states are skipped; the first view up
        // the parent chain that has a click listener or is a CompoundButton gets the click.
        for (View cur = v; cur != null; ) {
            ViewParent p = cur.getParent();
            if (cur.hasOnClickListeners() || cur instanceof CompoundButton) {
                cur.performClick();
                return;
            }
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int position = list.getPositionForView(cur);
                list.performItemClick(cur, position, list.getItemIdAtPosition(position));
                return;
            }
            cur = p instanceof View ? (View) p : null;
        }
        v.performClick();
    }

    /** Prints the top activity, open dialogs, a new toast and each visible text with its view id. */
    private void show() {
        Entry top = top();
        out.println("== " + (top == null ? "(没有界面)" : top.activity.getClass().getSimpleName()));
        List<View> roots = roots();
        for (int i = 0; i < roots.size(); i++) {
            boolean window = top == null || i < roots.size() - 1;
            if (window) {
                out.println("  [" + (i < dialogs().size() ? "对话框" : "弹出窗口") + "]");
            }
            List<View> views = new ArrayList<>();
            visible(roots.get(i), views);
            for (View v : views) {
                String text = null;
                if (v instanceof TextView) {
                    TextView t = (TextView) v;
                    text = t.getText().toString().trim();
                    if (t.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        text = text.replaceAll(".", "•");
                    }
                    if (text.isEmpty() && v instanceof EditText) {
                        text = "[" + (t.getHint() == null ? "" : t.getHint()) + "]";
                    }
                    if (v instanceof CompoundButton) {
                        text = (((CompoundButton) v).isChecked() ? "(*) " : "( ) ") + text;
                    }
                } else if (v instanceof WebView) {
                    text = "[网页] " + ((WebView) v).getUrl();
                } else if (v instanceof ImageView && idName(v) != null && (v.isClickable() || v.hasOnClickListeners())) {
                    text = "[图]";
                }
                if (text != null && !text.isEmpty()) {
                    text = text.replace('\n', ' ');
                    String id = idName(v);
                    out.println((window ? "    " : "  ") + (id == null ? "-" : id) + ": "
                            + (text.length() > 80 ? text.substring(0, 80) + "…" : text));
                }
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.println("  [提示] " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Draws the screen (activity, then dimmed dialogs centred, popups at the bottom) into a PNG. */
    private void shot(String file) throws Exception {
        View screen = top().activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        List<View> roots = roots();
        for (int i = roots.size() - 2; i >= 0; i--) {
            View w = roots.get(i);
            boolean dialog = i < dialogs().size();
            if (dialog) {
                canvas.drawColor(Color.argb(0x99, 0, 0, 0));
            }
            canvas.save();
            canvas.translate((bitmap.getWidth() - w.getWidth()) / 2f,
                    dialog ? (bitmap.getHeight() - w.getHeight()) / 2f : bitmap.getHeight() - w.getHeight());
            w.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream f = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        out.println("  [截图] " + file);
    }
}
